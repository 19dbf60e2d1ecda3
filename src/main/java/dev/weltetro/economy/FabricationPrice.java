package dev.weltetro.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Data map value: the cost in points to fabricate one item through the recycler.
 *
 * <p>A fabricated item should always cost more points than it yields when recycled,
 * otherwise fabricate -> recycle becomes an infinite loop (validated by /weltetro validate).
 */
public record FabricationPrice(long cost) {

    private static final Codec<FabricationPrice> OBJECT_CODEC =
            RecordCodecBuilder.create(i -> i.group(
                    Codec.LONG.fieldOf("cost").forGetter(FabricationPrice::cost)
            ).apply(i, FabricationPrice::new));

    /**
     * The object form is tried first; a bare number such as 5 decodes the same as {"cost": 5}.
     * Negative costs are not rejected here, and Economy clamps them to 0.
     */
    public static final Codec<FabricationPrice> CODEC =
            Codec.withAlternative(OBJECT_CODEC, Codec.LONG.xmap(FabricationPrice::new, FabricationPrice::cost));
}
