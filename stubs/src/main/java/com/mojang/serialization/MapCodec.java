// Stand-in for DataFixerUpper's MapCodec: codec of one named field inside a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Objects;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = Objects.requireNonNull(name, "name");
        this.codec = Objects.requireNonNull(codec, "codec");
    }

    public DataResult<A> decode(JsonObject obj) {
        if (obj == null || !obj.has(name)) return DataResult.error(() -> "No key " + name);
        DataResult<A> r = codec.parse(obj.get(name));
        // DataFixerUpper's field codec returns the element codec's error unchanged; this stub puts
        // the field name and a colon in front of the inner message.
        return r.isSuccess() ? r : DataResult.error(() -> name + ": " + r.errorMessage().orElse(""));
    }

    // Throws IllegalStateException if the value cannot be encoded.
    public void encode(A value, JsonObject into) {
        DataResult<com.google.gson.JsonElement> r = codec.encodeStart(value);
        if (r.isError()) throw new IllegalStateException(name + ": " + r.errorMessage().orElse(""));
        into.add(name, r.getOrThrow());
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
