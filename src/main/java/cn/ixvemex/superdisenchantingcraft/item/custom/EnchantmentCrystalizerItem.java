/*
 * A reusable item that turns the player's experience points into a stack of crystals or crystal
 * blocks. On the server, using it compares the points from getExperiencePoints with a cost chosen
 * by sneaking, takes that cost and throws a random-sized stack from the player's position. The
 * held stack itself is never consumed.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EnchantmentCrystalizerItem extends Item {
    private static final int CRYSTAL_XP_COST = 850;
    /**
     * Nine times CRYSTAL_XP_COST; sneaking picks this cost and yields blocks instead of crystals.
     */
    private static final int BLOCK_XP_COST = 7650;

    public EnchantmentCrystalizerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            boolean shift = player.m_6144_();
            int cost = shift ? BLOCK_XP_COST : CRYSTAL_XP_COST;
            // Too few points shows a message and takes nothing. Both branches return the held
            // stack unchanged.
            if (getExperiencePoints(player) < cost) {
                player.m_5661_(Component.m_237115_("item.super_disenchanting_craft.enchantment_crystalizer.not_enough_xp"), true);
                return InteractionResultHolder.m_19090_(stack);
            }
            // The cost is taken by passing it negated.
            player.m_6756_(-cost);
            // Count is 16 plus a random value below 17, so 16 to 32 of either product, whichever
            // is chosen.
            int count = 16 + level.f_46441_.m_188503_(17);
            ItemStack product = new ItemStack(
                    shift ? ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_() : ModItems.ENCHANTMENT_CRYSTAL.get(),
                    count
            );
            spawnDrops((ServerLevel) level, player, product);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * The points the player holds now, from level and progress. f_36079_ is not lowered when
     * levels are spent at an enchanting table or anvil, so it can be far above this.
     */
    public static int getExperiencePoints(Player player) {
        int level = player.f_36078_;
        // The three ranges give the points needed to reach the current level: level 10 gives 100 +
        // 60 = 160, level 20 gives 1000 - 810 + 360 = 550, and level 25 gives 910, enough for one
        // 850 cost.
        double points = level <= 16 ? level * level + 6 * level
                : level <= 31 ? 2.5 * level * level - 40.5 * level + 360
                : 4.5 * level * level - 162.5 * level + 2220;
        // The level part is truncated to int, and progress toward the next level is added as
        // f_36080_ times m_36323_, rounded.
        return (int) points + Math.round(player.f_36080_ * player.m_36323_());
    }

    private void spawnDrops(ServerLevel level, Player player, ItemStack product) {
        // The whole product leaves as one entity at the player's position, raised by 0.5.
        ItemEntity entity = new ItemEntity(level, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), product);
        // The velocity is drawn from the level's random source with base values 0.0, 0.2 and 0.0
        // and the same 0.1145 spread on each axis.
        entity.m_20334_(level.f_46441_.m_216328_(0.0, 0.1145), level.f_46441_.m_216328_(0.2, 0.1145), level.f_46441_.m_216328_(0.0, 0.1145));
        level.m_7967_(entity);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
