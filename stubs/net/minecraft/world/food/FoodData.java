// Stand-in for Minecraft's FoodData, written for this mod's calls.
package net.minecraft.world.food;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Food level, saturation and exhaustion; the tick regenerates or starves as vanilla does. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    /** eat(nutrition, saturationModifier). */
    public void m_38707_(int nutrition, float saturationModifier) {
        this.foodLevel = Math.min(nutrition + this.foodLevel, 20);
        this.saturationLevel = Math.min(this.saturationLevel + (float) nutrition * saturationModifier * 2.0F,
                (float) this.foodLevel);
    }

    /** Forge: eat(item, stack, entity). */
    public void eat(Item item, ItemStack stack, LivingEntity entity) {
        if (stack.m_41614_()) {
            FoodProperties food = stack.getFoodProperties(entity);
            if (food != null) {
                m_38707_(food.m_38744_(), food.m_38745_());
            }
        }
    }

    /** tick: exhaustion, regeneration when fed, starvation when empty. */
    public void m_38710_(Player player) {
        // Minecraft skips this food loss on Peaceful and skips the regeneration below when the
        // naturalRegeneration game rule is off; this stub checks neither difficulty nor game
        // rules.
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) {
                saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            } else {
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
        boolean hurt = player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_();
        if (saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            ++tickTimer;
            if (tickTimer >= 10) {
                float amount = Math.min(saturationLevel, 6.0F);
                player.m_5634_(amount / 6.0F);
                m_38703_(amount);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            ++tickTimer;
            if (tickTimer >= 80) {
                player.m_5634_(1.0F);
                m_38703_(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            ++tickTimer;
            if (tickTimer >= 80) {
                // Starvation here stops at 1 health on every difficulty, whereas Minecraft stops
                // at 10 on Easy and lets Hard starve to death.
                if (player.m_21223_() > 1.0F) {
                    player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
                }
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    /** getFoodLevel. */
    public int m_38702_() {
        return foodLevel;
    }

    /** setFoodLevel. */
    public void m_38705_(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    /** needsFood. */
    public boolean m_38721_() {
        return foodLevel < 20;
    }

    /** addExhaustion. */
    public void m_38703_(float exhaustion) {
        this.exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    /** getSaturationLevel. */
    public float m_38722_() {
        return saturationLevel;
    }

    /** setSaturation. */
    public void m_38717_(float saturation) {
        this.saturationLevel = saturation;
    }
}
