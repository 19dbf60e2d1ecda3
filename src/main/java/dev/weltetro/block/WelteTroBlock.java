package dev.weltetro.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Void Recycler block: carries a {@link WelteTroBlockEntity}, opens its menu for players the
 * access mode lets in, and feeds comparators from the block entity.
 */
public class WelteTroBlock extends Block implements EntityBlock
{
    public WelteTroBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        return new WelteTroBlockEntity(pos, state);
    }

    /**
     * Opens the menu on the server. An unowned block is claimed by the player who opens it; a
     * player the access mode refuses only gets the not-owner message.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
    {
        // On the client, or with no recycler block entity, nothing happens, but the click still
        // counts as handled.
        if (!(player instanceof ServerPlayer serverPlayer) || !(level.getBlockEntity(pos) instanceof WelteTroBlockEntity be))
        {
            return InteractionResult.SUCCESS;
        }
        // Checked before the claim below, so a refused player never becomes the owner.
        if (!be.canAccess(player))
        {
            serverPlayer.sendOverlayMessage(Component.translatable("message.void_recycler.not_owner"));
            return InteractionResult.FAIL;
        }
        // Only an unowned block is claimed. After /weltetro owner clear, the next player to open
        // it takes it over.
        if (be.getOwnerId() == null)
        {
            be.setOwner(player);
        }
        serverPlayer.openMenu(be);
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state)
    {
        // Without this, comparators never ask for getAnalogOutputSignal.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction)
    {
        // With no block entity the signal is 0, the comparator minimum.
        return level.getBlockEntity(pos) instanceof WelteTroBlockEntity be ? be.computeComparatorSignal() : 0;
    }
}
