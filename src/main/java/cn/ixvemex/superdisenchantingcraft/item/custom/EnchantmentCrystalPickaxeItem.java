/*
 * A netherite-tier pickaxe that can drop a mined block's loot a second time. After the normal
 * mining logic runs, a server-side player whose stack has Fortune rolls against a chance set by
 * the stack's total enchantment levels. On success the block's drops are computed again and
 * spawned at the block's centre.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.event.ModEnchantmentEvents;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class EnchantmentCrystalPickaxeItem extends PickaxeItem {
    public EnchantmentCrystalPickaxeItem(Properties properties) {
        super(Tiers.NETHERITE, 1, -2.8F, properties);
    }

    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        boolean result = super.m_6813_(stack, level, state, pos, entity);
        if (!level.f_46443_ && entity instanceof Player player && level instanceof ServerLevel serverLevel) {
            // Both levels must be above zero, so a stack without Fortune never rolls, however many
            // other enchantments it has.
            int fortuneLevel = EnchantmentHelper.m_44843_(Enchantments.f_44987_, stack);
            // The chance is totalLevel times 0.1, clamped to 1.0: 4 levels give 40%, and 10 or
            // more make the extra drop certain.
            int totalLevel = ModEnchantmentEvents.getTotalEnchantmentLevels(stack);
            // Fortune tools get a chance, scaling with total enchantment levels, to drop the block's loot again
            if (fortuneLevel > 0 && totalLevel > 0 && player.m_217043_().m_188501_() < Math.min(1.0F, totalLevel * 0.1F)) {
                // Drops are computed again from the state, player and tool, with null passed for
                // the block entity.
                List<ItemStack> drops = Block.m_49874_(state, serverLevel, pos, null, player, stack);
                for (ItemStack drop : drops) {
                    if (!drop.m_41619_()) {
                        // Empty stacks are skipped; each remaining drop becomes its own entity,
                        // offset by 0.5 on every axis to the block's centre.
                        serverLevel.m_7967_(new ItemEntity(serverLevel, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop.m_41777_()));
                    }
                }
            }
        }
        // The parent's result is returned whether or not extra drops spawned.
        return result;
    }
}
