// Stand-in for Minecraft's EnumProperty (written from the mod's calls; not the real source).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

import java.util.List;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    protected EnumProperty(String name, Class<T> valueClass, List<T> values) {
        // Values sharing one serialized name are not rejected here, unlike Minecraft.
        super(name, valueClass, values);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, valueClass, List.of(valueClass.getEnumConstants()));
    }

    @Override
    public String getName(T value) {
        return value.getSerializedName();
    }
}
