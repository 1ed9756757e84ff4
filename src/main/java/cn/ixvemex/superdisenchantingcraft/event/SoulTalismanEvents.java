/*
 * Counts down a soul talisman's remaining ticks stored in the player's persistent data. When the
 * count runs out, it switches the player back to the stored original game mode, removes both keys
 * and shows a restore message.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public final class SoulTalismanEvents {
    private SoulTalismanEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        // A count of 0 or below means no talisman is running, so most ticks end here.
        int remaining = data.m_128451_("SoulTalismanRemainingTicks");
        if (remaining <= 0) {
            return;
        }

        // The count drops once per END tick: a stored 3 is written back as 2, then 1, and the
        // restore happens on the third tick, when it reaches 0.
        remaining--;
        if (remaining > 0) {
            data.m_128405_("SoulTalismanRemainingTicks", remaining);
            return;
        }

        // 有效期结束：恢复到玩家使用护符前的原始模式
        GameType originalMode = GameType.m_46393_(data.m_128451_("SoulTalismanOriginalGameMode"));
        player.m_143403_(originalMode);

        // Both keys are removed so later ticks stop at the count check and the mode is restored
        // only once.
        data.m_128473_("SoulTalismanRemainingTicks");
        data.m_128473_("SoulTalismanOriginalGameMode");

        player.m_5661_(Component.m_237115_("message.super_disenchanting_craft.soul_talisman.restored"), true);
    }
}
