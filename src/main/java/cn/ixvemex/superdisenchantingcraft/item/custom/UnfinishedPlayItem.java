/*
 * Consumes one held item and grants one reward chosen by a single percentage roll. This happens
 * only when the player passes the m_6144_ check and f_46443_ is false. Below 1 the reward is a
 * DECLARATORY_DELUSION_BOOK; below 21 it is 3 to 16 ULTRA_COMPRESSED_OVERDRIVE_CORE. Below 51 it
 * is 1024 enchantment crystals or crystal blocks, below 81 it is 192 of one of two vanilla items,
 * and otherwise it is an enchanted book of a random mod enchantment at a random level. Bulk
 * amounts pass through giveReward, which splits them into capped stacks; single stacks go to the
 * inventory's m_36054_ and fall back to m_19983_. The enchantment list is built lazily and reused
 * until invalidateCache clears it.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;

public class UnfinishedPlayItem extends Item {

    /**
     * One static generator drives every tier choice, count, option and enchantment pick across all
     * instances.
     */
    private static final Random RANDOM = new Random();
    /**
     * Null means not yet built; getModEnchantments fills it on first call and invalidateCache sets
     * it back to null.
     */
    private static List<Enchantment> cachedModEnchantments = null;

    public UnfinishedPlayItem(Properties properties) {
        super(properties);
    }

    /**
     * Calls get() on each ModEnchantments entry only on the first call, then returns the same
     * list. Its 35 entries give each enchantment a 1 in 35 chance in the book tier.
     */
    private static List<Enchantment> getModEnchantments() {
        if (cachedModEnchantments == null) {
            cachedModEnchantments = new ArrayList<>();
            cachedModEnchantments.add(ModEnchantments.HIGH_PURITY_DISSIPATION.get());
            cachedModEnchantments.add(ModEnchantments.EXECUTION_STRIKE.get());
            cachedModEnchantments.add(ModEnchantments.SONIC_BOOM_COUNTER.get());
            cachedModEnchantments.add(ModEnchantments.UNDYING_PROTECTION.get());
            cachedModEnchantments.add(ModEnchantments.SWORD_IN_STONE.get());
            cachedModEnchantments.add(ModEnchantments.RESCUE.get());
            cachedModEnchantments.add(ModEnchantments.MOMENTUM_CHESTPLATE.get());
            cachedModEnchantments.add(ModEnchantments.AUTHORITY_WAR.get());
            cachedModEnchantments.add(ModEnchantments.AUTHORITY_SEPARATION.get());
            cachedModEnchantments.add(ModEnchantments.AUTHORITY_TEMPORAL.get());
            cachedModEnchantments.add(ModEnchantments.BIG_SLICE.get());
            cachedModEnchantments.add(ModEnchantments.DEATH_AND_DANCE.get());
            cachedModEnchantments.add(ModEnchantments.UNBENDING_CROWN.get());
            cachedModEnchantments.add(ModEnchantments.ALIGNED_PETAL.get());
            cachedModEnchantments.add(ModEnchantments.SO_FRAGRANT.get());
            cachedModEnchantments.add(ModEnchantments.ECHO_FORM.get());
            cachedModEnchantments.add(ModEnchantments.CURSED_SCROLL_LITE.get());
            cachedModEnchantments.add(ModEnchantments.AUTHORITY_FRACTAL.get());
            cachedModEnchantments.add(ModEnchantments.ECHO_FORM_AWAKEN.get());
            cachedModEnchantments.add(ModEnchantments.IRON_WAVE_SLASH.get());
            cachedModEnchantments.add(ModEnchantments.FULL_BODY_TACKLE.get());
            cachedModEnchantments.add(ModEnchantments.GLASS_CANNON.get());
            cachedModEnchantments.add(ModEnchantments.DUAL_PERSONALITY.get());
            cachedModEnchantments.add(ModEnchantments.SUPER_INTELLIGENCE.get());
            cachedModEnchantments.add(ModEnchantments.SUPER_STRENGTH.get());
            cachedModEnchantments.add(ModEnchantments.RESONANCE_CHAIN.get());
            cachedModEnchantments.add(ModEnchantments.THRONE.get());
            cachedModEnchantments.add(ModEnchantments.DAVID_DAI.get());
            cachedModEnchantments.add(ModEnchantments.UNDECAYED_DIVINE_BODY.get());
            cachedModEnchantments.add(ModEnchantments.BLADE_STRIKES_FATE.get());
            cachedModEnchantments.add(ModEnchantments.SUPER_LOOTING.get());
            cachedModEnchantments.add(ModEnchantments.WINGS_NEVER_BURN.get());
            cachedModEnchantments.add(ModEnchantments.MAY_YOU_BE_WELL.get());
            cachedModEnchantments.add(ModEnchantments.BREAK_ALL_LAWS.get());
            cachedModEnchantments.add(ModEnchantments.ETERNAL_DURABILITY.get());
        }
        return cachedModEnchantments;
    }

    /**
     * The next getModEnchantments call after this rebuilds the list from fresh get() results.
     */
    public static void invalidateCache() {
        cachedModEnchantments = null;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Without m_6144_ the method returns m_19098_ before the f_46443_ check, so nothing is
        // consumed on either side.
        if (!player.m_6144_()) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // On this side it reports m_19090_ without shrinking the stack or rolling; both happen
        // only when f_46443_ is false.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        // The item is taken before the roll, so it is spent whichever tier comes up, including the
        // book tier when the list is empty.
        stack.m_41774_(1);

        // Percentage roll selecting the reward tier
        double roll = RANDOM.nextDouble() * 100.0;

        // roll is uniform in [0, 100), so the tiers get 1%, 20%, 30%, 30% and the remaining 19%.
        // For example, a roll of 50.9 falls in the crystal tier and 51.0 in the next one.
        if (roll < 1.0) {
            ItemStack reward = new ItemStack(ModItems.DECLARATORY_DELUSION_BOOK.get());
            if (!player.m_150109_().m_36054_(reward)) {
                player.m_19983_(reward);
            }
        } else if (roll < 21.0) {
            // nextInt(14) yields 0 to 13, so the count runs from 3 to 16 and goes out as one stack
            // without giveReward.
            int count = 3 + RANDOM.nextInt(14);
            ItemStack reward = new ItemStack(ModItems.ULTRA_COMPRESSED_OVERDRIVE_CORE.get(), count);
            if (!player.m_150109_().m_36054_(reward)) {
                player.m_19983_(reward);
            }
        } else if (roll < 51.0) {
            // Each of these two tiers splits evenly between its options, so each option comes up
            // 15% of the time overall.
            if (RANDOM.nextBoolean()) {
                // 1024 passes through giveReward; with a cap of 64 that is sixteen separate
                // stacks.
                giveReward(player, ModItems.ENCHANTMENT_CRYSTAL.get(), 1024);
            } else {
                giveReward(player, ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_(), 1024);
            }
        } else if (roll < 81.0) {
            if (RANDOM.nextBoolean()) {
                // 192 with a cap of 64 becomes three stacks of 64.
                giveReward(player, Items.f_41959_, 192);
            } else {
                giveReward(player, Items.f_42791_, 192);
            }
        } else {
            List<Enchantment> modEnchants = getModEnchantments();
            // Guards nextInt against a size of 0, which would throw; with 35 entries the index
            // runs from 0 to 34.
            if (!modEnchants.isEmpty()) {
                Enchantment chosen = modEnchants.get(RANDOM.nextInt(modEnchants.size()));
                int maxLvl = chosen.m_6586_();
                // nextInt(maxLvl) gives 0 to maxLvl minus 1, so a value of 5 from m_6586_ yields a
                // level from 1 to 5 with equal odds.
                int enchLevel = 1 + RANDOM.nextInt(maxLvl);
                ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(chosen, enchLevel));
                if (!player.m_150109_().m_36054_(book)) {
                    player.m_19983_(book);
                }
            }
        }

        return InteractionResultHolder.m_19090_(stack);
    }

    // Hands out the amount in stacks no larger than the item's max stack size
    private static void giveReward(Player player, Item item, int amount) {
        // Each pass hands over min(remaining, cap), so only the last stack can be short; for
        // example, 100 with a cap of 64 gives 64 and then 36.
        int remaining = amount;
        while (remaining > 0) {
            int count = Math.min(remaining, item.m_41459_());
            ItemStack reward = new ItemStack(item, count);
            // m_19983_ is called only when m_36054_ reports false and m_41619_ is false for the
            // stack. remaining drops by count either way, so the pass count is amount divided by
            // the cap, rounded up.
            if (!player.m_150109_().m_36054_(reward)) {
                if (!reward.m_41619_()) {
                    player.m_19983_(reward);
                }
            }
            remaining -= count;
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
