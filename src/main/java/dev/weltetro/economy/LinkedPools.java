package dev.weltetro.economy;

import com.mojang.serialization.Codec;

import dev.weltetro.WelteTro;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-owner-UUID balances of the "linked pools" mode. Unlike per-block state, these live in a
 * level SavedData on the Overworld, so they survive the recycler being broken and replaced.
 */
public final class LinkedPools extends SavedData {

    // Map<UUID string, balance>. String keys: the codec needs a plain string map key.
    private static final Codec<LinkedPools> CODEC = Codec.unboundedMap(Codec.STRING, Codec.LONG)
            .xmap(LinkedPools::new, pools -> pools.balances);

    public static final SavedDataType<LinkedPools> TYPE = new SavedDataType<>(
            WelteTro.id("linked_pools"),
            () -> new LinkedPools(new HashMap<>()),
            CODEC
    );

    private final Map<String, Long> balances;

    private LinkedPools(Map<String, Long> loaded) {
        // The map is copied so later puts do not change the map the codec handed in, which may be
        // immutable.
        this.balances = new HashMap<>(loaded);
    }

    /** The Overworld's copy — the single source of truth, shared across every dimension. */
    public static LinkedPools of(ServerLevel anyLevel) {
        // Every dimension resolves to the Overworld storage, so one owner has a single balance
        // whatever level the recycler stands in.
        return anyLevel.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public long get(UUID owner) {
        // Stored values are already clamped by set, and this clamp also covers negative values
        // loaded from a save.
        return Math.max(0L, this.balances.getOrDefault(owner.toString(), 0L));
    }

    public void set(UUID owner, long milli) {
        long clamped = Math.max(0L, milli);
        Long old = this.balances.put(owner.toString(), clamped);
        // Only a real change marks the data dirty, which avoids a save when the same balance is
        // written again.
        if (old == null || old != clamped) {
            setDirty();
        }
    }
}
