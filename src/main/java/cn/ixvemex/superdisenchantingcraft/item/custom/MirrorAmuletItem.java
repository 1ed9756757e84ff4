/*
 * Lets the amulet capture long-lasting beneficial effects from its holder into a list in the
 * stack's NBT and keep reapplying them while it is carried or worn. Using it from the off hand
 * while a particular item sits in the main hand doubles the durations of current beneficial
 * effects. Any other use absorbs effects through absorbLongEffects and addStoredEffect. Inventory
 * ticks (every 20 ticks) and Curios ticks (every 10 ticks) run applyStoredEffects on the server,
 * and once more than eight effects are stored they also push the holder's harmful effects onto the
 * nearest living entity. writeSyncData and readSyncData copy only the stored list.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class MirrorAmuletItem extends Item {
   public static final String STORED_EFFECTS_TAG = "StoredEffects";
   public static final String SLOT_IDENTIFIER = "crystal_artifice";
   /**
    * Effects count as long when infinite or longer than this many ticks; 72000 ticks is one hour
    * at 20 ticks per second.
    */
   public static final int LONG_DURATION_THRESHOLD = 72000;
   /**
    * A finite stored effect is reapplied once the player's copy has this many ticks or fewer left.
    */
   private static final int REFRESH_THRESHOLD = 20;
   private static final int TICK_INTERVAL = 20;
   private static final int TRANSFER_RADIUS = 8;

   public MirrorAmuletItem(Item.Properties properties) {
      super(properties);
   }

   public boolean canEquip(Object slotContext) {
      return SLOT_IDENTIFIER.equals(CuriosCompat.contextIdentifier(slotContext));
   }

   public boolean canEquipIdentifier(String slotIdentifier) {
      return SLOT_IDENTIFIER.equals(slotIdentifier);
   }

   public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.m_21120_(hand);
      // Off-hand use with the required item in the main hand doubles effects and spends one of
      // that item, but only if at least one effect changed and the player's ability flag is clear.
      // Every other use absorbs long effects.
      if (hand == InteractionHand.OFF_HAND && player.m_21205_().m_150930_(Items.f_42686_)) {
         if (!level.f_46443_) {
            int count = doubleBeneficialEffects(player);
            if (count > 0 && !player.m_150110_().f_35937_) {
               player.m_21205_().m_41774_(1);
            }

            player.m_5661_(Component.m_237110_(count > 0 ? "message.super_disenchanting_craft.mirror_amulet.doubled" : "message.super_disenchanting_craft.mirror_amulet.no_beneficial_effects", count).m_130940_(ChatFormatting.GOLD), true);
            if (count > 0) {
               level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.2F);
               if (level instanceof ServerLevel serverLevel) {
                  serverLevel.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 24, 0.5D, 0.7D, 0.5D, 0.1D);
               }
            }
         }

         return InteractionResultHolder.m_19092_(stack, level.f_46443_);
      } else {
         if (!level.f_46443_) {
            absorbLongEffects(player, stack);
         }

         return InteractionResultHolder.m_19092_(stack, level.f_46443_);
      }
   }

   /**
    * Server-side inventory tick; the player's tick count modulo TICK_INTERVAL limits the work to
    * once every 20 ticks.
    */
   public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
      super.m_6883_(stack, level, entity, slot, selected);
      if (!level.f_46443_ && entity instanceof Player player) {
         if (player.f_19797_ % TICK_INTERVAL == 0) {
            applyStoredEffects(player, stack);
            // More than eight stored effects enables passing the holder's harmful effects on to a
            // nearby entity.
            if (getStoredEffects(stack).size() > 8) {
               transferNegativeEffects(player);
            }
         }
      }

   }

   public void curioTick(Object slotContext, ItemStack stack) {
      LivingEntity wearer = CuriosCompat.contextEntity(slotContext);
      if (wearer instanceof Player player) {
         // When the amulet is worn in a Curios slot, the same work runs every 10 ticks instead of
         // every 20.
         if (!player.m_9236_().f_46443_ && player.f_19797_ % 10 == 0) {
            applyStoredEffects(player, stack);
            if (getStoredEffects(stack).size() > 8) {
               transferNegativeEffects(player);
            }
         }
      }

   }

   /**
    * Applies stored effects at once on equip instead of waiting for the next throttled tick.
    */
   public void onEquip(Object slotContext, ItemStack previousStack, ItemStack stack) {
      LivingEntity wearer = CuriosCompat.contextEntity(slotContext);
      if (wearer instanceof Player player) {
         if (!player.m_9236_().f_46443_) {
            applyStoredEffects(player, stack);
         }
      }

   }

   public CompoundTag writeSyncData(ItemStack stack) {
      CompoundTag data = new CompoundTag();
      // Copies the stored list only when the key holds a list; the copy keeps the sync compound
      // separate from the stack's own tag.
      if (stack.m_41783_() != null && stack.m_41783_().m_128425_(STORED_EFFECTS_TAG, 9)) {
         data.m_128365_(STORED_EFFECTS_TAG, stack.m_41783_().m_128437_(STORED_EFFECTS_TAG, 10).m_6426_());
      }

      return data;
   }

   /**
    * Replaces the stack's list with a copy when data carries one; otherwise the stack is left
    * unchanged.
    */
   public void readSyncData(CompoundTag data, ItemStack stack) {
      if (data.m_128425_(STORED_EFFECTS_TAG, 9)) {
         stack.m_41784_().m_128365_(STORED_EFFECTS_TAG, data.m_128437_(STORED_EFFECTS_TAG, 10).m_6426_());
      }

   }

   /**
    * Iterates a copy of the active effects because each beneficial one is removed and re-added.
    * Duration doubles through safeDouble (600 becomes 1200), while infinite ones are re-added with
    * -1. Amplifier and display flags are kept, and the return value is the number changed.
    */
   public static int doubleBeneficialEffects(Player player) {
      List<MobEffectInstance> current = new ArrayList<>(player.m_21220_());
      int changed = 0;

      for(MobEffectInstance effect : current) {
         if (effect.m_19544_().m_19486_()) {
            int duration = effect.m_267577_() ? -1 : safeDouble(effect.m_19557_());
            player.m_21195_(effect.m_19544_());
            player.m_7292_(new MobEffectInstance(effect.m_19544_(), duration, effect.m_19564_(), effect.m_19571_(), effect.m_19572_(), effect.m_19575_()));
            ++changed;
         }
      }

      return changed;
   }

   /**
    * Collects first and removes afterwards, so the player's effects are not modified during
    * iteration. An effect qualifies when it is beneficial and either infinite or over 72000 ticks:
    * 80000 qualifies, 72000 does not. Each one is stored, removed from the player and named in the
    * action-bar message.
    */
   public static int absorbLongEffects(Player player, ItemStack stack) {
      List<MobEffectInstance> toAbsorb = new ArrayList<>();

      for(MobEffectInstance effect : player.m_21220_()) {
         if (effect.m_19544_().m_19486_() && (effect.m_267577_() || effect.m_19557_() > LONG_DURATION_THRESHOLD)) {
            toAbsorb.add(effect);
         }
      }

      if (toAbsorb.isEmpty()) {
         player.m_5661_(Component.m_237115_("message.super_disenchanting_craft.mirror_amulet.no_long_effects").m_130940_(ChatFormatting.RED), true);
         return 0;
      } else {
         List<String> names = new ArrayList<>();

         for(MobEffectInstance effect : toAbsorb) {
            addStoredEffect(stack, effect);
            player.m_21195_(effect.m_19544_());
            names.add(effect.m_19544_().m_19482_().getString());
         }

         player.m_5661_(Component.m_237110_("message.super_disenchanting_craft.mirror_amulet.absorbed", toAbsorb.size(), Component.m_237113_(String.join(", ", names)).m_130940_(ChatFormatting.AQUA)).m_130940_(ChatFormatting.GREEN), true);
         player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11770_, SoundSource.PLAYERS, 0.5F, 1.0F);
         return toAbsorb.size();
      }
   }

   /**
    * Keeps at most one entry per effect id. A matching id is overwritten with the newest
    * amplifier, duration and flags, even if the old entry was stronger; otherwise the entry is
    * appended. Effects with no registry id are ignored.
    */
   public static void addStoredEffect(ItemStack stack, MobEffectInstance effect) {
      CompoundTag tag = stack.m_41784_();
      ListTag list = tag.m_128437_(STORED_EFFECTS_TAG, 10);
      ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_());
      if (id != null) {
         CompoundTag entry = new CompoundTag();
         entry.m_128359_("id", id.toString());
         entry.m_128405_("amplifier", effect.m_19564_());
         entry.m_128405_("duration", effect.m_19557_());
         entry.m_128379_("ambient", effect.m_19571_());
         entry.m_128379_("visible", effect.m_19572_());
         entry.m_128379_("showIcon", effect.m_19575_());

         for(int index = 0; index < list.size(); ++index) {
            if (id.toString().equals(list.m_128728_(index).m_128461_("id"))) {
               list.set(index, entry);
               // The list is put back because the lookup can hand out a fresh list when the key is
               // missing, and that list would otherwise not be attached.
               tag.m_128365_(STORED_EFFECTS_TAG, list);
               return;
            }
         }

         list.add(entry);
         tag.m_128365_(STORED_EFFECTS_TAG, list);
      }
   }

   /**
    * Rebuilds effect instances from the stored entries. A non-amulet stack or one without a tag
    * yields an empty list, and entries whose id does not resolve to an effect are skipped.
    */
   public static List<MobEffectInstance> getStoredEffects(ItemStack stack) {
      List<MobEffectInstance> result = new ArrayList<>();
      if (stack.m_41720_() instanceof MirrorAmuletItem && stack.m_41783_() != null) {
         ListTag list = stack.m_41783_().m_128437_(STORED_EFFECTS_TAG, 10);

         for(int index = 0; index < list.size(); ++index) {
            CompoundTag entry = list.m_128728_(index);
            MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(ResourceLocation.m_135820_(entry.m_128461_("id")));
            if (effect != null) {
               result.add(new MobEffectInstance(effect, entry.m_128451_("duration"), entry.m_128451_("amplifier"), entry.m_128471_("ambient"), entry.m_128471_("visible"), entry.m_128471_("showIcon")));
            }
         }

         return result;
      } else {
         return result;
      }
   }

   public static void applyStoredEffects(Player player, ItemStack stack) {
      for(MobEffectInstance stored : getStoredEffects(stack)) {
         MobEffectInstance current = player.m_21124_(stored.m_19544_());
         boolean refresh;
         // Infinite stored effects are reapplied when the player lacks the effect, has a lower
         // amplifier, or holds only a finite copy. Finite ones are reapplied when missing, at 20
         // ticks or fewer, or weaker; e.g. a stored amplifier 1 replaces a current amplifier 0
         // even with time left.
         if (stored.m_267577_()) {
            refresh = current == null || current.m_19564_() < stored.m_19564_() || !current.m_267577_();
         } else {
            refresh = current == null || current.m_19557_() <= REFRESH_THRESHOLD || current.m_19564_() < stored.m_19564_();
         }

         if (refresh) {
            player.m_7292_(new MobEffectInstance(stored.m_19544_(), stored.m_19557_(), stored.m_19564_(), stored.m_19571_(), stored.m_19572_(), stored.m_19575_()));
         }
      }

   }

   /**
    * Gathers harmful effects first. For each one it searches a box grown by 8 blocks around the
    * player for the closest other live entity and gives it an equal copy. The player loses the
    * effect whether or not a target was found.
    */
   public static void transferNegativeEffects(Player player) {
      List<MobEffectInstance> negatives = new ArrayList<>();

      for(MobEffectInstance effect : player.m_21220_()) {
         if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
            negatives.add(effect);
         }
      }

      for(MobEffectInstance negative : negatives) {
         AABB area = player.m_20191_().m_82400_(TRANSFER_RADIUS);
         LivingEntity target = player.m_9236_().m_6443_(LivingEntity.class, area, candidate -> candidate != player && candidate.m_6084_()).stream().min(Comparator.comparingDouble((candidate) -> candidate.m_20280_(player))).orElse(null);
         if (target != null) {
            target.m_7292_(new MobEffectInstance(negative.m_19544_(), negative.m_19557_(), negative.m_19564_(), negative.m_19571_(), negative.m_19572_(), negative.m_19575_()));
         }

         player.m_21195_(negative.m_19544_());
      }

   }

   /**
    * Shows only fixed translation lines; the stored effects themselves are not listed.
    */
   public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
      tooltip.add(Component.m_237115_("item.super_disenchanting_craft.mirror_amulet.lore").m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC));
      tooltip.add(Component.m_237115_("item.super_disenchanting_craft.mirror_amulet.offhand_use").m_130940_(ChatFormatting.YELLOW));
      tooltip.add(Component.m_237115_("item.super_disenchanting_craft.mirror_amulet.mainhand_use").m_130940_(ChatFormatting.YELLOW));
      tooltip.add(Component.m_237115_("item.super_disenchanting_craft.mirror_amulet.inventory_effect").m_130940_(ChatFormatting.YELLOW));
      tooltip.add(Component.m_237115_("item.super_disenchanting_craft.mirror_amulet.negative_transfer").m_130940_(ChatFormatting.YELLOW));
      tooltip.add(Component.m_237115_("item.super_disenchanting_craft.mirror_amulet.shift").m_130940_(ChatFormatting.DARK_GRAY));
   }

   /**
    * Doubles without overflow: 1073741823 is the largest int whose double (2147483646) still fits,
    * so anything above it returns Integer.MAX_VALUE.
    */
   private static int safeDouble(int value) {
      return value > 1073741823 ? Integer.MAX_VALUE : value * 2;
   }
}
