// Stand-in for NeoForge's PayloadRegistrar: registers payload codecs and handlers for one protocol version.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** A server-bound payload's codec and handler. */
    public record Registration<T extends CustomPacketPayload>(String version, StreamCodec<? super ByteBuf, T> codec,
                                                              IPayloadHandler<T> handler) {}

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new LinkedHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) { this.version = version; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // The version is kept only in the record, and nothing here compares it with the other
        // side's version as NeoForge does.
        TO_SERVER.put(type, new Registration<>(version, codec, handler));
        return this;
    }

    public static Map<CustomPacketPayload.Type<?>, Registration<?>> toServer() { return TO_SERVER; }
}
