// Stand-in for NeoForge's IPayloadHandler (written from the mod's calls; not the real source).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
