// Stand-in for Minecraft's PickaxeItem, written for this mod's calls.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super((float) attackDamageModifier, attackSpeedModifier, tier, BlockTags.f_144282_, properties);
    }
}
