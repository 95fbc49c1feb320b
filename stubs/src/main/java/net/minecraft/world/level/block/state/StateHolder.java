// Stand-in for Minecraft's StateHolder (written from the mod's calls; not the real source).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

import java.util.LinkedHashMap;
import java.util.Map;

/** One combination of property values; setValue answers the one shared instance for the new combination. */
public abstract class StateHolder<O, S extends StateHolder<O, S>> {
    protected final O owner;
    private final StateDefinition<O, S> definition;
    private final int index;

    @SuppressWarnings("unchecked")
    protected StateHolder(O owner, StateDefinition<O, ?> definition, int index) {
        this.owner = owner;
        this.definition = (StateDefinition<O, S>) definition;
        this.index = index;
    }

    private int require(Property<?> property) {
        int p = definition.indexOf(property);
        if (p < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return p;
    }

    public boolean hasProperty(Property<?> property) {
        return definition.indexOf(property) >= 0;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        return property.getValueClass().cast(definition.value(index, require(property)));
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        int p = require(property);
        int v = property.getPossibleValues().indexOf(value);
        if (v < 0) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        return definition.with(index, p, v);
    }

    /** The property values in definition order. */
    public Map<Property<?>, Comparable<?>> getValues() {
        Map<Property<?>, Comparable<?>> out = new LinkedHashMap<>();
        for (int p = 0; p < definition.getProperties().size(); p++) {
            out.put(definition.getProperties().get(p), (Comparable<?>) definition.value(index, p));
        }
        return out;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(owner));
        Map<Property<?>, Comparable<?>> values = getValues();
        if (!values.isEmpty()) {
            b.append('[');
            values.forEach((p, v) -> b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append(p.getName())
                    .append('=').append(((Property) p).getName((Comparable) v)));
            b.append(']');
        }
        return b.toString();
    }
}
