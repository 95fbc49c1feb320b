// Stand-in for NeoForge's RegisterPayloadHandlersEvent (written from the mod's calls; not the real source).
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import java.util.ArrayList;
import java.util.List;

/** Mods register their payload types here. */
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final List<PayloadRegistrar> registrars = new ArrayList<>();

    public PayloadRegistrar registrar(String version) {
        PayloadRegistrar r = new PayloadRegistrar(version);
        registrars.add(r);
        return r;
    }

    public List<PayloadRegistrar> getRegistrars() {
        return registrars;
    }
}
