// Stand-in for Minecraft's Mob, written for this mod's calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/** Target, drop chances, persistence and the no-AI flag are real; AI and pathfinding are not. */
public abstract class Mob extends LivingEntity {
    /** xpReward. */
    protected int f_21364_;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final PathNavigation navigation;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            dropChances.put(slot, 0.085F);
        }
        // The stub always builds a plain PathNavigation, unlike Minecraft, where the navigation
        // comes from the overridable createNavigation.
        this.navigation = new PathNavigation(this);
    }

    /** createMobAttributes. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    /** getTarget. */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget: posts LivingChangeTargetEvent (canceled: target kept). */
    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget,
                LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        this.target = event.getNewTarget();
    }

    /** getNavigation. */
    public PathNavigation m_21573_() {
        return navigation;
    }

    /** setDropChance. */
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** getEquipmentDropChance. */
    protected float m_21519_(EquipmentSlot slot) {
        return dropChances.get(slot);
    }

    /** setPersistenceRequired. */
    public void m_21530_() {
        this.persistenceRequired = true;
    }

    /** setNoAi. */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** isNoAi. */
    public boolean m_21525_() {
        return noAi;
    }

    /** getExperienceReward. */
    @Override
    public int m_213860_() {
        return f_21364_;
    }

    /** dropCustomDeathLoot: equipment by its drop chance. */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = m_21519_(slot);
            boolean always = chance > 1.0F;
            // Unlike Minecraft, this stub also drops items with the vanishing curse, and it never
            // gives a dropped damageable item random damage when its chance is 1 or less.
            if (!stack.m_41619_()
                    && (recentlyHit || always)
                    && Math.max(m_217043_().m_188501_() - looting * 0.01F, 0.0F) < chance) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only these two flags are saved here, while Minecraft also saves equipment, drop chances
        // and more.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
