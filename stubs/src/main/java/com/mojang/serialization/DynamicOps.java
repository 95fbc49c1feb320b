// Stand-in for Mojang DFU's DynamicOps (written from the mod's calls; not the real source).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/** A data format the codecs write to and read from (NBT, JSON). Maps keep insertion order. */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
