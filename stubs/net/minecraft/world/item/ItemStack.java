// Stand-in for Minecraft's ItemStack (with Forge's additions), written for this mod's calls: an
// item, a count and a CompoundTag (damage in "Damage", enchantments in "Enchantments").
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StandInTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Wraps one item, a count and an optional CompoundTag, and forwards most behaviour to the item,
 * passing itself so per-stack overrides apply. Emptiness is worked out on each call rather than
 * stored: a null or air item, or a count of zero or less, makes the stack read as air with count
 * 0, while the raw count is kept. Damage lives in the tag and is clamped at 0 whenever it is set.
 * The constructor and setTag both rewrite it for items with durability.
 */
public final class ItemStack {
    /** EMPTY. */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    public static final ItemStack EMPTY = f_41583_;

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (this.item != null && this.item.m_41465_()) {
            m_41721_(m_41773_());
        }
    }

    /** of: reads {id, Count, tag} as save writes it; unknown ids give EMPTY. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        // A malformed id string is not caught here, unlike the game's ItemStack.of, which catches
        // the runtime exception and returns EMPTY.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(nbt.m_128461_("id")));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.m_128445_("Count"));
        if (nbt.m_128425_("tag", Tag.TAG_COMPOUND)) {
            stack.m_41751_(nbt.m_128469_("tag").m_6426_());
        }
        return stack;
    }

    /** save. */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) {
            nbt.m_128365_("tag", tag.m_6426_());
        }
        return nbt;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public boolean isEmpty() {
        return m_41619_();
    }

    /** getItem: air when empty. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public Item getItem() {
        return m_41720_();
    }

    /** is(Item). */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean is(Item other) {
        return m_150930_(other);
    }

    /** is(TagKey): the item carries the tag. */
    public boolean m_204117_(TagKey<Item> itemTag) {
        return StandInTags.contains(itemTag, ForgeRegistries.ITEMS.getKey(m_41720_()));
    }

    /** getCount. */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public int getCount() {
        return m_41613_();
    }

    /** setCount. */
    public void m_41764_(int count) {
        this.count = count;
    }

    public void setCount(int count) {
        m_41764_(count);
    }

    /** grow. */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink. */
    public void m_41774_(int amount) {
        m_41764_(count - amount);
    }

    public void shrink(int amount) {
        m_41774_(amount);
    }

    /** split: takes up to amount off this stack into a new one. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack split = m_255036_(taken);
        m_41774_(taken);
        return split;
    }

    /** copy. */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack copy() {
        return m_41777_();
    }

    /** copyWithCount. */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** getMaxStackSize. */
    public int m_41741_() {
        return m_41720_().getMaxStackSize(this);
    }

    public int getMaxStackSize() {
        return m_41741_();
    }

    /** isStackable. */
    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    // ---- tag ----

    /** hasTag. */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getTag. */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag. */
    public CompoundTag m_41784_() {
        if (tag == null) m_41751_(new CompoundTag());
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        return m_41784_();
    }

    /** setTag: also re-clamps the damage value. */
    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
        if (m_41720_().m_41465_()) m_41721_(m_41773_());
    }

    /** getTagElement: the compound under key, or null. */
    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, Tag.TAG_COMPOUND) ? tag.m_128469_(key) : null;
    }

    /** addTagElement. */
    public void m_41700_(String key, Tag element) {
        m_41784_().m_128365_(key, element);
    }

    /** removeTagKey: drops the tag when it becomes empty. */
    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    public void removeTagKey(String key) {
        m_41749_(key);
    }

    // ---- durability ----

    /** isDamageableItem: has durability and is not "Unbreakable". */
    public boolean m_41763_() {
        if (m_41619_() || !m_41720_().isDamageable(this)) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }

    /** isDamaged. */
    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** getDamageValue. */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** setDamageValue. */
    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** getMaxDamage. */
    public int m_41776_() {
        return m_41720_().getMaxDamage(this);
    }

    /** hurt: Unbreaking may spare each point; true when the stack is used up. */
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) {
        if (!m_41763_()) return false;
        if (amount > 0) {
            int unbreaking = EnchantmentHelper.m_44843_(Enchantments.f_44986_, this);
            int spared = 0;
            for (int i = 0; unbreaking > 0 && i < amount; i++) {
                boolean armor = m_41720_() instanceof ArmorItem;
                if (!(armor && random.m_188501_() < 0.6F) && random.m_188503_(unbreaking + 1) > 0) {
                    spared++;
                }
            }
            amount -= spared;
            if (amount <= 0) return false;
        }
        // The player argument is ignored here, whereas the game fires the durability-changed
        // advancement trigger for that player before applying the damage.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** hurtAndBreak: server side, not for creative players; a used-up stack breaks. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        if (!m_41763_()) return;
        amount = m_41720_().damageItem(this, amount, entity, onBroken);
        if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer serverPlayer ? serverPlayer : null)) {
            onBroken.accept(entity);
            // Unlike the game, no item-broken statistic is awarded to a player here.
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- enchantments ----

    /** getEnchantmentTags: the "Enchantments" list. */
    public ListTag m_41785_() {
        return tag != null ? tag.m_128437_("Enchantments", Tag.TAG_COMPOUND) : new ListTag();
    }

    /** enchant: appends {id, lvl} to "Enchantments". */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_("Enchantments", Tag.TAG_LIST)) {
            root.m_128365_("Enchantments", new ListTag());
        }
        root.m_128437_("Enchantments", Tag.TAG_COMPOUND)
                .add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(enchantment), (byte) level));
    }

    /** isEnchanted. */
    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", Tag.TAG_LIST) && !tag.m_128437_("Enchantments", Tag.TAG_COMPOUND).isEmpty();
    }

    public boolean isEnchanted() {
        return m_41793_();
    }

    /** isEnchantable. */
    public boolean m_41792_() {
        return m_41720_().m_8120_(this) && !m_41793_();
    }

    public boolean isEnchantable() {
        return m_41792_();
    }

    // ---- item behaviour ----

    /** getRarity. */
    public Rarity m_41791_() {
        return m_41720_().m_41460_(this);
    }

    /** isEdible. */
    public boolean m_41614_() {
        return m_41720_().m_41472_();
    }

    @Nullable
    public FoodProperties getFoodProperties(@Nullable LivingEntity entity) {
        return m_41720_().getFoodProperties(this, entity);
    }

    /** getHoverName. */
    public Component m_41786_() {
        // A custom name in the tag's display compound is not read here, unlike the game, which
        // returns that name before falling back to the item's name.
        return m_41720_().m_7626_(this);
    }

    /** use. */
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /** useOn. */
    public InteractionResult m_41661_(UseOnContext context) {
        // Skips the game's adventure-mode placement check and its item-used statistic, going
        // straight to the item.
        return m_41720_().m_6225_(context);
    }

    /** finishUsingItem. */
    public ItemStack m_41671_(Level level, LivingEntity entity) {
        return m_41720_().m_5922_(this, level, entity);
    }

    /** releaseUsing. */
    public void m_41674_(Level level, LivingEntity entity, int timeLeft) {
        m_41720_().m_5551_(this, level, entity, timeLeft);
    }

    /** onUseTick. */
    public void m_41731_(Level level, LivingEntity entity, int remainingUseDuration) {
        m_41720_().m_5929_(level, entity, this, remainingUseDuration);
    }

    /** getUseDuration. */
    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    /** inventoryTick. */
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    /** hurtEnemy: the item's own hit reaction. */
    public void m_41640_(LivingEntity target, Player attacker) {
        // The item's boolean result is dropped, and mineBlock below does the same; in the game, a
        // true result awards the item-used statistic.
        m_41720_().m_7579_(this, target, attacker);
    }

    /** mineBlock. */
    public void m_41686_(Level level, BlockState state, BlockPos pos, Player player) {
        m_41720_().m_6813_(this, level, state, pos, player);
    }

    /** getDestroySpeed. */
    public float m_41691_(BlockState state) {
        return m_41720_().m_8102_(this, state);
    }

    /** isCorrectToolForDrops. */
    public boolean m_41735_(BlockState state) {
        return m_41720_().isCorrectToolForDrops(this, state);
    }

    /** getAttributeModifiers: the item's modifiers for the slot, passed through ItemAttributeModifierEvent. */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // An AttributeModifiers list in the tag is ignored here; the game uses that list in place
        // of the item's defaults when it is present.
        Multimap<Attribute, AttributeModifier> modifiers = m_41720_().getAttributeModifiers(slot, this);
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, modifiers);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    /** getTooltipLines: name, the item's own lines, enchantments, "Unbreakable", then ItemTooltipEvent. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        // Unlike the game, this adds no italic custom name, lore, dye colour, attribute lines,
        // CanDestroy or CanPlaceOn lines, or advanced-tooltip durability and id lines.
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.m_237119_().m_7220_(m_41786_()).m_130940_(m_41791_().f_43022_);
        lines.add(name);
        int hideFlags = tag != null && tag.m_128425_("HideFlags", Tag.TAG_ANY_NUMERIC) ? tag.m_128451_("HideFlags") : 0;
        if ((hideFlags & 32) == 0) {
            m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        }
        if (m_41782_()) {
            if ((hideFlags & 1) == 0) {
                m_41709_(lines, m_41785_());
            }
            if (tag.m_128471_("Unbreakable") && (hideFlags & 4) == 0) {
                lines.add(Component.m_237115_("item.unbreakable").m_130940_(ChatFormatting.BLUE));
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    /** appendEnchantmentNames: one "Name Level" line per registered enchantment in the list. */
    public static void m_41709_(List<Component> lines, ListTag enchantments) {
        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag entry = enchantments.m_128728_(i);
            ResourceLocation id = EnchantmentHelper.m_182446_(entry);
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) {
                lines.add(enchantment.m_44700_(EnchantmentHelper.m_182438_(entry)));
            }
        }
    }

    // ---- comparisons ----

    /** isSameItem. */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    /** isSameItemSameTags. */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag);
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return m_150942_(a, b);
    }

    /** matches: same item, count and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return !a.m_41619_() && !b.m_41619_() && a.count == b.count && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
