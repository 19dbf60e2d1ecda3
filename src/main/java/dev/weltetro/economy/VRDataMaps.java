package dev.weltetro.economy;

import dev.weltetro.WelteTro;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * The two economy data maps — the single point of contact for point values.
 *
 * <p>Both maps are synced to clients (not mandatory) so tooltips can show the point value.
 */
public final class VRDataMaps {

    public static final DataMapType<Item, RecyclingValue> RECYCLING_VALUES =
            DataMapType.builder(WelteTro.id("recycling_values"), Registries.ITEM, RecyclingValue.CODEC)
                    .synced(RecyclingValue.CODEC, false)
                    .build();

    public static final DataMapType<Item, FabricationPrice> FABRICATION_PRICES =
            DataMapType.builder(WelteTro.id("fabrication_prices"), Registries.ITEM, FabricationPrice.CODEC)
                    .synced(FabricationPrice.CODEC, false)
                    .build();

    private VRDataMaps() {
    }

    /**
     * Both maps must be registered in this event, or getData on them has nothing to read.
     */
    public static void onRegister(RegisterDataMapTypesEvent event) {
        event.register(RECYCLING_VALUES);
        event.register(FABRICATION_PRICES);
    }
}
