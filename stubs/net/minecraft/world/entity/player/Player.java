// Stand-in for Minecraft's Player, written for this mod's calls.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Inventory (equipment slots read and write it), abilities, food, experience, cooldowns and the
 * open menu are real. tick() posts PlayerTickEvent START, ticks as a living entity, then END.
 */
public abstract class Player extends LivingEntity {
    /** experienceLevel. */
    public int f_36078_;
    /** totalExperience. */
    public int f_36079_;
    /** experienceProgress. */
    public float f_36080_;
    /** inventoryMenu. */
    public final InventoryMenu f_36095_;
    /** containerMenu. */
    public AbstractContainerMenu f_36096_;

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private int enchantmentSeed;

    /** A player known by name, with the offline-mode UUID of that name (the stand-in has no game profile). */
    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.enchantmentSeed = this.f_19796_.m_188502_();
        this.f_36095_ = new InventoryMenu(this.inventory, !level.f_46443_, this);
        this.f_36096_ = this.f_36095_;
    }

    /** createAttributes. */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1F)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_)
                .m_22266_(ForgeMod.ENTITY_REACH.get());
    }

    @Override
    public float m_20192_() {
        return switch (m_20089_()) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case CROUCHING -> 1.27F;
            default -> 1.62F;
        };
    }

    // ----- tick -----

    /** tick: PlayerTickEvent START, the living tick, inventory tick, food and cooldowns, PlayerTickEvent END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        inventory.m_36068_();
        if (!m_9236_().f_46443_) {
            f_36097_.m_38710_(this);
            if (f_36096_ != null && !f_36096_.m_6875_(this)) {
                m_6915_();
            }
        }
        cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // ----- name -----

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public String m_6302_() {
        return name;
    }

    // ----- inventory and equipment -----

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            case FEET -> inventory.f_35975_.get(0);
            case LEGS -> inventory.f_35975_.get(1);
            case CHEST -> inventory.f_35975_.get(2);
            case HEAD -> inventory.f_35975_.get(3);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        stack = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            case FEET -> inventory.f_35975_.set(0, stack);
            case LEGS -> inventory.f_35975_.set(1, stack);
            case CHEST -> inventory.f_35975_.set(2, stack);
            case HEAD -> inventory.f_35975_.set(3, stack);
        }
    }

    /** drop(stack, includeThrowerName): throws the stack into the level in front of the player. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        // The dropped item gets no throw velocity here, unlike Minecraft, which gives it motion
        // along the player's look direction with a small random spread.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) {
            item.m_32052_(m_20148_());
        }
        if (captureDrops() != null) {
            captureDrops().add(item);
        } else if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    protected void m_5907_() {
        // Unlike Minecraft, this drops the whole inventory without checking the keepInventory game
        // rule or first destroying items with Curse of Vanishing.
        inventory.m_36071_();
    }

    /** closeContainer: back to the inventory menu. */
    public void m_6915_() {
        if (f_36096_ != null && f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        f_36096_ = f_36095_;
    }

    // ----- abilities and game mode -----

    /** getAbilities. */
    public Abilities m_150110_() {
        return abilities;
    }

    /** onUpdateAbilities: a player who may not fly stops flying. */
    public void m_6885_() {
        if (!abilities.f_35936_) {
            abilities.f_35935_ = false;
        }
    }

    /** isCreative: the client stand-in player is never in creative. */
    public boolean m_7500_() {
        return false;
    }

    @Override
    public boolean m_5833_() {
        // Fixed at false here, where Minecraft's Player leaves isSpectator abstract for its
        // subclasses to answer from the game mode.
        return false;
    }

    // ----- food -----

    /** getFoodData. */
    public FoodData m_36324_() {
        return f_36097_;
    }

    /** canEat. */
    public boolean m_36391_(boolean canAlwaysEat) {
        return abilities.f_35934_ || canAlwaysEat || f_36097_.m_38721_();
    }

    /** causeFoodExhaustion. */
    public void m_36399_(float exhaustion) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) {
            f_36097_.m_38703_(exhaustion);
        }
    }

    @Override
    public ItemStack m_5584_(Level level, ItemStack stack) {
        f_36097_.eat(stack.m_41720_(), stack, this);
        // Minecraft also plays the burp sound and awards the item-used statistic here; this stub
        // only feeds the player before the living-entity eat.
        return super.m_5584_(level, stack);
    }

    // ----- experience -----

    /** giveExperiencePoints. */
    public void m_6756_(int amount) {
        f_36080_ += (float) amount / (float) m_36323_();
        f_36079_ = Math.max(0, Math.min(f_36079_ + amount, Integer.MAX_VALUE));
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * (float) m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + f / (float) m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * (float) m_36323_();
            m_6749_(1);
            f_36080_ /= (float) m_36323_();
        }
    }

    /** giveExperienceLevels. */
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** getXpNeededForNextLevel. */
    public int m_36323_() {
        if (f_36078_ >= 30) {
            return 112 + (f_36078_ - 30) * 9;
        }
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /** getEnchantmentSeed. */
    public int m_36322_() {
        return enchantmentSeed;
    }

    /** getLuck. */
    public float m_36336_() {
        return (float) m_21133_(Attributes.f_22286_);
    }

    /** onEnchantmentPerformed: levels paid, a new seed. */
    public void m_7408_(ItemStack stack, int levels) {
        f_36078_ -= levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
        enchantmentSeed = f_19796_.m_188502_();
    }

    // ----- misc -----

    /** hasCorrectToolForDrops: posts PlayerEvent.HarvestCheck. */
    public boolean m_36298_(BlockState state) {
        boolean canHarvest = !state.m_60834_() || inventory.m_36056_().m_41735_(state);
        PlayerEvent.HarvestCheck event = new PlayerEvent.HarvestCheck(this, state, canHarvest);
        MinecraftForge.EVENT_BUS.post(event);
        return event.canHarvest();
    }

    /** Forge: getDigSpeed: tool speed, Efficiency, Haste, Mining Fatigue, airborne; then PlayerEvent.BreakSpeed. */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        ItemStack tool = inventory.m_36056_();
        float speed = tool.m_41691_(state);
        if (speed > 1.0F) {
            int efficiency = EnchantmentHelper.m_44926_(this);
            if (efficiency > 0 && !tool.m_41619_()) {
                speed += (float) (efficiency * efficiency + 1);
            }
        }
        MobEffectInstance haste = m_21124_(MobEffects.f_19598_);
        if (haste != null) {
            speed *= 1.0F + (float) (haste.m_19564_() + 1) * 0.2F;
        }
        MobEffectInstance fatigue = m_21124_(MobEffects.f_19599_);
        if (fatigue != null) {
            speed *= switch (fatigue.m_19564_()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        // Minecraft also divides by 5 when the player's eyes are in water without Aqua Affinity,
        // and counts Conduit Power like Haste; this stub applies only the Haste bonus and the
        // airborne penalty.
        if (!m_20096_()) {
            speed /= 5.0F;
        }
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, speed, java.util.Optional.ofNullable(pos));
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    /** getCooldowns. */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** getSoundSource. */
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    /** displayClientMessage: the client stand-in player does not keep messages. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** sendSystemMessage. */
    public void m_213846_(Component message) {
    }

    // ----- combat -----

    /** hurt: LivingAttackEvent first; an invulnerable (creative) player takes only bypassing damage. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_6673_(source)) {
            return false;
        }
        if (abilities.f_35934_ && !damageTypeTagged(source, "bypasses_invulnerability")) {
            return false;
        }
        // Minecraft also rescales damage from mobs by difficulty before this check (none on
        // Peaceful, reduced on Easy, raised on Hard); this stub passes the amount through
        // unchanged.
        if (amount == 0.0F) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /** causeFallDamage: a player who may fly takes none. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (abilities.f_35936_) {
            return false;
        }
        return super.m_142535_(distance, multiplier, source);
    }

    /** attack: AttackEntityEvent, then a hit with the attack damage and the weapon's enchantment bonus. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        if (!target.m_6097_()) {
            return;
        }
        // This hit is much plainer than Minecraft's attack: there is no attack-strength cooldown
        // scaling, critical hit, sweep, knockback or Fire Aspect.
        float damage = (float) m_21133_(Attributes.f_22281_);
        ItemStack weapon = m_21205_();
        float bonus = target instanceof LivingEntity living
                ? EnchantmentHelper.m_44833_(weapon, living.m_6336_())
                : EnchantmentHelper.m_44833_(weapon, net.minecraft.world.entity.MobType.f_21640_);
        damage += bonus;
        if (damage <= 0.0F) {
            return;
        }
        boolean hurt = target.m_6469_(m_269291_().m_269075_(this), damage);
        if (hurt) {
            m_21335_(target);
            if (target instanceof LivingEntity living) {
                if (!weapon.m_41619_()) {
                    weapon.m_41640_(living, this);
                    if (weapon.m_41619_()) {
                        m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                    }
                }
            }
            m_36399_(0.1F);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only experience is saved and loaded here; Minecraft's Player also stores the inventory,
        // selected slot, abilities, food data, score and enchantment seed, so in this stub those
        // come back at their defaults after a reload.
        super.m_7380_(tag);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
    }
}
