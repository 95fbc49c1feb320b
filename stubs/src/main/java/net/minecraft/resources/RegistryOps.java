// Stand-in for Minecraft's RegistryOps (written from the mod's calls; not the real source).
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

import java.util.List;
import java.util.Map;

/** Ops that also carry the registries; every stand-in registry is built in, so it only delegates. */
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    /**
     * Never read here; Minecraft's RegistryOps uses the lookup to encode and decode registry
     * entries.
     */
    private final HolderLookup.Provider lookup;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        this.delegate = delegate;
        this.lookup = lookup;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        return new RegistryOps<>(delegate, lookup);
    }

    public T empty() { return delegate.empty(); }
    public T createNumeric(Number v) { return delegate.createNumeric(v); }
    public T createBoolean(boolean v) { return delegate.createBoolean(v); }
    public T createString(String v) { return delegate.createString(v); }
    public T createList(List<T> v) { return delegate.createList(v); }
    public T createMap(Map<String, T> v) { return delegate.createMap(v); }
    public DataResult<Number> getNumberValue(T in) { return delegate.getNumberValue(in); }
    public DataResult<Boolean> getBooleanValue(T in) { return delegate.getBooleanValue(in); }
    public DataResult<String> getStringValue(T in) { return delegate.getStringValue(in); }
    public DataResult<List<T>> getList(T in) { return delegate.getList(in); }
    public DataResult<Map<String, T>> getMap(T in) { return delegate.getMap(in); }
}
