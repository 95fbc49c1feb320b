// Stand-in for the money mod's AccountId (written from the mod's calls; not the real source).
package com.obnerel.money.api;

import java.util.UUID;

/** An account: a kind (e.g. "player") and an id; as text "kind:uuid". */
public record AccountId(String kind, UUID id) {
    public static AccountId of(String kind, UUID id) {
        return new AccountId(kind, id);
    }

    public static AccountId parse(String text) {
        int i = text.lastIndexOf(':');
        return new AccountId(text.substring(0, i), UUID.fromString(text.substring(i + 1)));
    }

    @Override
    public String toString() {
        return kind + ":" + id;
    }
}
