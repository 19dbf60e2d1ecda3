// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a JSON-object codec for a record from field codecs and getters.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = Objects.requireNonNull(field, "field");
        this.getter = Objects.requireNonNull(getter, "getter");
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends Built<O>> builder) {
        Built<O> built = builder.apply(new Instance<>());
        return new Codec<>() {
            public DataResult<O> parse(JsonElement json) {
                if (!(json instanceof JsonObject obj)) return DataResult.error(() -> "Not a JSON object: " + json);
                Object[] values = new Object[built.fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = built.fields.get(i).field.decode(obj);
                    // DataFixerUpper goes on through the other fields and joins all their errors;
                    // this stub returns only the first failing field's message.
                    if (r.isError()) return DataResult.error(() -> r.errorMessage().orElse(""));
                    values[i] = r.getOrThrow();
                }
                // Unlike DataFixerUpper, which lets an exception from the constructor function
                // propagate, this stub turns it into an error result.
                try {
                    return DataResult.success(built.constructor.apply(values));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Invalid record " + json + ": " + e.getMessage());
                }
            }

            public DataResult<JsonElement> encodeStart(O value) {
                if (value == null) return DataResult.error(() -> "Cannot encode null");
                JsonObject obj = new JsonObject();
                try {
                    for (RecordCodecBuilder<O, ?> f : built.fields) encodeField(f, value, obj);
                } catch (IllegalStateException e) {
                    return DataResult.error(e::getMessage);
                }
                return DataResult.success(obj);
            }
        };
    }

    private static <O, F> void encodeField(RecordCodecBuilder<O, F> f, O value, JsonObject into) {
        f.field.encode(f.getter.apply(value), into);
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public static final class Built<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;
        private final Function<Object[], O> constructor;

        private Built(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
            this.fields = fields;
            this.constructor = constructor;
        }
    }

    /**
     * DataFixerUpper's Instance offers group overloads for up to sixteen fields; this stub stops
     * at four.
     */
    public static final class Instance<O> {
        private Instance() {
        }

        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    @SuppressWarnings("unchecked")
    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        /**
         * The Instance argument is ignored in this stub, unlike DataFixerUpper, which combines the
         * fields through it.
         */
        public Built<O> apply(Instance<O> i, Function<F1, O> f) {
            return new Built<>(List.of(f1), v -> f.apply((F1) v[0]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public Built<O> apply(Instance<O> i, BiFunction<F1, F2, O> f) {
            return new Built<>(List.of(f1, f2), v -> f.apply((F1) v[0], (F2) v[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3) {
        public Built<O> apply(Instance<O> i, Function3<F1, F2, F3, O> f) {
            return new Built<>(List.of(f1, f2, f3), v -> f.apply((F1) v[0], (F2) v[1], (F3) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        public Built<O> apply(Instance<O> i, Function4<F1, F2, F3, F4, O> f) {
            return new Built<>(List.of(f1, f2, f3, f4), v -> f.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
        }
    }
}
