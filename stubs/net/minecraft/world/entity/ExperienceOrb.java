// Stand-in for Minecraft's ExperienceOrb, written for this mod's calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An orb worth some experience; a player touching it takes the experience. */
public class ExperienceOrb extends Entity {
    /** value. */
    public int f_20770_;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        this.m_6034_(x, y, z);
        this.f_20770_ = value;
    }

    /** award: splits the experience into orbs added to the level. */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = m_20782_(amount);
            amount -= value;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, value));
        }
    }

    /** getExperienceValue: the vanilla orb sizes. */
    public static int m_20782_(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        for (int size : sizes) {
            if (amount >= size) {
                return size;
            }
        }
        return amount;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        f_20770_ = tag.m_128448_("Value");
        age = tag.m_128448_("Age");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Value", (short) f_20770_);
        tag.m_128376_("Age", (short) age);
    }

    /** tick: an orb lasts 6000 ticks. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (++age >= 6000) {
            m_146870_();
        }
    }

    /** getValue. */
    public int m_20801_() {
        return f_20770_;
    }
}
