/*
 * Stores a jetpack's energy, boost/hover mode, charging flag and capacity upgrade count in the
 * item stack's NBT, and exposes static accessors that other code reads and writes through. Energy
 * is kept as an integer plus a fractional part so costs below one are not lost between writes, and
 * every write passes through setEnergy, which clamps to the capacity derived from the upgrade
 * count. initialize fills default mode and energy, and most entry points call it before reading.
 * chargeFromAvailableSources refills from an inventory crystal or, failing that, from player
 * experience. Using the item toggles mode or charging, and writeSyncData/readSyncData copy the
 * same keys into a standalone compound.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class MagicJetpackItem extends Item {
   /**
    * NBT keys on the stack's tag; writeSyncData and readSyncData copy the first five of these, so
    * a new persisted key has to be added there as well.
    */
   public static final String ENERGY_TAG = "MagicJetpackEnergy";
   public static final String MODE_TAG = "MagicJetpackBoostMode";
   public static final String CHARGING_TAG = "MagicJetpackCharging";
   public static final String CAPACITY_UPGRADE_TAG = "MagicJetpackCapacityUpgrade";
   public static final String ENERGY_FRACTION_TAG = "MagicJetpackEnergyFraction";
   public static final String INPUT_JUMP_TAG = "MagicJetpackInputJump";
   public static final String INPUT_FORWARD_TAG = "MagicJetpackInputForward";
   public static final String INPUT_STRAFE_TAG = "MagicJetpackInputStrafe";
   /**
    * Capacity is BASE_CAPACITY plus CAPACITY_PER_UPGRADE per upgrade, e.g. 3 upgrades give 1200 +
    * 3000 = 4200.
    */
   public static final int BASE_CAPACITY = 1200;
   public static final int CAPACITY_PER_UPGRADE = 1000;
   public static final int MAX_UPGRADES = 10;
   public static final int CRYSTAL_ENERGY = 1000;
   public static final double FLIGHT_COST = 1.0D;
   public static final double HOVER_COST = 0.1D;
   public static final double EXP_TO_ENERGY = 10.0D;
   public static final double VERTICAL_SPEED = 0.4D;
   public static final double HORIZONTAL_SPEED = 0.02D;
   public static final double SPRINT_HORIZONTAL_MULTIPLIER = 3.3D;
   public static final double ACCELERATION = 0.6D;
   public static final double HOVER_DESCEND = -0.03D;
   public static final String SLOT_IDENTIFIER = "crystal_artifice";

   public MagicJetpackItem(Item.Properties properties) {
      super(properties);
   }

   public boolean canEquip(Object slotContext) {
      return SLOT_IDENTIFIER.equals(CuriosCompat.contextIdentifier(slotContext));
   }

   public boolean canEquipIdentifier(String slotIdentifier) {
      return SLOT_IDENTIFIER.equals(slotIdentifier);
   }

   public static int getCapacityUpgrade(ItemStack stack) {
      // Negative stored counts read as 0, and so does a missing key, giving BASE_CAPACITY; no
      // upper bound is applied here.
      return Math.max(0, stack.m_41784_().m_128451_(CAPACITY_UPGRADE_TAG));
   }

   public static int getMaxEnergy(ItemStack stack) {
      return BASE_CAPACITY + getCapacityUpgrade(stack) * CAPACITY_PER_UPGRADE;
   }

   /**
    * Recombines the integer and fractional parts and clamps to 0..capacity, so if capacity drops
    * below a stored value the reading is capped at the new maximum without rewriting the tag.
    */
   public static double getEnergy(ItemStack stack) {
      CompoundTag tag = stack.m_41784_();
      return Math.max(0.0D, Math.min(getMaxEnergy(stack), tag.m_128451_(ENERGY_TAG) + tag.m_128459_(ENERGY_FRACTION_TAG)));
   }

   /**
    * Splits the clamped value, e.g. 1199.75 is stored as 1199 under ENERGY_TAG and 0.75 under
    * ENERGY_FRACTION_TAG.
    */
   public static void setEnergy(ItemStack stack, double energy) {
      double bounded = Math.max(0.0D, Math.min(getMaxEnergy(stack), energy));
      CompoundTag tag = stack.m_41784_();
      tag.m_128405_(ENERGY_TAG, (int)Math.floor(bounded));
      tag.m_128347_(ENERGY_FRACTION_TAG, bounded - Math.floor(bounded));
   }

   public static boolean consumeEnergy(ItemStack stack, double amount) {
      double current = getEnergy(stack);
      // The 1e-6 slack absorbs rounding error: 0.9999995 still pays a cost of 1.0 and the result
      // clamps to 0. A real shortfall, such as 0.5 against 1.0, empties the tank and returns
      // false.
      if (current + 1.0E-6D < amount) {
         setEnergy(stack, 0.0D);
         return false;
      } else {
         setEnergy(stack, current - amount);
         return true;
      }
   }

   public static boolean isActive(ItemStack stack) {
      return getEnergy(stack) > 0.0D;
   }

   /**
    * Reading also writes: a stack without the key gets boost mode (true) stored on the first call.
    */
   public static boolean isBoostMode(ItemStack stack) {
      CompoundTag tag = stack.m_41784_();
      if (!tag.m_128441_(MODE_TAG)) {
         tag.m_128379_(MODE_TAG, true);
      }

      return tag.m_128471_(MODE_TAG);
   }

   public static void setBoostMode(ItemStack stack, boolean boost) {
      stack.m_41784_().m_128379_(MODE_TAG, boost);
   }

   public static boolean isCharging(ItemStack stack) {
      return stack.m_41784_().m_128471_(CHARGING_TAG);
   }

   public static void setCharging(ItemStack stack, boolean charging) {
      stack.m_41784_().m_128379_(CHARGING_TAG, charging);
   }

   public static void toggleBoostMode(ItemStack stack) {
      setBoostMode(stack, !isBoostMode(stack));
   }

   public static void toggleCharging(ItemStack stack) {
      setCharging(stack, !isCharging(stack));
   }

   /**
    * Fills defaults once: boost mode on and, when no energy key exists, a full tank at the current
    * capacity. Existing values are left untouched.
    */
   public static void initialize(ItemStack stack) {
      CompoundTag tag = stack.m_41784_();
      if (!tag.m_128441_(MODE_TAG)) {
         tag.m_128379_(MODE_TAG, true);
      }

      if (!tag.m_128441_(ENERGY_TAG)) {
         setEnergy(stack, getMaxEnergy(stack));
      }

   }

   public static void chargeFromAvailableSources(Player player, ItemStack stack) {
      initialize(stack);
      // Does nothing unless charging is switched on and the tank is below capacity.
      if (isCharging(stack) && !(getEnergy(stack) >= getMaxEnergy(stack))) {
         boolean hasCrystal = false;

         // Only the first crystal stack found counts. If one crystal would overflow (e.g. 300 of
         // 1200 stored, 300 + 1000 > 1200) nothing is consumed, and because hasCrystal is already
         // set the experience fallback is skipped too.
         for(ItemStack inventoryStack : player.m_150109_().f_35974_) {
            if (inventoryStack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) {
               hasCrystal = true;
               if (getEnergy(stack) + CRYSTAL_ENERGY <= getMaxEnergy(stack)) {
                  inventoryStack.m_41774_(1);
                  player.m_150109_().m_6596_();
                  setEnergy(stack, getEnergy(stack) + CRYSTAL_ENERGY);
               }
               break;
            }
         }

         // Experience fallback: one point per call buys up to EXP_TO_ENERGY energy, with the free
         // space rounded up, e.g. 0.3 free gives 1, 50 free gives 10.
         if (!hasCrystal) {
            if (EnchantmentCrystalizerItem.getExperiencePoints(player) <= 0) {
               return;
            }

            double space = getMaxEnergy(stack) - getEnergy(stack);
            int energy = (int)Math.min(EXP_TO_ENERGY, Math.ceil(space));
            if (energy <= 0) {
               return;
            }

            // Deducts one experience point from the player before the energy is added.
            player.m_6756_(-1);
            setEnergy(stack, getEnergy(stack) + energy);
         }

      }
   }

   /**
    * Calls initialize first so the toggles act on defaults rather than missing keys. On the
    * server, sneaking toggles charging and otherwise boost/hover toggles; the new state is shown
    * in the action bar and a sound is played.
    */
   public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.m_21120_(hand);
      initialize(stack);
      if (!level.f_46443_) {
         if (player.m_6144_()) {
            toggleCharging(stack);
            player.m_5661_(Component.m_237115_(isCharging(stack) ? "message.super_disenchanting_craft.magic_jetpack.charging_on" : "message.super_disenchanting_craft.magic_jetpack.charging_off"), true);
         } else {
            toggleBoostMode(stack);
            player.m_5661_(Component.m_237115_(isBoostMode(stack) ? "message.super_disenchanting_craft.magic_jetpack.mode_boost" : "message.super_disenchanting_craft.magic_jetpack.mode_hover"), true);
         }

         player.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.8F, 1.1F);
      }

      return InteractionResultHolder.m_19092_(stack, level.f_46443_);
   }

   /**
    * The bar is shown at all times, even at full or empty energy.
    */
   public boolean m_142522_(ItemStack stack) {
      return true;
   }

   /**
    * Scales energy to 0..13 and rounds half up, e.g. 600 of 1200 gives 6.5, which becomes 7.
    */
   public int m_142158_(ItemStack stack) {
      return (int)Math.round(13.0D * getEnergy(stack) / getMaxEnergy(stack));
   }

   /**
    * The colour depends only on isActive, meaning any energy above zero.
    */
   public int m_142159_(ItemStack stack) {
      return isActive(stack) ? 11754751 : 5592405;
   }

   /**
    * Copies only keys that exist, so an untouched stack yields an empty compound; the upgrade
    * count is written clamped to at least 0, and the input keys are not included.
    */
   public CompoundTag writeSyncData(ItemStack stack) {
      CompoundTag data = new CompoundTag();
      CompoundTag tag = stack.m_41783_();
      if (tag != null) {
         if (tag.m_128441_(ENERGY_TAG)) {
            data.m_128405_(ENERGY_TAG, tag.m_128451_(ENERGY_TAG));
         }

         if (tag.m_128441_(ENERGY_FRACTION_TAG)) {
            data.m_128347_(ENERGY_FRACTION_TAG, tag.m_128459_(ENERGY_FRACTION_TAG));
         }

         if (tag.m_128441_(MODE_TAG)) {
            data.m_128379_(MODE_TAG, tag.m_128471_(MODE_TAG));
         }

         if (tag.m_128441_(CHARGING_TAG)) {
            data.m_128379_(CHARGING_TAG, tag.m_128471_(CHARGING_TAG));
         }

         if (tag.m_128441_(CAPACITY_UPGRADE_TAG)) {
            data.m_128405_(CAPACITY_UPGRADE_TAG, getCapacityUpgrade(stack));
         }
      }

      return data;
   }

   /**
    * Overwrites only keys present in data; keys absent from data keep their current values on the
    * stack rather than being removed.
    */
   public void readSyncData(CompoundTag data, ItemStack stack) {
      CompoundTag tag = stack.m_41784_();
      if (data.m_128441_(ENERGY_TAG)) {
         tag.m_128405_(ENERGY_TAG, data.m_128451_(ENERGY_TAG));
      }

      if (data.m_128441_(ENERGY_FRACTION_TAG)) {
         tag.m_128347_(ENERGY_FRACTION_TAG, data.m_128459_(ENERGY_FRACTION_TAG));
      }

      if (data.m_128441_(MODE_TAG)) {
         tag.m_128379_(MODE_TAG, data.m_128471_(MODE_TAG));
      }

      if (data.m_128441_(CHARGING_TAG)) {
         tag.m_128379_(CHARGING_TAG, data.m_128471_(CHARGING_TAG));
      }

      if (data.m_128441_(CAPACITY_UPGRADE_TAG)) {
         tag.m_128405_(CAPACITY_UPGRADE_TAG, data.m_128451_(CAPACITY_UPGRADE_TAG));
      }

   }

   /**
    * Calls initialize, so showing the tooltip can write default mode and energy into the stack.
    * Energy is shown floored to a whole number.
    */
   public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
      initialize(stack);
      tooltip.add(Component.m_237110_("item.super_disenchanting_craft.magic_jetpack.energy", (int)Math.floor(getEnergy(stack)), getMaxEnergy(stack)).m_130940_(ChatFormatting.LIGHT_PURPLE));
      tooltip.add(Component.m_237115_(isBoostMode(stack) ? "item.super_disenchanting_craft.magic_jetpack.mode_boost" : "item.super_disenchanting_craft.magic_jetpack.mode_hover").m_130940_(ChatFormatting.AQUA));
      if (isCharging(stack)) {
         tooltip.add(Component.m_237115_("item.super_disenchanting_craft.magic_jetpack.charging").m_130940_(ChatFormatting.GREEN));
      }

      tooltip.add(Component.m_237110_("item.super_disenchanting_craft.magic_jetpack.capacity_upgrade", getCapacityUpgrade(stack)).m_130940_(ChatFormatting.LIGHT_PURPLE));
      tooltip.add(Component.m_237115_("item.super_disenchanting_craft.magic_jetpack.controls").m_130940_(ChatFormatting.GRAY));
   }
}
