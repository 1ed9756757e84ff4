// Stand-in for Minecraft's ResultContainer, written for this mod's calls: the one-slot container
// holding a crafting or anvil result.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.f_41583_;

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return item.m_41619_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot == 0 ? item : ItemStack.f_41583_;
    }

    /** removeItem: a result is always taken whole. */
    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return m_8016_(slot);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack taken = m_8020_(slot);
        if (slot == 0) {
            item = ItemStack.f_41583_;
        }
        return taken;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot == 0) {
            item = stack;
        }
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }
}
