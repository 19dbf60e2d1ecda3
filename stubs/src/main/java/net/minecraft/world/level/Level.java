// Stand-in for Minecraft's Level: blocks and block entities by position, redstone signals, game time and capabilities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Integer> signals = new HashMap<>();
    /** Positions whose neighbours were told that a comparator output changed, in order. */
    public final List<BlockPos> outputSignalUpdates = new ArrayList<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    private static ResourceKey<Level> key(String name) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public abstract boolean isClientSide();

    public abstract Scoreboard getScoreboard();

    public long getGameTime() { return gameTime; }

    public void tick() { gameTime++; }

    /**
     * Only Y is checked, against fixed -64 and 320; Minecraft also bounds X and Z and takes the
     * heights from the dimension.
     */
    public boolean isInWorldBounds(BlockPos pos) { return pos.getY() >= -64 && pos.getY() < 320; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    /** Sets the block; a block that carries a block entity gets a new one. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // No neighbour updates, client sync or place and remove callbacks happen here, unlike
        // Minecraft.
        blockEntities.remove(pos);
        if (state.isAir()) {
            blocks.remove(pos);
            return true;
        }
        blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos) { return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()); }

    /** Host side: the redstone power a block at this position gives its neighbours. */
    public void setSignal(BlockPos pos, int power) {
        if (power <= 0) signals.remove(pos); else signals.put(pos, power);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (signals.getOrDefault(pos.relative(d), 0) > 0) return true;
        }
        return false;
    }

    /**
     * Only records the position; Minecraft notifies the neighbouring comparators.
     */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) { outputSignalUpdates.add(pos); }

    /** What a comparator reading this block from the given side gets. */
    public int getComparatorOutput(BlockPos pos, Direction from) {
        BlockState state = getBlockState(pos);
        return state.getBlock().analogOutputSignal(state, this, pos, from);
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity be = getBlockEntity(pos);
        // Only block entities are asked, so capabilities that NeoForge gives from plain blocks
        // come back null here.
        return be == null ? null : capability.query(be, context);
    }
}
