// Stand-in for Minecraft's ComponentSerialization (written from the mod's calls; not the real source).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Components as data: a plain literal is a string; otherwise a map with "text" or "translate" (+ "with"),
 * style keys ("color" as a name or #rrggbb, "bold", "italic", "underlined", "strikethrough") and "extra".
 */
public final class ComponentSerialization {
    private ComponentSerialization() {}

    public static final Codec<Component> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) {
            return DataResult.success(encode(ops, value));
        }

        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(decode(ops, input));
            } catch (IllegalStateException e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    /**
     * Ignores the buffer's registries and writes plain NbtOps data; Minecraft builds
     * registry-aware ops from the buffer's registry access for this codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = StreamCodec.of(
            (buf, c) -> FriendlyByteBuf.writeNbt(buf, CODEC.encodeStart(NbtOps.INSTANCE, c).getOrThrow()),
            buf -> CODEC.parse(NbtOps.INSTANCE, FriendlyByteBuf.readNbt(buf)).getOrThrow());

    private static <T> T encode(DynamicOps<T> ops, Component c) {
        MutableComponent m = (MutableComponent) c;
        if (m.literalText() != null && m.getStyle().isEmpty() && m.getSiblings().isEmpty()) {
            return ops.createString(m.literalText());
        }
        Map<String, T> map = new LinkedHashMap<>();
        if (m.literalText() != null) {
            map.put("text", ops.createString(m.literalText()));
        } else {
            map.put("translate", ops.createString(m.translationKey()));
            if (!m.args().isEmpty()) {
                List<T> with = new ArrayList<>();
                for (Object a : m.args()) {
                    with.add(a instanceof Component ac ? encode(ops, ac)
                            : a instanceof Number n ? ops.createNumeric(n)
                            : a instanceof Boolean b ? ops.createBoolean(b) : ops.createString(String.valueOf(a)));
                }
                map.put("with", ops.createList(with));
            }
        }
        Style s = m.getStyle();
        if (s.color() != null) {
            ChatFormatting named = null;
            for (ChatFormatting f : ChatFormatting.values()) if (s.color().equals(f.getColor())) named = f;
            map.put("color", ops.createString(named != null ? named.getName() : String.format("#%06X", s.color())));
        }
        BiConsumer<String, Boolean> flag = (k, v) -> {
            if (v != null) map.put(k, ops.createBoolean(v));
        };
        flag.accept("bold", s.bold());
        flag.accept("italic", s.italic());
        flag.accept("underlined", s.underlined());
        flag.accept("strikethrough", s.strikethrough());
        if (!m.getSiblings().isEmpty()) {
            map.put("extra", ops.createList(m.getSiblings().stream().map(x -> encode(ops, x)).toList()));
        }
        return ops.createMap(map);
    }

    private static <T> Component decode(DynamicOps<T> ops, T input) {
        DataResult<String> plain = ops.getStringValue(input);
        if (plain.isSuccess()) return Component.literal(plain.getOrThrow());
        Map<String, T> map = ops.getMap(input).getOrThrow();
        MutableComponent c;
        if (map.containsKey("translate")) {
            List<Object> args = new ArrayList<>();
            if (map.containsKey("with")) {
                for (T a : ops.getList(map.get("with")).getOrThrow()) {
                    DataResult<String> s = ops.getStringValue(a);
                    DataResult<Number> n = ops.getNumberValue(a);
                    args.add(s.isSuccess() ? s.getOrThrow() : n.isSuccess() ? n.getOrThrow() : decode(ops, a));
                }
            }
            c = Component.translatable(ops.getStringValue(map.get("translate")).getOrThrow(), args.toArray());
        } else {
            c = Component.literal(map.containsKey("text") ? ops.getStringValue(map.get("text")).getOrThrow() : "");
        }
        Integer color = null;
        if (map.containsKey("color")) {
            String name = ops.getStringValue(map.get("color")).getOrThrow();
            ChatFormatting f = ChatFormatting.getByName(name);
            color = f != null ? f.getColor() : Integer.valueOf(Integer.parseInt(name.substring(1), 16));
        }
        c.setStyle(new Style(color, flag(ops, map, "bold"), flag(ops, map, "italic"),
                flag(ops, map, "underlined"), flag(ops, map, "strikethrough")));
        if (map.containsKey("extra")) {
            for (T e : ops.getList(map.get("extra")).getOrThrow()) c.append(decode(ops, e));
        }
        return c;
    }

    private static <T> Boolean flag(DynamicOps<T> ops, Map<String, T> map, String key) {
        return map.containsKey(key) ? ops.getBooleanValue(map.get(key)).getOrThrow() : null;
    }
}
