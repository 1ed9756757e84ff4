/*
 * Registers the mod's two mob effects on a Forge deferred register: a beneficial one with an empty
 * body and a harmful one built with four chained multiply-total attribute modifiers. The empty
 * braces make anonymous subclasses, since MobEffect's constructor is protected.
 */
package cn.ixvemex.superdisenchantingcraft.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    /**
     * Declared above the effects because static fields initialise in order. The suppliers run only
     * at Forge's registry event, so get() on either effect fails before then.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "super_disenchanting_craft");

    // 水晶附魔 - 浅蓝色增益效果
    public static final RegistryObject<MobEffect> CRYSTAL_ENCHANTMENT = EFFECTS.register("crystal_enchantment",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x5DCCFF) {
            });

    // 水晶化 - 减益效果，降低攻击、移速、护甲与最大生命值
    public static final RegistryObject<MobEffect> CRYSTALLIZATION = EFFECTS.register("crystallization",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x4D78D8) {
            }
                    // 攻击伤害降低 10%
                    .m_19472_(Attributes.f_22281_, "c72c36a1-5f8e-4fbd-9e3c-6d7b2b7b4f10", -0.10D, AttributeModifier.Operation.MULTIPLY_TOTAL)
                    // 移速降低 15%
                    .m_19472_(Attributes.f_22279_, "d83d47b2-6a0f-4fce-af4d-7e8c3c8c5011", -0.15D, AttributeModifier.Operation.MULTIPLY_TOTAL)
                    // 护甲降低 10%
                    .m_19472_(Attributes.f_22284_, "e94e58c3-7b10-4adf-b05e-8f9d4d9d6122", -0.10D, AttributeModifier.Operation.MULTIPLY_TOTAL)
                    // 最大生命值降低 10%
                    .m_19472_(Attributes.f_22276_, "fa5f69d4-8c21-4be0-c16f-9fae5eae7233", -0.10D, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * Private so the class stays a holder of static registry handles.
     */
    private ModEffects() {}
}
