package dev.weltetro.network;

import dev.weltetro.WelteTro;
import dev.weltetro.menu.WelteTroMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Client → server: a generic Void Recycler menu action.
 *
 * @param containerId the menu the sender thinks it has open — the packet is ignored
 *                    unless it matches the player's open menu
 * @param action      the action code, interpreted by the menu
 * @param arg         action-specific argument
 */
public record MenuActionPayload(int containerId, int action, int arg)
        implements CustomPacketPayload {

    public static final Type<MenuActionPayload> TYPE =
            new Type<>(WelteTro.id("menu_action"));

    /**
     * The three fields are written as VarInts in this order, so client and server must share this
     * exact field order or every value shifts.
     */
    public static final StreamCodec<ByteBuf, MenuActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, MenuActionPayload::containerId,
                    ByteBufCodecs.VAR_INT, MenuActionPayload::action,
                    ByteBufCodecs.VAR_INT, MenuActionPayload::arg,
                    MenuActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Registers this payload on the registrar created in
     * {@link TargetClickPayload#register}, so both share one protocol version.
     */
    static void registerWith(PayloadRegistrar registrar) {
        // Only server-bound; a client never receives this payload.
        registrar.playToServer(TYPE, STREAM_CODEC, MenuActionPayload::handleOnServer);
    }

    private static void handleOnServer(MenuActionPayload payload, IPayloadContext context) {
        // All three checks must pass; a packet naming a closed or replaced menu is dropped
        // silently, so no action reaches a menu the sender no longer sees.
        if (context.player() instanceof ServerPlayer player
                && player.containerMenu instanceof WelteTroMenu menu
                && menu.containerId == payload.containerId()) {
            menu.handleAction(player, payload.action(), payload.arg());
        }
    }
}
