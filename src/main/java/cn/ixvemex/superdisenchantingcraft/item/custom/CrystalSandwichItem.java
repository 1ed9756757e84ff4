/*
 * Rare food item that stacks to 64 and applies the effects listed in CRYSTAL_SANDWICH_FOOD when
 * eaten.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class CrystalSandwichItem extends Item {
    /**
     * Every effect has chance 1.0, so all of them apply on each meal. Durations are in ticks at 20
     * per second: 20 × 60 × 60 = 72000 is one hour, then ten, five, three and one minute.
     */
    public static final FoodProperties CRYSTAL_SANDWICH_FOOD = new FoodProperties.Builder()
        .m_38760_(20)
        .m_38758_(20.0F)
        .effect(() -> new MobEffectInstance(MobEffects.f_19611_, 20 * 60 * 60, 0), 1.0F)
        .effect(() -> new MobEffectInstance(ModEffects.CRYSTAL_ENCHANTMENT.get(), 20 * 60 * 10, 1), 1.0F)
        .effect(() -> new MobEffectInstance(MobEffects.f_19621_, 20 * 60 * 5, 1), 1.0F)
        .effect(() -> new MobEffectInstance(MobEffects.f_19598_, 20 * 60 * 5, 0), 1.0F)
        .effect(() -> new MobEffectInstance(MobEffects.f_19605_, 20 * 60 * 3, 1), 1.0F)
        .effect(() -> new MobEffectInstance(MobEffects.f_19596_, 20 * 60 * 3, 1), 1.0F)
        .effect(() -> new MobEffectInstance(MobEffects.f_19607_, 20 * 60 * 3, 0), 1.0F)
        .effect(() -> new MobEffectInstance(MobEffects.f_19618_, 20 * 60, 0), 1.0F)
        .m_38765_()
        .m_38767_();

    /**
     * Takes no arguments and builds its own properties, so every instance shares the same food
     * definition.
     */
    public CrystalSandwichItem() {
        super(new Properties()
            .m_41487_(64)
            .m_41497_(Rarity.RARE)
            .m_41489_(CRYSTAL_SANDWICH_FOOD));
    }
}
