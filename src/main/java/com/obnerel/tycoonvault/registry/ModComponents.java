/*
 * Registers the mod's item data component types under the "tycoonvault" namespace. Each one has a
 * persistent codec, so its value is saved with the item stack, and a stream codec, so the value is
 * synced to clients. The value types come from Contents, except for a Unit marker and a Long. The
 * holders can be used on stacks only after register(IEventBus) has run.
 */
package com.obnerel.tycoonvault.registry;

import com.mojang.serialization.Codec;
import com.obnerel.tycoonvault.value.Contents;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Unit;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModComponents {
    /**
     * Deferred register for data component types; the builders below run only when the registry
     * event fires.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "tycoonvault");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Contents.Wine>> WINE =
            COMPONENTS.registerComponentType("wine", b -> b
                    .persistent(Contents.Wine.CODEC)
                    .networkSynchronized(Contents.Wine.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Contents.Whisky>> WHISKY =
            COMPONENTS.registerComponentType("whisky", b -> b
                    .persistent(Contents.Whisky.CODEC)
                    .networkSynchronized(Contents.Whisky.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Contents.Cask>> CASK =
            COMPONENTS.registerComponentType("cask", b -> b
                    .persistent(Contents.Cask.CODEC)
                    .networkSynchronized(Contents.Cask.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Contents.Storage>> STORAGE =
            COMPONENTS.registerComponentType("storage", b -> b
                    .persistent(Contents.Storage.CODEC)
                    .networkSynchronized(Contents.Storage.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Contents.Coin>> COIN =
            COMPONENTS.registerComponentType("coin", b -> b
                    .persistent(Contents.Coin.CODEC)
                    .networkSynchronized(Contents.Coin.STREAM_CODEC));

    /**
     * Unit carries no data, so this component works as a flag: the stack either has it or not, and
     * the stream codec writes no bytes for it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Unit>> REPACKED =
            COMPONENTS.registerComponentType("repacked", b -> b
                    .persistent(Unit.CODEC)
                    .networkSynchronized(StreamCodec.unit(Unit.INSTANCE)));

    /**
     * Stored as a plain long on disk and as a variable-length long on the network, so small values
     * take fewer bytes to sync.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> RESIDUE =
            COMPONENTS.registerComponentType("residue", b -> b
                    .persistent(Codec.LONG)
                    .networkSynchronized(ByteBufCodecs.VAR_LONG));

    private ModComponents() {}

    /**
     * Must be called once with the mod event bus; otherwise the types are never registered and
     * get() on any holder fails.
     */
    public static void register(IEventBus modEventBus) {
        COMPONENTS.register(modEventBus);
    }
}
