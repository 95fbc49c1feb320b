// Stand-in for NeoForge's PayloadRegistrar (written from the mod's calls; not the real source).
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.ArrayList;
import java.util.List;

/** Collects a mod's payload types with their codecs and handlers, per direction. */
public class PayloadRegistrar {
    /** One registered payload type. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
                                                              StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                              IPayloadHandler<T> handler, boolean toServer) {
    }

    private final String version;
    private final List<Registration<?>> registrations = new ArrayList<>();

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    public List<Registration<?>> registrations() {
        return registrations;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // Only recorded in this list, so a second registration of the same type id is kept as
        // well; NeoForge rejects a duplicate payload id instead.
        registrations.add(new Registration<>(type, codec, handler, true));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        registrations.add(new Registration<>(type, codec, handler, false));
        return this;
    }
}
