// Stand-in for the network between Minecraft's server and its client, written for this mod's
// calls: there are no sockets, so SimpleChannel and NetworkHooks hand their messages across here.
//
// The stand-in has one client. The server player it plays as is the one set with setClientPlayer,
// else (when the loader started as a client) Minecraft's loopback player from joinWorld. With no
// such player the client receives every client-bound message and menu, and client-to-server
// messages arrive with no sender. Everything sent either way is recorded for tests.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;

public final class StandInNetwork {
    /** A message as it crossed: channel, the decoded copy, its index byte and bytes, who sent it. */
    public record Sent(SimpleChannel channel, Object message, int index, byte[] bytes,
            @Nullable ServerPlayer sender, @Nullable PacketDistributor.PacketTarget target, boolean deliveredToClient) {
    }

    /** A menu NetworkHooks opened: the server menu, the extra data and, on a client, its copy. */
    public record OpenedMenu(ServerPlayer player, MenuType<?> type, int containerId, Component title, byte[] extraData,
            AbstractContainerMenu serverMenu, @Nullable AbstractContainerMenu clientMenu) {
        /** Builds a client menu from the menu type's factory and the recorded extra data. */
        public AbstractContainerMenu createClientMenu(Inventory clientInventory) {
            return type.create(containerId, clientInventory, new FriendlyByteBuf(extraData));
        }
    }

    @Nullable
    private static ServerPlayer clientPlayer;
    private static final List<Sent> toServer = new ArrayList<>();
    private static final List<Sent> toClients = new ArrayList<>();
    private static final List<OpenedMenu> openedMenus = new ArrayList<>();
    private static final Map<ServerPlayer, Integer> containerCounters = new WeakHashMap<>();

    private StandInNetwork() {
    }

    /** Chooses the server player the stand-in's client plays as (null: back to the default). */
    public static void setClientPlayer(@Nullable ServerPlayer player) {
        clientPlayer = player;
    }

    /** The server player the stand-in's client plays as, or null. */
    @Nullable
    public static ServerPlayer clientPlayer() {
        if (clientPlayer != null || FMLEnvironment.dist != Dist.CLIENT) {
            return clientPlayer;
        }
        return Minecraft.m_91087_().loopbackPlayer();
    }

    /** Runs the action as the client of that player: sendToServer inside it comes from them. */
    public static void asClient(ServerPlayer player, Runnable action) {
        ServerPlayer previous = clientPlayer;
        clientPlayer = player;
        try {
            action.run();
        } finally {
            clientPlayer = previous;
        }
    }

    /** Whether the stand-in's client is the given player's client. */
    public static boolean isClientOf(ServerPlayer player) {
        ServerPlayer client = clientPlayer();
        return client == null || client == player;
    }

    public static List<Sent> sentToServer() {
        return Collections.unmodifiableList(toServer);
    }

    public static List<Sent> sentToClients() {
        return Collections.unmodifiableList(toClients);
    }

    public static List<OpenedMenu> openedMenus() {
        return Collections.unmodifiableList(openedMenus);
    }

    /** Forgets the client player, what was sent and the opened menus. */
    public static void reset() {
        clientPlayer = null;
        toServer.clear();
        toClients.clear();
        openedMenus.clear();
    }

    /** Called by SimpleChannel.sendToServer / sendTo(..., PLAY_TO_SERVER). */
    public static void deliverToServer(SimpleChannel channel, Object message) {
        byte[] bytes = channel.encode(message);
        Object copy = channel.decode(bytes);
        ServerPlayer sender = clientPlayer();
        toServer.add(new Sent(channel, copy, bytes[0] & 0xFF, bytes, sender, null, false));
        channel.handle(copy, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    /** Called by SimpleChannel.send / sendTo(..., PLAY_TO_CLIENT). */
    public static void deliverToClients(SimpleChannel channel, PacketDistributor.PacketTarget target, Object message) {
        byte[] bytes = channel.encode(message);
        Object copy = channel.decode(bytes);
        ServerPlayer client = clientPlayer();
        boolean delivered = client == null || target.reaches(client);
        toClients.add(new Sent(channel, copy, bytes[0] & 0xFF, bytes, null, target, delivered));
        if (delivered) {
            channel.handle(copy, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    /** ServerPlayer.nextContainerCounter: ids run 1..100 per player. */
    static int nextContainerId(ServerPlayer player) {
        int next = containerCounters.getOrDefault(player, 0) % 100 + 1;
        containerCounters.put(player, next);
        return next;
    }

    /**
     * The client side of an opened menu (Forge's open-container message): on a client whose menu
     * type has a registered screen, the client menu is built from the type's factory and the extra
     * data, shown in its screen and kept in step with the server menu (slots, carried stack, data
     * slots) from then on.
     */
    static void openOnClient(ServerPlayer player, MenuType<?> type, int containerId, Component title, byte[] extraData,
            AbstractContainerMenu serverMenu) {
        AbstractContainerMenu clientMenu = null;
        Minecraft minecraft = FMLEnvironment.dist == Dist.CLIENT && isClientOf(player) ? Minecraft.m_91087_() : null;
        if (minecraft != null && minecraft.f_91074_ != null
                && MenuScreens.getScreenFactory(type, minecraft, containerId, title).isPresent()) {
            clientMenu = type.create(containerId, minecraft.f_91074_.m_150109_(), new FriendlyByteBuf(extraData));
            MenuScreens.openScreen(clientMenu, title);
            serverMenu.m_150416_(synchronizerTo(clientMenu));
        }
        openedMenus.add(new OpenedMenu(player, type, containerId, title, extraData, serverMenu, clientMenu));
    }

    /** What a server menu sends its slot, carried and data changes through: straight into the client's copy. */
    public static ContainerSynchronizer synchronizerTo(AbstractContainerMenu client) {
        return new ContainerSynchronizer() {
            @Override
            public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) {
                client.m_182406_(slot, 0, stack);
            }

            @Override
            public void m_142529_(AbstractContainerMenu menu, ItemStack stack) {
                client.m_142503_(stack);
            }

            @Override
            public void m_142145_(AbstractContainerMenu menu, int id, int value) {
                client.m_7511_(id, value);
            }
        };
    }

    /** The server side of a client's menu button click (ServerboundContainerButtonClickPacket). */
    public static boolean clickMenuButton(ServerPlayer player, int containerId, int buttonId) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == null || menu.f_38840_ != containerId || player.m_5833_() || !menu.m_6875_(player)) {
            return false;
        }
        boolean clicked = menu.m_6366_(player, buttonId);
        if (clicked) {
            menu.m_38946_();
        }
        return clicked;
    }

    /** The server side of a client's slot click (ServerboundContainerClickPacket). */
    public static void clickSlot(ServerPlayer player, int containerId, int slotId, int button, ClickType clickType) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == null || menu.f_38840_ != containerId || player.m_5833_() || !menu.m_6875_(player)
                || !menu.m_207775_(slotId)) {
            return;
        }
        menu.m_150399_(slotId, button, clickType, player);
        menu.m_38946_();
    }

    /** The server side of a client closing its menu (ServerboundContainerClosePacket). */
    public static void closeMenu(ServerPlayer player, int containerId) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu != null && menu.f_38840_ == containerId) {
            player.m_9230_();
        }
    }
}
