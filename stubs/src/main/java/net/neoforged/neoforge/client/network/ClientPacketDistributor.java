// Stand-in for NeoForge's ClientPacketDistributor: encodes a payload, decodes it on the server and runs its handler.
package net.neoforged.neoforge.client.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    /**
     * Unlike NeoForge, which sends payloads over the connection, this stub encodes, decodes and
     * runs the server handler at once, on the calling thread.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... others) {
        deliver(payload);
        for (CustomPacketPayload other : others) deliver(other);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.toServer().get(payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        ByteBuf buf = Unpooled.buffer();
        registration.codec().encode(buf, payload);
        T decoded = registration.codec().decode(buf);
        ServerPlayer sender = Minecraft.getInstance().serverPlayer();
        registration.handler().handle(decoded, () -> sender);
        sender.syncMenu();
    }
}
