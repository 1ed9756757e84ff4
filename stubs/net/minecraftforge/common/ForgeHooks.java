// Stand-in for Forge's ForgeHooks, written for this mod's calls.
package net.minecraftforge.common;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ForgeHooks {
    /**
     * Whether the player's tool harvests the block: blocks that need no tool always do; others ask
     * the player's held tool. Either answer goes through PlayerEvent.HarvestCheck.
     */
    public static boolean isCorrectToolForDrops(BlockState state, Player player) {
        if (!state.m_60834_()) {
            PlayerEvent.HarvestCheck event = new PlayerEvent.HarvestCheck(player, state, true);
            MinecraftForge.EVENT_BUS.post(event);
            return event.canHarvest();
        }
        return player.m_36298_(state);
    }
}
