// Stand-in for Minecraft's ItemStack, written for this mod's calls.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    public static final ItemStack EMPTY = f_41583_;
    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** getItem. */
    public Item m_41720_() {
        return m_41619_() ? null : item;
    }

    /** isDamageableItem. */
    public boolean m_41763_() {
        return !m_41619_() && item.m_41465_();
    }
}
