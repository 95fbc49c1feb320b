// Stand-in for NeoForge's NeoForge class (written from the mod's calls; not the real source).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    private NeoForge() {}

    /** The game bus: game events; mod-bus events are refused. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("IModBusEvent events are not allowed on the common NeoForge bus: " + type.getName());
        }
    }).checkTypesOnDispatch().build();
}
