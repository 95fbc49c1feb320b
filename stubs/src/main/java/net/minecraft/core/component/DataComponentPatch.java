// Stand-in for Minecraft's DataComponentPatch (written from the mod's calls; not the real source).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Changes to an item's default components: a value is added or replaced (present Optional) or removed (empty).
 * As data: a map from "ns:id" to the value, or "!ns:id" to {} for a removal.
 */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DataComponentPatch patch) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.changes.entrySet()) {
                DataComponentType<?> type = e.getKey();
                if (type.isTransient()) continue;
                String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
                if (e.getValue().isEmpty()) {
                    out.put("!" + id, ops.createMap(Map.of()));
                } else {
                    DataResult<T> v = encodeValue(ops, type, e.getValue().get());
                    if (!v.isSuccess()) return v;
                    out.put(id, v.getOrThrow());
                }
            }
            return DataResult.success(ops.createMap(out));
        }

        public <T> DataResult<DataComponentPatch> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
                for (Map.Entry<String, T> e : map.entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    String id = removed ? e.getKey().substring(1) : e.getKey();
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(id));
                    if (type == null || type.isTransient()) return DataResult.error(() -> "Unknown component " + id);
                    if (removed) {
                        changes.put(type, Optional.empty());
                    } else {
                        DataResult<?> v = type.codecOrThrow().parse(ops, e.getValue());
                        if (!v.isSuccess()) return v.map(x -> null);
                        changes.put(type, Optional.of(v.getOrThrow()));
                    }
                }
                return DataResult.success(new DataComponentPatch(changes));
            });
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(
            (buf, patch) -> {
                // The wire format differs from Minecraft's. Here it is one count of all changes,
                // then for each change the type id as a UTF string, a present flag and the value.
                // Minecraft writes a count of added components and a count of removed ones, then
                // the added types by numeric registry id with their values, then the removed
                // types.
                buf.writeVarInt(patch.changes.size());
                patch.changes.forEach((type, value) -> {
                    buf.writeUtf(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type)));
                    buf.writeBoolean(value.isPresent());
                    value.ifPresent(v -> encodeValue(buf, type, v));
                });
            },
            buf -> {
                Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
                // Reads only the format written above, so it cannot read Minecraft's packets, nor
                // can Minecraft read these.
                for (int i = buf.readVarInt(); i > 0; i--) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf()));
                    changes.put(type, buf.readBoolean() ? Optional.of(type.streamCodec().decode(buf)) : Optional.empty());
                }
                return new DataComponentPatch(changes);
            });

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeValue(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
        return type.codecOrThrow().encodeStart(ops, (V) value);
    }

    @SuppressWarnings("unchecked")
    private static <V> void encodeValue(RegistryFriendlyByteBuf buf, DataComponentType<V> type, Object value) {
        type.streamCodec().encode(buf, (V) value);
    }

    private final Map<DataComponentType<?>, Optional<?>> changes;

    /** Takes a copy of the changes. */
    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes));
    }

    /** The change for this type: null if untouched, empty if removed. */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) changes.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return changes.entrySet();
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    public int size() {
        return changes.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && changes.equals(p.changes);
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }

    @Override
    public String toString() {
        return changes.toString();
    }
}
