// Stand-in for Jade's BlockAccessor: context of a looked-at block.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAccessor extends Accessor<BlockState> {
    Block getBlock();

    BlockState getBlockState();

    /** May be null when the block has no block entity. */
    BlockEntity getBlockEntity();

    BlockPos getPosition();
}
