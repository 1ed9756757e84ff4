// Stand-in for Minecraft's Item (with Forge's additions), written for this mod's calls. The
// overridable methods keep the game's default behaviour.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds an item type's fixed settings, copied once from a Properties builder, and answers the
 * game's per-item questions with default behaviour that subclasses override. ItemStack asks these
 * methods on behalf of each stack, and the Forge-named overloads that take a stack hand off to the
 * base methods. For food, use starts eating, getUseDuration sets how long it lasts, and
 * finishUsingItem consumes the item.
 */
public class Item implements ItemLike {
    /** BY_BLOCK: filled by each BlockItem. */
    static final Map<Block, Item> f_41373_ = new HashMap<>();
    /** BASE_ATTACK_DAMAGE_UUID. */
    protected static final UUID f_41374_ = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    /** BASE_ATTACK_SPEED_UUID. */
    protected static final UUID f_41375_ = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;
    @Nullable
    private final FoodProperties foodProperties;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.fireResistant = properties.isFireResistant;
        this.foodProperties = properties.foodProperties;
    }

    /** byBlock: the block's item, or air. */
    public static Item m_41439_(Block block) {
        return f_41373_.getOrDefault(block, Items.f_41852_);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** getDefaultInstance. */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** getMaxStackSize. */
    public int m_41459_() {
        return maxStackSize;
    }

    public int getMaxStackSize(ItemStack stack) {
        return m_41459_();
    }

    /** getMaxDamage. */
    public int m_41462_() {
        return maxDamage;
    }

    public int getMaxDamage(ItemStack stack) {
        return m_41462_();
    }

    /** canBeDepleted: the item has durability. */
    public boolean m_41465_() {
        return maxDamage > 0;
    }

    public boolean isDamageable(ItemStack stack) {
        return m_41465_();
    }

    /** Forge: the durability an ItemStack.hurtAndBreak call really takes. */
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        return amount;
    }

    /** isEdible. */
    public boolean m_41472_() {
        return foodProperties != null;
    }

    /** getFoodProperties. */
    @Nullable
    public FoodProperties m_41473_() {
        return foodProperties;
    }

    @Nullable
    public FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) {
        return m_41473_();
    }

    /** use: food starts being eaten when the player may eat; anything else passes. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (m_41472_()) {
            if (player.m_36391_(m_41473_().m_38747_())) {
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    /** useOn. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** finishUsingItem: food is eaten. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return m_41472_() ? entity.m_5584_(level, stack) : stack;
    }

    /** getUseDuration: 32 ticks for food (16 for fast food), else 0. */
    public int m_8105_(ItemStack stack) {
        if (m_41472_()) {
            return m_41473_().m_38748_() ? 16 : 32;
        }
        return 0;
    }

    /** getUseAnimation. */
    public UseAnim m_6164_(ItemStack stack) {
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    /** releaseUsing. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** onUseTick. */
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    /** inventoryTick. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** hurtEnemy. */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** mineBlock. */
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        return false;
    }

    /** getDestroySpeed. */
    public float m_8102_(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    /** isCorrectToolForDrops. */
    public boolean m_8096_(BlockState state) {
        return false;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return m_8096_(state);
    }

    /** appendHoverText. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** isFoil: enchanted stacks glint. */
    public boolean m_5812_(ItemStack stack) {
        return stack.m_41793_();
    }

    /** isEnchantable: unstackable items with durability. */
    public boolean m_8120_(ItemStack stack) {
        return m_41459_() == 1 && m_41465_();
    }

    public boolean isEnchantable(ItemStack stack) {
        return m_8120_(stack);
    }

    /** getEnchantmentValue. */
    public int m_6473_() {
        return 0;
    }

    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment.f_44672_.m_7454_(stack.m_41720_());
    }

    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return true;
    }

    /** isValidRepairItem. */
    public boolean m_6832_(ItemStack stack, ItemStack repairCandidate) {
        return false;
    }

    /** isBarVisible: damaged stacks show their durability bar. */
    public boolean m_142522_(ItemStack stack) {
        return stack.m_41768_();
    }

    /** getBarWidth: 0..13. */
    public int m_142158_(ItemStack stack) {
        return Math.round(13.0F - (float) stack.m_41773_() * 13.0F / (float) stack.m_41776_());
    }

    /** getBarColor: green to red as durability runs out. */
    public int m_142159_(ItemStack stack) {
        float left = Math.max(0.0F, ((float) stack.m_41776_() - (float) stack.m_41773_()) / (float) stack.m_41776_());
        return java.awt.Color.HSBtoRGB(left / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    /** getDefaultAttributeModifiers: none by default. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return m_7167_(slot);
    }

    /** Forge: the armour texture path, null for the default one. */
    @Nullable
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, @Nullable String type) {
        return null;
    }

    /** Forge: client render hooks; none by default. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** getRarity: enchanting raises common and uncommon to rare, rare to epic. */
    public Rarity m_41460_(ItemStack stack) {
        if (!stack.m_41793_()) return rarity;
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    /** getDescriptionId: "item.namespace.path". */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered_sadface" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** getDescriptionId(ItemStack). */
    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** getName. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    /**
     * Unlike the game's Item.Properties, this builder keeps no crafting remainder, no-repair flag
     * or required feature flags; it sets only stack size, durability, rarity, food and fire
     * resistance.
     */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        @Nullable
        FoodProperties foodProperties;
        boolean isFireResistant;

        /** food. */
        public Properties m_41489_(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }

        /** stacksTo. */
        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        /** defaultDurability: only when no durability was set. */
        public Properties m_41499_(int durability) {
            return maxDamage == 0 ? m_41503_(durability) : this;
        }

        /** durability: also makes the item unstackable. */
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        /** rarity. */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** fireResistant. */
        public Properties m_41486_() {
            this.isFireResistant = true;
            return this;
        }
    }
}
