/*
 * An edible crystal: eating it applies two effects for 6000 ticks each and, on the server, gives
 * the eating player 120 experience points.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EnchantmentCrystalItem extends Item {
    /**
     * Both effects carry a probability of 1.0, so every meal applies both, and each supplier
     * builds a new instance whenever it is called.
     */
    private static final FoodProperties CRYSTAL_FOOD =
            new FoodProperties.Builder()
                    .m_38760_(6)
                    .m_38758_(1.2F)
                    .effect(() -> new MobEffectInstance(MobEffects.f_19611_, 6000, 0), 1.0F)
                    .effect(() -> new MobEffectInstance(ModEffects.CRYSTAL_ENCHANTMENT.get(), 6000, 0), 1.0F)
                    .m_38767_();

    public EnchantmentCrystalItem(Properties properties) {
        super(properties.m_41489_(CRYSTAL_FOOD));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        // The parent handles the eating, and its returned stack is passed through unchanged after
        // the reward.
        ItemStack result = super.m_5922_(stack, level, livingEntity);
        // Only players are rewarded, and only when level.f_46443_ is false; other living entities
        // still get the food and effects.
        if (!level.f_46443_ && livingEntity instanceof Player player) {
            player.m_6756_(120);
        }
        return result;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
