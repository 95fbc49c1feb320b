// Stand-in for Minecraft's StateDefinition (written from the mod's calls; not the real source).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every combination of an owner's property values, each made once. State i holds, for property p,
 * value number (i / stride(p)) % size(p); the first property varies slowest.
 */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<Property<?>> properties;
    private final int[] strides;
    private final List<S> states;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.strides = new int[properties.size()];
        int n = 1;
        for (int p = properties.size() - 1; p >= 0; p--) {
            strides[p] = n;
            n *= properties.get(p).getPossibleValues().size();
        }
        List<S> all = new ArrayList<>(n);
        for (int i = 0; i < n; i++) all.add(factory.create(owner, this, i));
        this.states = Collections.unmodifiableList(all);
    }

    public S any() {
        return states.get(0);
    }

    public List<Property<?>> getProperties() {
        // Properties stay in the order they were added, so getValues and toString list them that
        // way too; Minecraft sorts them by name.
        return properties;
    }

    int indexOf(Property<?> property) {
        for (int p = 0; p < properties.size(); p++) if (properties.get(p) == property) return p;
        return -1;
    }

    Object value(int state, int property) {
        List<?> values = properties.get(property).getPossibleValues();
        return values.get(state / strides[property] % values.size());
    }

    S with(int state, int property, int valueIndex) {
        List<?> values = properties.get(property).getPossibleValues();
        int current = state / strides[property] % values.size();
        return states.get(state + (valueIndex - current) * strides[property]);
    }

    /** Makes the state with the given index. */
    public interface Factory<O, S> {
        S create(O owner, StateDefinition<O, ?> definition, int index);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> p : added) {
                for (Property<?> q : properties) {
                    // Only duplicate names are rejected; Minecraft also rejects badly formed names
                    // and properties with fewer than two values.
                    if (q.getName().equals(p.getName())) throw new IllegalArgumentException("Duplicate property " + p.getName());
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
