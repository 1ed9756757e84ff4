/*
 * Declares the homing state a sword wave exposes: an on/off switch, an optional living target, a
 * search radius and a multiplier that scales how sharply it turns each step.
 */
package cn.ixvemex.superdisenchantingcraft.entity.custom;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/**
 * 剑气的追踪能力接口：读写追踪开关、追踪目标、追踪范围与转向速度倍率。
 */
public interface ITrackableSwordWave {

    boolean isTracking();

    void setTracking(boolean tracking);

    @Nullable
    LivingEntity getTrackTarget();

    void setTrackTarget(@Nullable LivingEntity target);

    double getTrackRange();

    void setTrackRange(double trackRange);

    float getTrackSpeedMultiplier();

    void setTrackSpeedMultiplier(float trackSpeedMultiplier);
}
