/*
 * Rolls one loot table ten times for the user on the server, gives each result to the inventory
 * and hands on whatever doesn't fit, then consumes one box. The loot parameters are built from the
 * player's position and the player.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class LootBoxItem extends Item {
    /**
     * The table id is fixed per item instance by the constructor, so several boxes can share this
     * class with different tables.
     */
    private final ResourceLocation lootTableId;

    public LootBoxItem(Properties properties, ResourceLocation lootTableId) {
        super(properties);
        this.lootTableId = lootTableId;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The pattern match binds serverLevel for the loot lookup; any other case returns the
        // stack through m_19096_.
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19096_(stack);
        }

        LootTable lootTable = serverLevel.m_7654_().m_278653_().m_278676_(lootTableId);
        // The parameters are built once and reused for all ten rolls.
        LootParams params = new LootParams.Builder(serverLevel)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(player.m_20183_()))
                .m_287286_(LootContextParams.f_81455_, player)
                .m_287235_(LootContextParamSets.f_81411_);

        // Each of the ten rolls is independent and may yield zero or more stacks.
        for (int i = 0; i < 10; i++) {
            List<ItemStack> loot = lootTable.m_287195_(params);
            for (ItemStack lootStack : loot) {
                // A stack is passed to player.m_19983_ only when m_36054_ returns false for it.
                if (!player.m_150109_().m_36054_(lootStack)) {
                    player.m_19983_(lootStack);
                }
            }
        }

        stack.m_41774_(1);
        return InteractionResultHolder.m_19090_(stack);
    }
}
