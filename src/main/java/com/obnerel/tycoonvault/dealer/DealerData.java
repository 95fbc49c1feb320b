package com.obnerel.tycoonvault.dealer;

import com.obnerel.money.api.AccountId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The dealers' world-scoped ledgers: the week's special-offer units sold so far,
 * the players' own-label bottles taken this week, and per account what was paid
 * to the dealers, good by good.
 *
 * The weekly counters reset themselves on the first access in a new week; the
 * per-account basis stays.
 */
public final class DealerData extends SavedData {

    /**
     * Name of the saved-data file in the overworld's data storage.
     */
    static final String NAME = "tycoonvault_dealer";

    /** Week number of the last stock roll; Long.MIN_VALUE until the first access. */
    long week = Long.MIN_VALUE;

    /**
     * Indexed by offer index. It grows when a sale lands past its end.
     */
    private int[] sold = new int[0];
    /**
     * Cleared at each week change, together with sold.
     */
    private final Map<AccountId, Integer> own = new HashMap<>();
    /**
     * Insertion order is kept, so saves list accounts and keys in a stable order.
     */
    private final Map<AccountId, Map<String, Long>> basis = new LinkedHashMap<>();

    public static DealerData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DealerData::new, DealerData::load, null), NAME);
    }

    void roll(long w) {
        // Any other week resets the counters, a week that runs backwards included.
        if (w != week) {
            week = w;
            sold = new int[0];
            own.clear();
            setDirty();
        }
    }

    /** Units of one special offer sold this week (reset automatically at the week change). */
    public int sold(long w, int index) {
        roll(w);
        // A negative or unseen index reads as 0 sold.
        return index >= 0 && index < sold.length ? sold[index] : 0;
    }

    void addSold(long w, int index, int n) {
        roll(w);
        // The index must not be negative. The array grows to index + 1.
        if (index >= sold.length) sold = Arrays.copyOf(sold, index + 1);
        sold[index] += n;
        setDirty();
    }

    /** Bottles of the player's own label the dealers have taken this week. */
    public int own(long w, AccountId account) {
        roll(w);
        return own.getOrDefault(account, 0);
    }

    void addOwn(long w, AccountId account, int n) {
        roll(w);
        own.merge(account, n, Integer::sum);
        setDirty();
    }

    /** Cents the account has paid the dealers for goods of this key and not yet taken back. */
    public long basis(AccountId account, String key) {
        Map<String, Long> m = basis.get(account);
        return m == null ? 0 : m.getOrDefault(key, 0L);
    }

    void addBasis(AccountId account, String key, long cents) {
        if (key == null || cents == 0) return;
        Map<String, Long> m = basis.computeIfAbsent(account, a -> new LinkedHashMap<>());
        // Amounts never go below 0. Keys at 0 and empty accounts are removed, so only positive
        // amounts stay stored.
        long v = Math.max(0, m.getOrDefault(key, 0L) + cents);
        if (v == 0) m.remove(key);
        else m.put(key, v);
        if (m.isEmpty()) basis.remove(account);
        setDirty();
    }

    /** Forgets the stored week so the next access starts a fresh week's counters. */
    public void clearStock() {
        // Since week is forgotten, the next roll also clears the own-bottle counts.
        week = Long.MIN_VALUE;
        sold = new int[0];
        setDirty();
    }

    /** Drops an account's basis and own-bottle records. */
    public void forget(AccountId account) {
        basis.remove(account);
        own.remove(account);
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong("week", week);
        tag.put("sold", new IntArrayTag(sold));
        ListTag ownList = new ListTag();
        for (Map.Entry<AccountId, Integer> e : own.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putString("account", e.getKey().toString());
            t.putInt("bottles", e.getValue());
            ownList.add(t);
        }
        tag.put("own", ownList);
        ListTag basisList = new ListTag();
        for (Map.Entry<AccountId, Map<String, Long>> e : basis.entrySet())
            for (Map.Entry<String, Long> b : e.getValue().entrySet()) {
                CompoundTag t = new CompoundTag();
                t.putString("account", e.getKey().toString());
                t.putString("key", b.getKey());
                t.putLong("cents", b.getValue());
                basisList.add(t);
            }
        tag.put("basis", basisList);
        return tag;
    }

    public static DealerData load(CompoundTag tag, HolderLookup.Provider registries) {
        DealerData d = new DealerData();
        // A save without a week loads as MIN_VALUE, so the first access rolls a fresh week.
        d.week = tag.contains("week") ? tag.getLong("week") : Long.MIN_VALUE;
        d.sold = tag.getIntArray("sold");
        for (Tag t : tag.getList("own", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            AccountId a = AccountId.parse(c.getString("account"));
            // Entries whose account does not parse are dropped.
            if (a != null) d.own.put(a, c.getInt("bottles"));
        }
        // Basis entries without a valid account or a positive amount are dropped.
        for (Tag t : tag.getList("basis", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            AccountId a = AccountId.parse(c.getString("account"));
            if (a != null && c.getLong("cents") > 0)
                d.basis.computeIfAbsent(a, x -> new LinkedHashMap<>()).put(c.getString("key"), c.getLong("cents"));
        }
        return d;
    }
}
