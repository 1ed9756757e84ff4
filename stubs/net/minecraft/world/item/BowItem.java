// Stand-in for Minecraft's BowItem, written for this mod's calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
