// Stand-in for NeoForge's event bus implementation: delivers each event only to the listeners of its type.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

final class SimpleEventBus implements IEventBus {
    private record Listener(Consumer<Event> consumer, Set<Class<?>> rejected) {}

    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener((Consumer<Event>) listener, new HashSet<>()));
    }

    /**
     * A listener's event type is not visible at run time for method references, so the first
     * post of each event class tries the listener: the cast at its entry fails before any of its
     * code runs when the type does not match, and the pair is remembered as rejected.
     */
    @Override public <T extends Event> T post(T event) {
        // Runs listeners in the order they were added; NeoForge orders them by priority first.
        for (Listener l : List.copyOf(listeners)) {
            if (l.rejected().contains(event.getClass())) continue;
            try {
                l.consumer().accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length == 0 || !trace[0].getClassName().equals(SimpleEventBus.class.getName())) throw e;
                l.rejected().add(event.getClass());
            }
        }
        return event;
    }
}
