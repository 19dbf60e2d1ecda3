package dev.weltetro.network;

import dev.weltetro.WelteTro;
import dev.weltetro.menu.WelteTroMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Client → server: the player clicked the Void Recycler's target slot. The server
 * handles the click itself from its own view of the player.
 *
 * @param containerId the menu the sender thinks it has open — guards against a
 *                    stale packet arriving after the player closed/reopened the GUI
 */
public record TargetClickPayload(int containerId) implements CustomPacketPayload {

    public static final Type<TargetClickPayload> TYPE =
            new Type<>(WelteTro.id("target_click"));

    /**
     * A single VarInt carrying only the container id; the server reads everything else from its
     * own menu state.
     */
    public static final StreamCodec<ByteBuf, TargetClickPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, TargetClickPayload::containerId,
                    TargetClickPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Registers this payload and {@link MenuActionPayload} on the {@code "1"} protocol version. */
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both payloads are registered on this one registrar, so a change to either wire format
        // means raising this version string for both.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(
                TYPE,
                STREAM_CODEC,
                TargetClickPayload::handleOnServer);
        MenuActionPayload.registerWith(registrar);
    }

    private static void handleOnServer(TargetClickPayload payload, IPayloadContext context) {
        // The container id guards against a stale click landing on a newer menu after close and
        // reopen; a mismatch is ignored without reply.
        if (context.player() instanceof ServerPlayer player
                && player.containerMenu instanceof WelteTroMenu menu
                && menu.containerId == payload.containerId()) {
            menu.handleTargetClick(player);
        }
    }
}
