// Stand-in for Minecraft's MobEffects, written for this mod's calls: the vanilla effects the mod
// names, registered under their vanilla ids, with their vanilla attribute modifiers and ticks.
package net.minecraft.world.effect;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    /** MOVEMENT_SPEED. */
    public static final MobEffect f_19596_ = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 3402751)
            .m_19472_(Attributes.f_22279_, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** MOVEMENT_SLOWDOWN. */
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 9154528)
            .m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** DIG_SPEED. */
    public static final MobEffect f_19598_ = register("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 14270531)
            .m_19472_(Attributes.f_22283_, "AF8B6E3F-3328-4C0A-AA36-5BA2BB9DBEF3", 0.1F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** DIG_SLOWDOWN. */
    public static final MobEffect f_19599_ = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 4866583)
            .m_19472_(Attributes.f_22283_, "55FCED67-E92A-486E-9800-B47F202C4386", -0.1F, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** DAMAGE_BOOST. */
    public static final MobEffect f_19600_ = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 16762624)
            .m_19472_(Attributes.f_22281_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 3.0D, AttributeModifier.Operation.ADDITION));
    /** HEAL. */
    public static final MobEffect f_19601_ = register("instant_health", new HealOrHarm(MobEffectCategory.BENEFICIAL, 16262179, true));
    /** JUMP. */
    public static final MobEffect f_19603_ = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16646020));
    /** REGENERATION. */
    public static final MobEffect f_19605_ = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 13458603) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity.m_21223_() < entity.m_21233_()) {
                entity.m_5634_(1.0F);
            }
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
    });
    /** DAMAGE_RESISTANCE. */
    public static final MobEffect f_19606_ = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 10044730));
    /** FIRE_RESISTANCE. */
    public static final MobEffect f_19607_ = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 14981690));
    /** WATER_BREATHING. */
    public static final MobEffect f_19608_ = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 10017472));
    /** BLINDNESS. */
    public static final MobEffect f_19610_ = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 2039587));
    /** NIGHT_VISION. */
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 12779366));
    /** WEAKNESS. */
    public static final MobEffect f_19613_ = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 4738376)
            .m_19472_(Attributes.f_22281_, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4.0D, AttributeModifier.Operation.ADDITION));
    /** POISON. */
    public static final MobEffect f_19614_ = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 8889187) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity.m_21223_() > 1.0F) {
                entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
            }
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            int interval = 25 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
    });
    /** WITHER. */
    public static final MobEffect f_19615_ = register("wither", new MobEffect(MobEffectCategory.HARMFUL, 7561558) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            int interval = 40 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
    });
    /** HEALTH_BOOST. */
    public static final MobEffect f_19616_ = register("health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16284963) {
        @Override
        public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
            super.m_6386_(entity, attributes, amplifier);
            if (entity.m_21223_() > entity.m_21233_()) {
                entity.m_21153_(entity.m_21233_());
            }
        }
    }.m_19472_(Attributes.f_22276_, "5D6F0BA2-1186-46AC-B896-C61C5CEE99CC", 4.0D, AttributeModifier.Operation.ADDITION));
    /** ABSORPTION: absorption hearts while active. */
    public static final MobEffect f_19617_ = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 2445989) {
        @Override
        public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
            entity.m_7911_(entity.m_6103_() + (float) (4 * (amplifier + 1)));
            super.m_6385_(entity, attributes, amplifier);
        }

        @Override
        public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
            entity.m_7911_(entity.m_6103_() - (float) (4 * (amplifier + 1)));
            super.m_6386_(entity, attributes, amplifier);
        }
    });
    /** SATURATION. */
    public static final MobEffect f_19618_ = register("saturation", new MobEffect(MobEffectCategory.BENEFICIAL, 16262179) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            if (!entity.m_9236_().f_46443_ && entity instanceof Player player) {
                player.m_36324_().m_38707_(amplifier + 1, 1.0F);
            }
        }

        // Vanilla makes saturation an instantaneous effect. This override leaves that check to the
        // base class and only sets the tick rule.
        @Override
        public boolean m_6584_(int duration, int amplifier) {
            return duration >= 1;
        }
    });
    /** GLOWING. */
    public static final MobEffect f_19619_ = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 9740385));
    /** LEVITATION. */
    public static final MobEffect f_19620_ = register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 13565951));
    /** LUCK. */
    public static final MobEffect f_19621_ = register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 3381504)
            .m_19472_(Attributes.f_22286_, "03C3C89D-7037-4B42-869F-B146BCB64D2E", 1.0D, AttributeModifier.Operation.ADDITION));
    /** SLOW_FALLING. */
    public static final MobEffect f_19591_ = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 16773073));
    /** CONDUIT_POWER. */
    public static final MobEffect f_19592_ = register("conduit_power", new MobEffect(MobEffectCategory.BENEFICIAL, 1950417));

    private static MobEffect register(String name, MobEffect effect) {
        return ((MappedRegistry<MobEffect>) ForgeRegistries.MOB_EFFECTS).register(new ResourceLocation(name), effect);
    }

    /** Instant health and instant damage: applied once, undead reversed. */
    private static final class HealOrHarm extends MobEffect {
        private final boolean heal;

        HealOrHarm(MobEffectCategory category, int color, boolean heal) {
            super(category, color);
            this.heal = heal;
        }

        @Override
        public boolean m_8093_() {
            return true;
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            return duration >= 1;
        }

        /**
         * Vanilla also gives heal and harm a separate instant-application method that scales
         * strength by distance for splash potions and credits the thrower; this class reproduces
         * neither.
         */
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            boolean undead = entity.m_6336_() == net.minecraft.world.entity.MobType.f_21641_;
            if (heal != undead) {
                entity.m_5634_((float) Math.max(4 << amplifier, 0));
            } else {
                entity.m_6469_(entity.m_269291_().m_269425_(), (float) (6 << amplifier));
            }
        }
    }
}
