// Stand-in for Minecraft's ValueInput: named values read from a JSON object, with defaults for absent or mistyped ones.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

public interface ValueInput {
    long getLongOr(String key, long fallback);

    int getIntOr(String key, int fallback);

    String getStringOr(String key, String fallback);

    static ValueInput of(JsonObject json) {
        return new ValueInput() {
            private <T> T read(String key, T fallback, Function<JsonElement, T> reader) {
                JsonElement e = json.get(key);
                try {
                    // Gson converts between primitives, so a numeric string reads as a number and
                    // a number as text; Minecraft returns the fallback for a mismatched type.
                    return e == null || !e.isJsonPrimitive() ? fallback : reader.apply(e);
                } catch (RuntimeException wrongType) {
                    return fallback;
                }
            }

            @Override public long getLongOr(String key, long fallback) { return read(key, fallback, JsonElement::getAsLong); }
            @Override public int getIntOr(String key, int fallback) { return read(key, fallback, JsonElement::getAsInt); }
            @Override public String getStringOr(String key, String fallback) { return read(key, fallback, JsonElement::getAsString); }
        };
    }
}
