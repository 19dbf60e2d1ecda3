// Stand-in for DataFixerUpper's Codec: two-way conversion between a Java value and a Gson JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> parse(JsonElement json);

    DataResult<JsonElement> encodeStart(A value);

    /**
     * DataFixerUpper's INT and LONG narrow with Number.intValue and longValue, so 3.5 decodes as
     * 3; this stub uses the exact BigDecimal conversions in integral and rejects fractional or
     * out-of-range numbers.
     */
    Codec<Long> LONG = of(j -> integral(j, BigDecimal::longValueExact, "long"), JsonPrimitive::new);

    Codec<Integer> INT = of(j -> integral(j, BigDecimal::intValueExact, "int"), JsonPrimitive::new);

    Codec<String> STRING = of(j -> j instanceof JsonPrimitive p && p.isString()
            ? DataResult.success(p.getAsString())
            : DataResult.error(() -> "Not a string: " + j), JsonPrimitive::new);

    Codec<Boolean> BOOL = of(j -> j instanceof JsonPrimitive p && p.isBoolean()
            ? DataResult.success(p.getAsBoolean())
            : DataResult.error(() -> "Not a boolean: " + j), JsonPrimitive::new);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public DataResult<B> parse(JsonElement json) {
                return self.parse(json).flatMap(a -> {
                    try {
                        // Unlike DataFixerUpper, whose xmap lets an exception from the mapping
                        // function propagate, this stub catches it and returns an error result.
                        return DataResult.<B>success(to.apply(a));
                    } catch (RuntimeException e) {
                        return DataResult.error(() -> "Invalid value " + a + ": " + e.getMessage());
                    }
                });
            }

            public DataResult<JsonElement> encodeStart(B value) {
                if (value == null) return DataResult.error(() -> "Cannot encode null");
                return self.encodeStart(from.apply(value));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return new Codec<>() {
            public DataResult<A> parse(JsonElement json) {
                DataResult<A> first = primary.parse(json);
                if (first.isSuccess()) return first;
                DataResult<A> second = alternative.parse(json).<A>map(v -> v);
                if (second.isSuccess()) return second;
                return DataResult.error(() -> "Failed to parse either. First: " + first.errorMessage().orElse("")
                        + "; Second: " + second.errorMessage().orElse(""));
            }

            public DataResult<JsonElement> encodeStart(A value) {
                return primary.encodeStart(value);
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public DataResult<Map<K, V>> parse(JsonElement json) {
                if (!(json instanceof JsonObject obj)) return DataResult.error(() -> "Not a JSON object: " + json);
                Map<K, V> out = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    DataResult<K> k = keyCodec.parse(new JsonPrimitive(e.getKey()));
                    // DataFixerUpper's map codec goes on past a bad entry and keeps the good ones
                    // as a partial result; this stub stops at the first bad key or value with no
                    // partial map.
                    if (k.isError()) return DataResult.error(() -> "Bad key " + e.getKey() + ": " + k.errorMessage().orElse(""));
                    DataResult<V> v = valueCodec.parse(e.getValue());
                    if (v.isError()) return DataResult.error(() -> "Bad value for key " + e.getKey() + ": " + v.errorMessage().orElse(""));
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(Collections.unmodifiableMap(out));
            }

            public DataResult<JsonElement> encodeStart(Map<K, V> map) {
                if (map == null) return DataResult.error(() -> "Cannot encode null map");
                JsonObject obj = new JsonObject();
                for (Map.Entry<K, V> e : map.entrySet()) {
                    DataResult<JsonElement> k = keyCodec.encodeStart(e.getKey());
                    if (k.isError()) return DataResult.error(() -> "Bad key " + e.getKey() + ": " + k.errorMessage().orElse(""));
                    if (!(k.getOrThrow() instanceof JsonPrimitive p && p.isString()))
                        return DataResult.error(() -> "Key does not encode to a string: " + e.getKey());
                    DataResult<JsonElement> v = valueCodec.encodeStart(e.getValue());
                    if (v.isError()) return DataResult.error(() -> "Bad value for key " + e.getKey() + ": " + v.errorMessage().orElse(""));
                    obj.add(k.getOrThrow().getAsString(), v.getOrThrow());
                }
                return DataResult.success(obj);
            }
        };
    }

    private static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            public DataResult<A> parse(JsonElement json) {
                return decoder.apply(json);
            }

            public DataResult<JsonElement> encodeStart(A value) {
                if (value == null) return DataResult.error(() -> "Cannot encode null");
                return DataResult.success(encoder.apply(value));
            }
        };
    }

    private static <N> DataResult<N> integral(JsonElement j, Function<BigDecimal, N> exact, String type) {
        try {
            if (j instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(exact.apply(p.getAsBigDecimal()));
        } catch (ArithmeticException | NumberFormatException e) {
            // fall through to the error below
        }
        return DataResult.error(() -> "Not a valid " + type + ": " + j);
    }
}
