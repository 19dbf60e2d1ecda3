package dev.weltetro.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Data map value: how many points an item is worth when recycled, before the global
 * recycling efficiency is applied.
 */
public record RecyclingValue(long points) {

    private static final Codec<RecyclingValue> OBJECT_CODEC =
            RecordCodecBuilder.create(i -> i.group(
                    Codec.LONG.fieldOf("points").forGetter(RecyclingValue::points)
            ).apply(i, RecyclingValue::new));

    /** Accepts both the readable object form and a bare number. */
    public static final Codec<RecyclingValue> CODEC =
            Codec.withAlternative(OBJECT_CODEC, Codec.LONG.xmap(RecyclingValue::new, RecyclingValue::points));
}
