// Stand-in for Minecraft's ArmorStand, written for this mod's calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    /**
     * The flag is a plain field here, whereas Minecraft keeps it in synced entity data.
     */
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.f_20529_, level);
        this.m_6034_(x, y, z);
    }

    /** setMarker: a marker stand has no size. */
    public void m_31678_(boolean marker) {
        this.marker = marker;
        if (marker) {
            setStandInSize(0.0F, 0.0F);
        } else {
            m_6210_();
        }
    }

    @Override
    public boolean m_6087_() {
        return !marker && super.m_6087_();
    }
}
