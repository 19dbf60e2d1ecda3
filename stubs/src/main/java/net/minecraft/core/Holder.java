// Stand-in for Minecraft's Holder: a registry entry with its key, tags and data maps.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface Holder<T> {
    T value();

    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> registry, ResourceKey<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        @Override public T value() { return value; }
        public ResourceKey<T> key() { return key; }

        public boolean is(TagKey<T> tag) {
            return registry.tags.getOrDefault(tag, java.util.Set.of()).contains(value);
        }

        @SuppressWarnings("unchecked")
        public <A> A getData(DataMapType<T, A> type) {
            var map = registry.dataMaps.get(type);
            return map == null ? null : (A) map.get(key);
        }
    }
}
