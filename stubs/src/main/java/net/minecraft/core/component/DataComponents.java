// Stand-in for Minecraft's DataComponents (written from the mod's calls; not the real source).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.Rarity;

/** The vanilla components the mod and the item stacks use. */
public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            DataComponentType.<Component>builder().persistent(ComponentSerialization.CODEC)
                    .networkSynchronized(ComponentSerialization.TRUSTED_STREAM_CODEC));
    /** Only in items' defaults, so it needs no codec. */
    public static final DataComponentType<Rarity> RARITY = register("rarity", DataComponentType.builder());

    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, builder.build());
    }
}
