// Stand-in for Minecraft's Registry: ids, numeric ids, holders, tags and NeoForge data maps of one registry.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<Identifier, Holder.Reference<T>> byName = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new HashMap<>();
    final Map<TagKey<T>, Set<T>> tags = new HashMap<>();
    final Map<DataMapType<T, ?>, Map<ResourceKey<T>, Object>> dataMaps = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Adds an entry; the returned holder is the entry's built-in holder. */
    public Holder.Reference<T> register(Identifier id, T value) {
        if (byName.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        Holder.Reference<T> holder = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.add(holder);
        byName.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    /**
     * An unregistered value gives null even for items; the game's defaulted registries give the
     * default id.
     */
    public Identifier getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().identifier();
    }

    /**
     * Unknown values give -1 here even where a default exists, whose id the game would return.
     */
    public int getId(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? -1 : byId.indexOf(h);
    }

    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : defaultValue();
    }

    /** The entry under the id, or the default entry (air for items) when there is none. */
    public T getValue(Identifier id) {
        Holder.Reference<T> h = id == null ? null : byName.get(id);
        return h != null ? h.value() : defaultValue();
    }

    public boolean containsKey(Identifier id) { return byName.containsKey(id); }

    public Holder.Reference<T> wrapAsHolder(T value) { return byValue.get(value); }

    public Set<Identifier> keySet() { return byName.keySet(); }

    private T defaultValue() {
        Holder.Reference<T> h = defaultId == null ? null : byName.get(defaultId);
        return h == null ? null : h.value();
    }

    @SuppressWarnings("unchecked")
    public <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type) {
        return (Map<ResourceKey<T>, A>) (Map<?, ?>) Map.copyOf(dataMaps.getOrDefault(type, Map.of()));
    }

    /** Host side: replaces the tags and data maps after a data load. */
    public void bindData(Map<TagKey<T>, Set<T>> newTags, Map<DataMapType<T, ?>, Map<ResourceKey<T>, Object>> newDataMaps) {
        tags.clear();
        tags.putAll(newTags);
        dataMaps.clear();
        dataMaps.putAll(newDataMaps);
    }

    @Override public Iterator<T> iterator() {
        return byId.stream().map(Holder.Reference::value).iterator();
    }
}
