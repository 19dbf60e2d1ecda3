// Stand-in for Minecraft's DimensionDataStorage: saved data of one level, kept as JSON files in its data folder.
package net.minecraft.world.level.saveddata;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> {
            Path file = file(type);
            if (!Files.exists(file)) return type.constructor().get();
            // A file that cannot be read or parsed throws here; Minecraft logs the error and falls
            // back to fresh data.
            try {
                return type.codec().parse(JsonParser.parseString(Files.readString(file))).getOrThrow();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty entry through its codec. */
    public void save() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) return;
            saveOne(type, data);
            data.setDirty(false);
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void saveOne(SavedDataType<T> type, SavedData data) {
        JsonElement json = type.codec().encodeStart((T) data).getOrThrow();
        try {
            Files.createDirectories(file(type).getParent());
            Files.writeString(file(type), json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
