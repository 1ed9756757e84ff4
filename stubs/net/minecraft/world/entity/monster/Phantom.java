// Stand-in for Minecraft's Phantom, written for this mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.level.Level;

public class Phantom extends Mob {
    private int size;

    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    /** setPhantomSize. */
    public void m_33108_(int size) {
        this.size = Math.max(0, Math.min(size, 64));
        // Minecraft scales height by the width's ratio, not by 0.1 per size.
        setStandInSize(0.9F + 0.2F * this.size, 0.5F + 0.1F * this.size);
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }
}
