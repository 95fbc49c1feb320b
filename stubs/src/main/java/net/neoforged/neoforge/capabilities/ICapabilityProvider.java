// Stand-in for NeoForge's ICapabilityProvider (written from the mod's calls; not the real source).
package net.neoforged.neoforge.capabilities;

/** Gives an object's capability for a context, or null. */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
