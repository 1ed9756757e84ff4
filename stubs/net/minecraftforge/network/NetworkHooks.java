// Stand-in for Forge's NetworkHooks, written for this mod's calls.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buffer -> buffer.m_130064_(pos));
    }

    /**
     * Closes the player's open menu, creates the server menu under the player's next container id,
     * makes it the player's menu and sends the extra data to the client, which builds its own copy
     * from the menu type's factory (see StandInNetwork.openOnClient).
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        player.m_9230_();
        int containerId = StandInNetwork.nextContainerId(player);
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        byte[] bytes = extraData.toByteArray();
        if (bytes.length > 32600) {
            throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + bytes.length + " bytes");
        }
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        player.f_36096_ = menu;
        StandInNetwork.openOnClient(player, menu.m_6772_(), containerId, provider.m_5446_(), bytes, menu);
    }
}
