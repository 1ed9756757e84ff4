// Stand-in for Minecraft's Containers, written for this mod's calls.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /**
     * dropItemStack: spawns the stack as item entities at the point, in pieces of at most the
     * stack's max size (vanilla splits into random pieces of 10-30; the pieces here are whole).
     */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            ItemStack piece = stack.m_41620_(Math.max(1, Math.min(stack.m_41613_(), stack.m_41741_())));
            ItemEntity entity = new ItemEntity(level, x, y, z, piece);
            level.m_7967_(entity);
        }
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        m_18992_(level, x, y, z, stack);
    }
}
