// Stand-in for Minecraft's ValueOutput: named values written into a JSON object.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;

public interface ValueOutput {
    void putLong(String key, long value);

    void putInt(String key, int value);

    void putString(String key, String value);

    static ValueOutput of(JsonObject json) {
        return new ValueOutput() {
            @Override public void putLong(String key, long value) { json.addProperty(key, value); }
            @Override public void putInt(String key, int value) { json.addProperty(key, value); }
            @Override public void putString(String key, String value) { json.addProperty(key, value); }
        };
    }
}
