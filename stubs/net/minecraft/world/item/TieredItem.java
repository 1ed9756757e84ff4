// Stand-in for Minecraft's TieredItem, written for this mod's calls.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    /** getTier. */
    public Tier m_43314_() {
        return tier;
    }

    public Tier getTier() {
        return m_43314_();
    }

    @Override
    public int m_6473_() {
        return tier.m_6601_();
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairCandidate) {
        return tier.m_6282_().test(repairCandidate) || super.m_6832_(stack, repairCandidate);
    }
}
