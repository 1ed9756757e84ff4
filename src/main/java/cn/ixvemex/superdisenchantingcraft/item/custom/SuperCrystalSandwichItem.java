/*
 * Defines one shared FoodProperties constant carrying fourteen effects, each with probability 1.0.
 * Every instance is built with a stack limit of 64, EPIC rarity and that food. Each effect is
 * wrapped in a supplier, so every MobEffectInstance, including the one from
 * ModEffects.CRYSTAL_ENCHANTMENT.get(), is created when the supplier is called rather than when
 * the class loads. m_5812_ returns true for every stack.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

public class SuperCrystalSandwichItem extends Item {
    /**
     * MobEffectInstance takes a duration in ticks and a zero-based amplifier. For example, 144000
     * ticks is two hours at 20 ticks per second, and amplifier 4 is level V.
     */
    public static final FoodProperties SUPER_CRYSTAL_SANDWICH_FOOD = new FoodProperties.Builder()
            .m_38760_(300)
            .m_38758_(300.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19611_, 144000, 0), 1.0f)
            .effect(() -> new MobEffectInstance(ModEffects.CRYSTAL_ENCHANTMENT.get(), 24000, 2), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19607_, 48000, 0), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19621_, 36000, 4), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19605_, 9600, 4), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19598_, 24000, 2), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19606_, 18000, 3), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19617_, 18000, 4), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19600_, 12000, 5), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19596_, 6000, 2), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19591_, 3600, 0), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19603_, 3600, 2), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19620_, 60, 0), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19618_, 1200, 0), 1.0f)
            .m_38765_()
            .m_38767_();

    /**
     * Takes no Properties argument, unlike the other items here, so stack size, rarity and food
     * are fixed inside this constructor.
     */
    public SuperCrystalSandwichItem() {
        super(new Item.Properties()
                .m_41487_(64)
                .m_41497_(Rarity.EPIC)
                .m_41489_(SUPER_CRYSTAL_SANDWICH_FOOD));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
