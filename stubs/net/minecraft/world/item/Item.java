// Stand-in for Minecraft's Item, written for this mod's calls.
package net.minecraft.world.item;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    /** getDefaultInstance. */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** canBeDepleted: the item has durability. */
    public boolean m_41465_() {
        return maxDamage > 0;
    }

    /** getMaxStackSize. */
    public int m_41459_() {
        return maxStackSize;
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
    }
}
