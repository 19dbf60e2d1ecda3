// Stand-in for Minecraft's BlockEntity: per-position block data, saved as JSON by the host.
package net.minecraft.world.level.block.entity;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;
    private final BlockState blockState;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // No check that the type accepts the state; Minecraft throws when the block is not one of
        // the type's valid blocks.
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }

    /** The host saves every block entity when it stops, so there is nothing to mark. */
    public void setChanged() {}

    protected void saveAdditional(ValueOutput output) {}

    protected void loadAdditional(ValueInput input) {}

    protected void collectImplicitComponents(DataComponentMap.Builder components) {}

    protected void applyImplicitComponents(DataComponentGetter components) {}

    // Host entry points to the protected callbacks.

    public final JsonObject saveWithoutMetadata() {
        JsonObject json = new JsonObject();
        saveAdditional(ValueOutput.of(json));
        return json;
    }

    /**
     * Only loadAdditional runs; Minecraft's version also reads the saved data components.
     */
    public final void loadWithComponents(JsonObject json) { loadAdditional(ValueInput.of(json)); }

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        collectImplicitComponents(builder);
        return builder.build();
    }

    public final void applyComponentsFromItemStack(ItemStack stack) { applyImplicitComponents(stack); }
}
