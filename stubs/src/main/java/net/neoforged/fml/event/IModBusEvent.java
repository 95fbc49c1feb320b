// Stand-in for FML's IModBusEvent (written from the mod's calls; not the real source).
package net.neoforged.fml.event;

/** Marks an event that is posted on a mod's own bus. */
public interface IModBusEvent {
}
