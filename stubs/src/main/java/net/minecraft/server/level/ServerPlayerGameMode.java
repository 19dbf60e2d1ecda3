// Stand-in for Minecraft's ServerPlayerGameMode: a player placing, using and breaking blocks.
package net.minecraft.server.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.ClasspathResources;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** Places the stack's block: sets it, creates its block entity, applies the stack's components, calls setPlacedBy. */
    public boolean place(ItemStack stack, BlockPos pos) {
        // Uses the block's default state without Minecraft's placement context, sounds or
        // replaceable-block check, so any non-air target fails.
        if (!(stack.getItem() instanceof BlockItem item) || !player.level().getBlockState(pos).isAir()) return false;
        ServerLevel level = player.serverLevel();
        BlockState state = item.getBlock().defaultBlockState();
        level.setBlockAndUpdate(pos, state);
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) be.applyComponentsFromItemStack(stack);
        item.getBlock().setPlacedBy(level, pos, state, player, stack);
        if (!player.isCreative()) stack.shrink(1);
        return true;
    }

    public InteractionResult use(BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        return state.getBlock().use(state, player.level(), pos, player, new BlockHitResult(pos, Direction.UP));
    }

    /**
     * Breaks the block with a pickaxe. Its drops follow its loot table: each item entry, with the
     * components that copy_components takes from the block entity; they go to the inventory.
     */
    public List<ItemStack> destroy(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        BlockEntity be = level.getBlockEntity(pos);
        DataComponentMap components = be == null ? DataComponentMap.EMPTY : be.collectComponents();
        level.removeBlock(pos);
        List<ItemStack> drops = new ArrayList<>();
        // Loot tables and the pickaxe tag come only from the classpath, so world data packs do not
        // change drops here.
        Map<String, String> data = ClasspathResources.list("data");
        if (state.isAir() || !canHarvest(state.getBlock(), data)) return drops;
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String table = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        String text = data.get(table);
        if (text == null) return drops;
        // Each entry of each pool drops exactly one item, ignoring conditions, weights, counts and
        // every function except copy_components. The drops go straight into the inventory rather
        // than spawning in the world.
        for (JsonElement pool : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("pools")) {
            for (JsonElement e : pool.getAsJsonObject().getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                ItemStack drop = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())));
                if (entry.has("functions")) {
                    for (JsonElement f : entry.getAsJsonArray("functions")) {
                        JsonObject fn = f.getAsJsonObject();
                        if (!fn.get("function").getAsString().equals("minecraft:copy_components")) continue;
                        for (JsonElement c : fn.getAsJsonArray("include")) copy(components, drop, Identifier.parse(c.getAsString()));
                    }
                }
                drops.add(drop);
            }
        }
        drops.forEach(d -> player.getInventory().add(d.copy()));
        return drops;
    }

    @SuppressWarnings("unchecked")
    private static <T> void copy(DataComponentMap from, ItemStack to, Identifier typeId) {
        DataComponentType<T> type = (DataComponentType<T>) BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(typeId);
        if (type != null && from.get(type) != null) to.set(type, (T) from.get(type));
    }

    /** A block that needs the correct tool drops only when a pickaxe may mine it (the player holds one). */
    private static boolean canHarvest(Block block, Map<String, String> data) {
        // Assumes a pickaxe is held, ignoring the real held tool, its tier and any tag other than
        // mineable/pickaxe.
        if (!block.properties().requiresCorrectToolForDrops) return true;
        String text = data.get("data/minecraft/tags/block/mineable/pickaxe.json");
        if (text == null) return false;
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("values")) {
            if (e.getAsString().equals(id)) return true;
        }
        return false;
    }
}
