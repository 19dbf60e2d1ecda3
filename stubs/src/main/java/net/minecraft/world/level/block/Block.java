// Stand-in for Minecraft's Block: a block type with its default state and the host's entry points to its callbacks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState = new BlockState(this);
    private Item item;

    public Block(BlockBehaviour.Properties properties) { super(properties); }

    public BlockState defaultBlockState() { return defaultState; }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    public String getDescriptionId() {
        var id = properties.id.identifier();
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    public BlockBehaviour.Properties properties() { return properties; }

    /** Host side: links the block to its block item. */
    public void setItem(Item item) { this.item = item; }

    /**
     * Null until setItem is called; Minecraft gives the air item for a block without an item.
     */
    @Override public Item asItem() { return item; }

    // Host entry points to the protected callbacks.
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return useWithoutItem(state, level, pos, player, hit);
    }

    public int analogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        return hasAnalogOutputSignal(state) ? getAnalogOutputSignal(state, level, pos, direction) : 0;
    }

    @Override public String toString() { return "Block{" + (properties.id == null ? "?" : properties.id.identifier()) + "}"; }
}
