// Stand-in for Minecraft's NumberProvider, written for this mod's calls: a number rolled for a loot
// context (pool rolls, item counts, enchantment levels).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

@FunctionalInterface
public interface NumberProvider {
    float getFloat(LootContext context);

    default int getInt(LootContext context) {
        return Math.round(getFloat(context));
    }
}
