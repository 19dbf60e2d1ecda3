// Stand-in for Minecraft's server: levels, players, data packs, commands and the world folder (saved as JSON).
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.ClasspathResources;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

/**
 * Runs an in-process server whose item tags and item data maps are read from classpath and world
 * data pack JSON. Each level's block entities are saved as one JSON file instead of in Minecraft's
 * chunk region storage.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands();
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Where loading problems are reported. */
    public final List<String> log = new ArrayList<>();

    /** Starts the server on the world folder: loads data packs, then the saved levels, then builds the commands. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        // Only the overworld and the nether are created, while Minecraft's server also has the
        // end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldDir.resolve("DIM-1")));
        reloadResources();
        levels.values().forEach(this::loadBlockEntities);
        commands.getDispatcher().register(Commands.literal("reload").requires(Commands.hasPermission(2)).executes(ctx -> {
            // Runs synchronously and reloads only item tags and item data maps, unlike Minecraft's
            // /reload, which reloads every data pack resource.
            reloadResources();
            ctx.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            return 1;
        }));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Scoreboard getScoreboard() { return scoreboard; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public Commands getCommands() { return commands; }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()); }

    public ServerPlayer addPlayer(String name, int permissionLevel) {
        // The UUID hashes the bare name, whereas Minecraft's offline-mode UUIDs hash
        // "OfflinePlayer:" followed by the name, and the position is fixed rather than taken from
        // the world spawn.
        ServerPlayer player = new ServerPlayer(this, overworld(), UUID.nameUUIDFromBytes(name.getBytes()), name, permissionLevel);
        player.setPos(0.5, 65, 2.5);
        players.add(player);
        return player;
    }

    public CommandSourceStack createCommandSource(ServerPlayer player, PrintStream out) {
        return new CommandSourceStack(this, player.serverLevel(), player, player.permissionLevel(), out);
    }

    /** One game tick: time advances in every level and open menus are synced to their clients. */
    public void tick() {
        levels.values().forEach(Level::tick);
        players.forEach(ServerPlayer::syncMenu);
    }

    // --- data packs -------------------------------------------------------------------

    /** Reads item tags and data maps from the classpath, then from each pack in <world>/datapacks. */
    public void reloadResources() {
        List<Map<String, String>> sources = new ArrayList<>();
        sources.add(ClasspathResources.list("data"));
        Path packs = worldDir.resolve("datapacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> dirs = Files.list(packs)) {
                dirs.filter(Files::isDirectory).sorted().forEach(d -> sources.add(ClasspathResources.listFolder(d, "data")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Registry<Item> items = BuiltInRegistries.ITEM;
        Map<TagKey<Item>, Set<Item>> tags = new HashMap<>();
        Map<DataMapType<Item, ?>, Map<ResourceKey<Item>, Object>> maps = new HashMap<>();
        for (Map<String, String> files : sources) {
            files.forEach((path, text) -> {
                String[] parts = path.split("/", 5);
                // Only item tags are read here, and "replace" is ignored, so later packs only add
                // members. A '#' tag reference fails Identifier parsing and is logged as an
                // unknown item, unlike in Minecraft.
                if (parts.length == 5 && parts[2].equals("tags") && parts[3].equals("item") && path.endsWith(".json")) {
                    Identifier id = Identifier.fromNamespaceAndPath(parts[1], parts[4].substring(0, parts[4].length() - 5));
                    Set<Item> members = tags.computeIfAbsent(TagKey.create(Registries.ITEM, id), k -> new HashSet<>());
                    for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("values")) {
                        Item item = resolve(e.getAsString(), path);
                        if (item != null) members.add(item);
                    }
                }
            });
            for (DataMapType<?, ?> raw : ModLoader.dataMapTypes()) {
                if (!raw.registryKey().equals(Registries.ITEM)) continue;
                @SuppressWarnings("unchecked") DataMapType<Item, ?> type = (DataMapType<Item, ?>) raw;
                String path = "data/" + type.id().getNamespace() + "/data_maps/item/" + type.id().getPath() + ".json";
                if (files.containsKey(path)) readDataMap(type, path, files.get(path), maps.computeIfAbsent(type, k -> new HashMap<>()));
            }
        }
        items.bindData(tags, maps);
    }

    private void readDataMap(DataMapType<Item, ?> type, String path, String text, Map<ResourceKey<Item>, Object> into) {
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        if (root.has("replace") && root.get("replace").getAsBoolean()) into.clear();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("values").entrySet()) {
            Item item = resolve(e.getKey(), path);
            if (item == null) continue;
            DataResult<?> value = type.codec().parse(e.getValue());
            if (value.isError()) {
                log.add("Failed to decode " + e.getKey() + " in " + path + ": " + value.errorMessage().orElse(""));
                continue;
            }
            into.put(item.builtInRegistryHolder().key(), value.getOrThrow());
        }
    }

    private Item resolve(String id, String path) {
        Identifier parsed = Identifier.tryParse(id);
        if (parsed == null || !BuiltInRegistries.ITEM.containsKey(parsed)) {
            log.add("Unknown item " + id + " in " + path);
            return null;
        }
        return BuiltInRegistries.ITEM.getValue(parsed);
    }

    // --- saving -----------------------------------------------------------------------

    private Path blockEntityFile(ServerLevel level) {
        return getWorldPath(LevelResource.ROOT).resolve(level.dimension().identifier().getPath() + "_block_entities.json");
    }

    private void loadBlockEntities(ServerLevel level) {
        Path file = blockEntityFile(level);
        if (!Files.exists(file)) return;
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                JsonArray p = entry.getAsJsonArray("pos");
                BlockPos pos = new BlockPos(p.get(0).getAsInt(), p.get(1).getAsInt(), p.get(2).getAsInt());
                Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(entry.get("block").getAsString()));
                level.setBlockAndUpdate(pos, block.defaultBlockState());
                BlockEntity be = level.getBlockEntity(pos);
                if (be != null) be.loadWithComponents(entry.getAsJsonObject("data"));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Saves block entities and saved data of every level; the players' menus are closed first. */
    public void stop() {
        players.forEach(ServerPlayer::closeContainer);
        for (ServerLevel level : levels.values()) {
            JsonArray out = new JsonArray();
            level.blockEntities().forEach((pos, be) -> {
                JsonObject entry = new JsonObject();
                JsonArray p = new JsonArray();
                p.add(pos.getX());
                p.add(pos.getY());
                p.add(pos.getZ());
                entry.add("pos", p);
                entry.addProperty("block", BuiltInRegistries.BLOCK.getKey(be.getBlockState().getBlock()).toString());
                entry.add("data", be.saveWithoutMetadata());
                out.add(entry);
            });
            try {
                Files.createDirectories(worldDir);
                Files.writeString(blockEntityFile(level), out.toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            level.getDataStorage().save();
        }
    }
}
