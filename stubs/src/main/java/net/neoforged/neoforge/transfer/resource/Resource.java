// Stand-in for NeoForge's Resource: an immutable thing (item, fluid, ...) that can be stored and moved.
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
