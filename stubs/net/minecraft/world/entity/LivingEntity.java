// Stand-in for Minecraft's LivingEntity, written for this mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

/**
 * Health, absorption, attributes, equipment, effects and the Forge damage pipeline are real.
 * hurt: LivingAttackEvent, invulnerability, LivingHurtEvent, armour, Resistance and protection,
 * absorption, LivingDamageEvent, health; at 0 health LivingDeathEvent, then drops through
 * LivingDropsEvent and experience through LivingExperienceDropEvent.
 */
public abstract class LivingEntity extends Entity {
    /** hurtTime. */
    public int f_20916_;
    /** hurtDuration. */
    public int f_20917_;
    /** deathTime. */
    public int f_20919_;
    /** lastHurt. */
    protected float f_20898_;
    /** dead. */
    protected boolean f_20890_;
    /** lastHurtByPlayer. */
    protected Player f_20888_;
    /** lastHurtByPlayerTime. */
    protected int f_20889_;
    /** useItem. */
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    /** useItemRemaining. */
    protected int f_20936_;
    /** yHeadRot. */
    public float f_20885_;
    /** swinging. */
    public boolean f_20911_;
    /** swingingArm. */
    public InteractionHand f_20912_;

    /** The vanilla members of the damage type tags the damage pipeline asks (data files may add more). */
    private static final Map<String, Set<String>> VANILLA_DAMAGE_TYPE_TAGS = Map.of(
            "bypasses_armor", Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither",
                    "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic",
                    "fell_out_of_world", "generic_kill", "sonic_boom", "outside_border"),
            "bypasses_effects", Set.of("starve"),
            "bypasses_resistance", Set.of("fell_out_of_world", "generic_kill"),
            "bypasses_enchantments", Set.of("sonic_boom"),
            "bypasses_invulnerability", Set.of("fell_out_of_world", "generic_kill"),
            "is_fire", Set.of("in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball"));

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    private LivingEntity lastHurtByMob;
    private Entity lastHurtMob;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.f_41583_);
            lastEquipment.put(slot, ItemStack.f_41583_);
        }
        this.health = (float) m_21133_(Attributes.f_22276_);
    }

    /** createLivingAttributes. */
    public static AttributeSupplier.Builder m_21183_() {
        // Forge's extra living attributes, such as swim speed and gravity, are not registered by
        // this stub's builder, so asking for them may find no instance.
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    /**
     * No synced data is defined, and health is kept in a plain field; Minecraft holds health in
     * synced entity data, so clients see changes that this stub never sends.
     */
    @Override
    protected void m_8097_() {
    }

    /**
     * Only health and absorption are read here; Minecraft also loads hurt and death times,
     * attributes and active effects, none of which survive a save and load in this stub.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            health = tag.m_128457_("Health");
        }
        absorptionAmount = tag.m_128457_("AbsorptionAmount");
    }

    /**
     * Only health and absorption are written, matching the read above.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorptionAmount);
    }

    // ----- ticking -----

    /** tick: posts LivingTickEvent (canceled: no tick), then ticks effects, item use, equipment. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (m_9236_() != null && !m_9236_().f_46443_) {
            m_21329_();
        }
        m_21246_();
    }

    /** baseTick. */
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_20916_ > 0) {
            --f_20916_;
        }
        if (autoSpinAttackTicks > 0) {
            --autoSpinAttackTicks;
        }
        if (f_20889_ > 0) {
            --f_20889_;
        } else {
            f_20888_ = null;
        }
        if (m_21224_() && m_9236_() != null && !m_9236_().f_46443_) {
            m_6153_();
        }
        // The last attacking mob recorded by m_6703_ is never cleared here; Minecraft forgets it
        // when that mob dies or after a timeout.
        m_21217_();
    }

    /** tickDeath: a dead non-player is removed after 20 ticks. */
    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_213877_() && !(this instanceof Player)) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** detectEquipmentUpdates: posts LivingEquipmentChangeEvent and swaps item attribute modifiers. */
    protected void m_21329_() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.get(slot);
            ItemStack now = m_6844_(slot);
            if (!ItemStack.m_41728_(now, last)) {
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, last, now));
                if (!last.m_41619_()) {
                    attributes.m_22161_(last.m_41638_(slot));
                }
                if (!now.m_41619_()) {
                    attributes.m_22178_(now.m_41638_(slot));
                }
                lastEquipment.put(slot, now.m_41619_() ? ItemStack.f_41583_ : now.m_41777_());
            }
        }
    }

    /** updatingUsingItem: counts the use down and finishes it. */
    protected void m_21246_() {
        if (!m_6117_()) {
            return;
        }
        ItemStack held = m_21120_(usedItemHand);
        if (!ItemStack.m_41656_(held, f_20935_)) {
            m_5810_();
            return;
        }
        f_20935_ = held;
        // Forge posts LivingEntityUseItemEvent.Tick each tick and lets it change the remaining
        // time; this stub posts no Tick event and ignores items that finish on release.
        if (f_20936_ > 0) {
            f_20935_.m_41731_(m_9236_(), this, f_20936_);
        }
        if (--f_20936_ == 0 && !m_9236_().f_46443_) {
            m_8095_();
        }
    }

    // ----- health -----

    /** getHealth. */
    public float m_21223_() {
        return health;
    }

    /** setHealth: clamped to 0..max health. */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /** getMaxHealth. */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** isDeadOrDying. */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /** heal: posts LivingHealEvent. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        amount = MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    /** getAbsorptionAmount. */
    public float m_6103_() {
        return absorptionAmount;
    }

    /** setAbsorptionAmount. */
    public void m_7911_(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    /** getArmorValue. */
    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    /** getSpeed. */
    public float m_6113_() {
        return (float) m_21133_(Attributes.f_22279_);
    }

    // ----- attributes -----

    /** getAttribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue. */
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    // ----- equipment -----

    /** getItemBySlot. */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    /** setItemSlot. */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> list = new ArrayList<>();
        list.add(m_6844_(EquipmentSlot.FEET));
        list.add(m_6844_(EquipmentSlot.LEGS));
        list.add(m_6844_(EquipmentSlot.CHEST));
        list.add(m_6844_(EquipmentSlot.HEAD));
        return list;
    }

    /** getMainHandItem. */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem. */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() {
        return m_21205_();
    }

    public ItemStack getOffhandItem() {
        return m_21206_();
    }

    /** getItemInHand. */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    /** setItemInHand. */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** broadcastBreakEvent: the stand-in shows no break animation. */
    public void m_21166_(EquipmentSlot slot) {
    }

    // ----- using items -----

    /** startUsingItem. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) {
            return;
        }
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41779_());
        if (MinecraftForge.EVENT_BUS.post(event) || event.getDuration() <= 0) {
            return;
        }
        f_20935_ = stack;
        f_20936_ = event.getDuration();
        usedItemHand = hand;
    }

    /** isUsingItem. */
    public boolean m_6117_() {
        return !f_20935_.m_41619_();
    }

    public boolean isUsingItem() {
        return m_6117_();
    }

    /** getUseItem. */
    public ItemStack m_21211_() {
        return f_20935_;
    }

    /** stopUsingItem. */
    public void m_5810_() {
        f_20935_ = ItemStack.f_41583_;
        f_20936_ = 0;
    }

    /** releaseUsingItem: lets the item react to an early release. */
    public void m_21253_() {
        // Forge posts LivingEntityUseItemEvent.Stop first and skips the item's reaction when it is
        // canceled; this stub always lets the item react.
        if (!f_20935_.m_41619_()) {
            f_20935_.m_41674_(m_9236_(), this, f_20936_);
        }
        m_5810_();
    }

    /** completeUsingItem: finishUsingItem, then LivingEntityUseItemEvent.Finish decides the result. */
    protected void m_8095_() {
        if (f_20935_.m_41619_()) {
            return;
        }
        ItemStack copy = f_20935_.m_41777_();
        ItemStack result = f_20935_.m_41671_(m_9236_(), this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, copy, f_20936_, result);
        MinecraftForge.EVENT_BUS.post(event);
        InteractionHand hand = usedItemHand;
        m_5810_();
        m_21008_(hand, event.getResultStack());
    }

    /** eat: applies the food's effects and uses one up. */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        if (stack.m_41614_()) {
            FoodProperties food = stack.getFoodProperties(this);
            if (food != null) {
                for (com.mojang.datafixers.util.Pair<MobEffectInstance, Float> pair : food.m_38749_()) {
                    if (pair.getFirst() != null && m_217043_().m_188501_() < pair.getSecond()) {
                        m_7292_(new MobEffectInstance(pair.getFirst()));
                    }
                }
            }
            if (!(this instanceof Player player) || !player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return stack;
    }

    // ----- effects -----

    /** getActiveEffects. */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** hasEffect. */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect. */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** canBeAffected. */
    public boolean m_7301_(MobEffectInstance instance) {
        // Always true here; Minecraft refuses some effects, such as Regeneration and Poison on
        // undead mobs, and Forge lets MobEffectEvent.Applicable decide.
        return true;
    }

    /** addEffect. */
    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /** addEffect(instance, source): posts MobEffectEvent.Added, then applies or merges. */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        if (!m_7301_(instance)) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            m_142540_(instance, source);
            return true;
        }
        if (old.m_19558_(instance)) {
            m_141973_(old, true, source);
            return true;
        }
        return false;
    }

    /** removeEffectNoUpdate. */
    public MobEffectInstance m_6234_(MobEffect effect) {
        return activeEffects.remove(effect);
    }

    /** removeEffect: posts MobEffectEvent.Remove (canceled: kept). */
    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) {
            return false;
        }
        MobEffectInstance removed = m_6234_(effect);
        if (removed != null) {
            m_7285_(removed);
            return true;
        }
        return false;
    }

    /** removeAllEffects. */
    public boolean m_21219_() {
        if (m_9236_() != null && m_9236_().f_46443_) {
            return false;
        }
        boolean any = false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance))) {
                continue;
            }
            activeEffects.remove(instance.m_19544_());
            m_7285_(instance);
            any = true;
        }
        return any;
    }

    /** tickEffects: applies each effect and counts it down; expired ones post MobEffectEvent.Expired. */
    protected void m_21217_() {
        Iterator<MobEffect> it = new ArrayList<>(activeEffects.keySet()).iterator();
        while (it.hasNext()) {
            MobEffect effect = it.next();
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance == null) {
                continue;
            }
            if (!instance.m_19552_(this, () -> m_141973_(instance, true, null))) {
                if (m_9236_() != null && !m_9236_().f_46443_
                        && !MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance))) {
                    if (activeEffects.get(effect) == instance) {
                        activeEffects.remove(effect);
                        m_7285_(instance);
                    }
                }
            }
        }
    }

    /** onEffectAdded: the effect's attribute modifiers start. */
    protected void m_142540_(MobEffectInstance instance, Entity source) {
        if (m_9236_() != null && !m_9236_().f_46443_) {
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        }
    }

    /** onEffectUpdated: the modifiers are rebuilt for the new amplifier. */
    protected void m_141973_(MobEffectInstance instance, boolean reapply, Entity source) {
        if (reapply && m_9236_() != null && !m_9236_().f_46443_) {
            MobEffect effect = instance.m_19544_();
            effect.m_6386_(this, attributes, instance.m_19564_());
            effect.m_6385_(this, attributes, instance.m_19564_());
        }
    }

    /** onEffectRemoved: the effect's attribute modifiers end. */
    protected void m_7285_(MobEffectInstance instance) {
        if (m_9236_() != null && !m_9236_().f_46443_) {
            instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
        }
    }

    // ----- damage -----

    /** isInvulnerableTo. */
    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source);
    }

    /** hurt: the Forge damage pipeline (see the class comment). */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_6673_(source)) {
            return false;
        }
        if (m_9236_().f_46443_) {
            return false;
        }
        if (m_21224_()) {
            return false;
        }
        if (damageTypeTagged(source, "is_fire") && m_21023_(MobEffects.f_19607_)) {
            return false;
        }
        // There is no shield blocking, knockback, hurt sound or hurt animation in this stub,
        // unlike Minecraft's hurt.
        boolean fullHit = true;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) {
                return false;
            }
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fullHit = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living) {
                m_6703_(living);
            }
            if (attacker instanceof Player player) {
                f_20889_ = 100;
                f_20888_ = player;
            }
        }
        if (fullHit) {
            f_19864_ = true;
        }
        // Minecraft checks for a totem of undying before dying; this stub goes straight to m_6667_
        // at zero health.
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, armour, effects, absorption, LivingDamageEvent, health. */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorb = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorb));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorb);
        afterAbsorb = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (afterAbsorb != 0.0F) {
            m_21153_(m_21223_() - afterAbsorb);
        }
    }

    /** getDamageAfterArmorAbsorb. */
    protected float m_21161_(DamageSource source, float amount) {
        // Minecraft damages the worn armour before applying the armour reduction; this stub
        // reduces the damage but leaves the armour pieces untouched.
        if (!damageTypeTagged(source, "bypasses_armor")) {
            amount = CombatRules.m_19272_(amount, (float) m_21230_(), (float) m_21133_(Attributes.f_22285_));
        }
        return amount;
    }

    /** getDamageAfterMagicAbsorb: Resistance, then protection enchantments. */
    protected float m_6515_(DamageSource source, float amount) {
        if (damageTypeTagged(source, "bypasses_effects")) {
            return amount;
        }
        if (m_21023_(MobEffects.f_19606_) && !damageTypeTagged(source, "bypasses_resistance")) {
            int reduction = (m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - reduction) / 25.0F, 0.0F);
        }
        if (amount <= 0.0F) {
            return 0.0F;
        }
        if (damageTypeTagged(source, "bypasses_enchantments")) {
            return amount;
        }
        int protection = EnchantmentHelper.m_44856_(m_6168_(), source);
        if (protection > 0) {
            amount = CombatRules.m_19269_(amount, (float) protection);
        }
        return amount;
    }

    /** Whether the source's damage type is in the vanilla damage type tag of that name. */
    protected static boolean damageTypeTagged(DamageSource source, String tag) {
        // Damage types in a tag are matched first against the fixed vanilla list above, then the
        // source is asked about the real tag, so a name absent from the map relies only on that
        // tag query.
        for (String name : VANILLA_DAMAGE_TYPE_TAGS.getOrDefault(tag, Set.of())) {
            if (source.m_276093_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name)))) {
                return true;
            }
        }
        return source.m_269533_(TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(tag)));
    }

    /** die: posts LivingDeathEvent (canceled: no death), then drops loot and experience. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (m_213877_() || f_20890_) {
            return;
        }
        f_20890_ = true;
        if (!m_9236_().f_46443_) {
            // Minecraft also gives the killer kill credit and score here; this stub only drops
            // loot.
            m_6668_(source);
        }
        m_20124_(Pose.DYING);
    }

    /** dropAllDeathLoot: LootingLevelEvent, captured drops, LivingDropsEvent, experience. */
    protected void m_6668_(DamageSource source) {
        Entity attacker = source.m_7639_();
        int looting = attacker instanceof LivingEntity living ? EnchantmentHelper.m_44930_(living) : 0;
        LootingLevelEvent lootingEvent = new LootingLevelEvent(this, source, looting);
        looting = MinecraftForge.EVENT_BUS.post(lootingEvent) ? 0 : lootingEvent.getLootingLevel();
        captureDrops(new ArrayList<>());
        boolean recentlyHit = f_20889_ > 0;
        m_7625_(source, recentlyHit);
        m_7472_(source, looting, recentlyHit);
        m_5907_();
        m_21226_();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, looting, recentlyHit))) {
            for (ItemEntity drop : drops) {
                m_9236_().m_7967_(drop);
            }
        }
    }

    /** dropFromLootTable: the stand-in has no vanilla mob loot tables. */
    protected void m_7625_(DamageSource source, boolean recentlyHit) {
    }

    /** dropCustomDeathLoot. */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** dropEquipment. */
    protected void m_5907_() {
    }

    /** getExperienceReward. */
    public int m_213860_() {
        return 0;
    }

    /** dropExperience: LivingExperienceDropEvent, then orbs. */
    protected void m_21226_() {
        // The doMobLoot game rule and always-dropping mobs are not considered here, unlike
        // Minecraft; experience needs only a recent player hit and m_6149_.
        if (m_9236_() instanceof ServerLevel serverLevel && (f_20889_ > 0 && m_6149_())) {
            LivingExperienceDropEvent event = new LivingExperienceDropEvent(this, f_20888_, m_213860_());
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return;
            }
            ExperienceOrb.m_147082_(serverLevel, m_20182_(), event.getDroppedExperience());
        }
    }

    /** shouldDropExperience. */
    public boolean m_6149_() {
        // Always true here; Minecraft's living entities drop no experience while they are babies.
        return true;
    }

    /** causeFallDamage: posts LivingFallEvent (canceled: none). */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        int damage = m_5639_(event.getDistance(), event.getDamageMultiplier());
        if (damage > 0) {
            m_6469_(source, (float) damage);
            return true;
        }
        return false;
    }

    /** calculateFallDamage. */
    protected int m_5639_(float distance, float multiplier) {
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        float boost = jump == null ? 0.0F : (float) (jump.m_19564_() + 1);
        return (int) Math.ceil((distance - 3.0F - boost) * multiplier);
    }

    // ----- combat memory -----

    /** setLastHurtByMob. */
    public void m_6703_(LivingEntity mob) {
        this.lastHurtByMob = mob;
    }

    /** setLastHurtByPlayer. */
    public void m_6598_(Player player) {
        this.f_20888_ = player;
        this.f_20889_ = 100;
    }

    /** setLastHurtMob. */
    public void m_21335_(Entity entity) {
        this.lastHurtMob = entity;
    }

    /** getMobType. */
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /** swing: the arm animation is not shown in the stand-in. */
    public void m_6674_(InteractionHand hand) {
        this.f_20911_ = true;
        this.f_20912_ = hand;
    }

    /** isSleeping. */
    public boolean m_5803_() {
        // Always false in this stub; Minecraft reports sleeping whenever the entity has a sleeping
        // position.
        return false;
    }

    public boolean isSleeping() {
        return m_5803_();
    }

    /** startAutoSpinAttack: the spin attack pose for the given ticks. */
    public void m_204079_(int ticks) {
        this.autoSpinAttackTicks = ticks;
    }

    private int autoSpinAttackTicks;

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    /** isPickable. */
    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

}
