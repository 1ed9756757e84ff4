// Stand-in for Minecraft's CrossbowItem, written for this mod's calls.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
