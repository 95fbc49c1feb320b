// Stand-in for Minecraft's block state Property (written from the mod's calls; not the real source).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/** A named block-state property with a fixed list of values. Compared by identity. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    /** The value's name in block-state files, e.g. "north", "true", "3". */
    public abstract String getName(T value);

    public Optional<T> getValue(String name) {
        return values.stream().filter(v -> getName(v).equals(name)).findFirst();
    }

    @Override
    public String toString() {
        return "Property[" + name + "=" + values + "]";
    }
}
