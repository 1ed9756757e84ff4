// Stand-in for Forge's SimpleChannel, written for this mod's calls: every message is encoded to a
// FriendlyByteBuf (index byte first) and its decoded copy is handed to the handler on the other
// side of the stand-in's loopback (see StandInNetwork).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.StandInNetwork;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions,
            Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        Codec<MSG> codec = new Codec<>(index & 0xFF, encoder, decoder, messageConsumer);
        byType.put(messageType, codec);
        byIndex.put(index & 0xFF, codec);
    }

    /** Client to server: handled for the player the stand-in's client plays as. */
    public <MSG> void sendToServer(MSG message) {
        StandInNetwork.deliverToServer(this, message);
    }

    /** Server to the clients the target reaches. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        StandInNetwork.deliverToClients(this, target, message);
    }

    /** To the far end of one connection, in the given direction. */
    public <MSG> void sendTo(MSG message, Connection connection, NetworkDirection direction) {
        if (direction == NetworkDirection.PLAY_TO_SERVER) {
            StandInNetwork.deliverToServer(this, message);
        } else {
            StandInNetwork.deliverToClients(this, new PacketDistributor.PacketTarget("player(" + connection.standInPlayer() + ")",
                    player -> player == connection.standInPlayer()), message);
        }
    }

    /** The encoded bytes of a registered message: its index byte, then what its encoder wrote. */
    public byte[] encode(Object message) {
        Codec<?> codec = byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered message type " + message.getClass().getName() + " on channel " + name);
        }
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + version);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeByte(codec.index);
        codec.encodeUnchecked(message, buffer);
        return buffer.toByteArray();
    }

    /** Decodes bytes written by encode into a fresh message. */
    public Object decode(byte[] bytes) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(bytes);
        int index = buffer.readByte() & 0xFF;
        Codec<?> codec = byIndex.get(index);
        if (codec == null) {
            throw new IllegalArgumentException("Unknown message index " + index + " on channel " + name);
        }
        return codec.decoder.apply(buffer);
    }

    /** Runs a decoded message's handler with the given context. */
    public void handle(Object message, NetworkEvent.Context context) {
        Codec<?> codec = byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered message type " + message.getClass().getName() + " on channel " + name);
        }
        codec.handleUnchecked(message, context);
    }

    private record Codec<MSG>(int index, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
            BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        @SuppressWarnings("unchecked")
        void encodeUnchecked(Object message, FriendlyByteBuf buffer) {
            encoder.accept((MSG) message, buffer);
        }

        @SuppressWarnings("unchecked")
        void handleUnchecked(Object message, NetworkEvent.Context context) {
            handler.accept((MSG) message, () -> context);
        }
    }
}
