package com.obnerel.tycoonvault.refinery;

import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Melt-to-pour.
 *
 * <p>Whole grains and remelted bars from the input slot fill a gold pot and a
 * silver pot; the selected product is cast from them into the output slot.</p>
 */
public class CastingStationBlockEntity extends RefineryBlockEntity {

    public static final int IN = 0;
    public static final int OUT = 1;

    /**
     * Whole grams per pot. The tick keeps each pot at or below 20000, except through a value
     * loaded from the tag.
     */
    private int grams;
    private int silverGrams;
    /** Sub-gram remelt mass, stored in millionths so no fraction of a gram is
     *  ever rounded away. */
    private long meltAu;
    private long meltAg;
    private String selected = "";
    private boolean working;
    private int progress;
    private int needed;
    private String castProduct = "";
    private int castCost;
    private boolean blocked;

    public CastingStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CASTING_STATION.get(), pos, state, RefineryBlock.Kind.CASTING);
    }

    public int grams() { return grams; }
    public int silverGrams() { return silverGrams; }
    public boolean working() { return working; }

    public int selectedIndex() {
        int i = Refining.barIndex(selected);
        return i >= 0 ? i : 0;
    }

    public void select(int index) {
        List<VaultData.GoldProduct> bars = Refining.bars();
        if (index < 0 || index >= bars.size()) return;
        selected = bars.get(index).id();
        setChanged();
    }

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        if (!Refining.enabled()) {
            setActive(level, pos, state, false);
            return;
        }
        boolean changed = false;
        // Grains go straight into the gold pot.
        ItemStack in = items.get(IN);
        // Grains are taken only up to the pot cap. For example, with 19990 grams and 64 grains, 10
        // are melted and 54 stay in the slot.
        if (!in.isEmpty() && in.is(ModItems.FINE_GOLD_GRAIN.get()) && grams < Refining.GRAM_CAP) {
            int n = Math.min(in.getCount(), Refining.GRAM_CAP - grams);
            grams += n;
            in.shrink(n);
            changed = true;
        }
        // A used bar melts back into its pot. Sub-gram mass is banked in
        // millionths, so no fraction of a gram is ever rounded away.
        if (!in.isEmpty()) {
            Refining.Melt melt = Refining.remelt(in);
            if (melt != null) {
                // Adds the bar's mass to the banked remainder. For example, 700000 banked plus
                // 1500000 micrograms gives 2200000: 2 whole grams go to the pot and 200000 stay
                // banked.
                long total = (melt.silver() ? meltAg : meltAu) + melt.micrograms();
                int whole = (int) (total / 1000000L);
                // If the whole grams would push the pot past 20000, the bar stays in the slot and
                // the banked remainder is untouched. At most one bar melts per tick.
                if ((melt.silver() ? silverGrams : grams) + whole <= Refining.GRAM_CAP) {
                    in.shrink(1);
                    if (melt.silver()) {
                        silverGrams += whole;
                        meltAg = total % 1000000L;
                    } else {
                        grams += whole;
                        meltAu = total % 1000000L;
                    }
                    changed = true;
                }
            }
        }
        List<VaultData.GoldProduct> bars = Refining.bars();
        if (!working && !bars.isEmpty()) {
            // Falls back to the first product when the selected id is empty or no longer listed.
            VaultData.GoldProduct p = bars.get(selectedIndex());
            int cost = Refining.cost(p);
            boolean alloy = p.silver();
            if ((alloy ? silverGrams : grams) >= cost) {
                if (canTake(OUT, Refining.bar(p))) {
                    // The metal leaves the pot when the cast starts and is held in castCost, so a
                    // refund or leftovers() can still return it.
                    if (alloy) silverGrams -= cost; else grams -= cost;
                    working = true;
                    castProduct = p.id();
                    castCost = cost;
                    progress = 0;
                    needed = Refining.castTicks();
                    blocked = false;
                    changed = true;
                } else {
                    // The pot is fed but the mould has no room — say so instead
                    // of quitting silently.
                    blocked = true;
                }
            } else {
                // The blocked flag is only touched when idle. During a cast it is set by the hold
                // branch below.
                blocked = false;
            }
        }
        if (working) {
            progress++;
            changed = true;
            if (progress >= needed) {
                int i = Refining.barIndex(castProduct);
                // The product is looked up again by id because the bar list can change between the
                // start and the end of a cast.
                ItemStack bar = i >= 0 ? Refining.bar(bars.get(i)) : ItemStack.EMPTY;
                if (bar.isEmpty()) {
                    // The product vanished from the roster; refund rather than eat, past the cap
                    // if need be.
                    if (castProduct.startsWith("silver_")) {
                        silverGrams += castCost;
                    } else {
                        grams += castCost;
                    }
                    working = false;
                } else if (canTake(OUT, bar)) {
                    give(OUT, bar);
                    working = false;
                }
                // Otherwise the cast is held until the output frees up, with
                // progress kept full so the arrow reads "ready".
                if (!working) {
                    progress = 0;
                    needed = 0;
                    castCost = 0;
                    castProduct = "";
                } else {
                    // Keeps progress at full each tick while held, so the next tick retries the
                    // output.
                    progress = needed;
                    blocked = true;
                }
            }
        }
        setActive(level, pos, state, working);
        if (changed) setChanged();
    }

    @Override
    public List<ItemStack> leftovers() {
        List<ItemStack> out = new ArrayList<>();
        // Both pots, each counting its own hot charge — leaving the station can't
        // evaporate either metal.
        boolean castSilver = castProduct.startsWith("silver_");
        // Gold comes back as grain stacks of the item's max size. For example, 150 grams with a
        // max of 64 gives 64, 64 and 22.
        int n = grams + (working && !castSilver ? castCost : 0);
        int max = new ItemStack(ModItems.FINE_GOLD_GRAIN.get()).getMaxStackSize();
        while (n > 0) {
            int k = Math.min(max, n);
            out.add(new ItemStack(ModItems.FINE_GOLD_GRAIN.get(), k));
            n -= k;
        }
        // Silver comes back as 1 kg bars first, using the product's cost or 1000 grams if it is
        // unlisted, then as coins. A remainder smaller than one coin is not returned.
        int ag = silverGrams + (working && castSilver ? castCost : 0);
        GoldItem bar = ModItems.gold("silver_bar_1kg");
        GoldItem coin = ModItems.gold("silver_coin_frond");
        if (bar != null) {
            VaultData.GoldProduct bp = VaultData.get().goldProducts.get("silver_bar_1kg");
            int each = bp == null ? 1000 : Refining.cost(bp);
            if (ag >= each) { out.add(new ItemStack(bar, ag / each)); ag %= each; }
        }
        VaultData.GoldProduct cp = VaultData.get().goldProducts.get("silver_coin_frond");
        if (coin != null && cp != null && ag > 0) {
            // Grams per troy ounce. For example, 500 grams with a 1 oz coin gives floor(500 /
            // 31.1035) = 16 coins.
            int k = (int) Math.floor(ag / (cp.ounces() * Refining.OZ));
            if (k > 0) out.add(new ItemStack(coin, k));
        }
        return out;
    }

    @Override
    protected ContainerData data() {
        return new ContainerData() {
            // These values are sent to the client as shorts, so each must stay below 32768; the
            // 20000-gram cap plus one refunded cast fits. In slot 4, bit 1 means working and bit 2
            // means blocked, on top of flagsDisabled.
            @Override public int get(int index) {
                return switch (index) {
                    case 0 -> grams;
                    case 1 -> selectedIndex();
                    case 2 -> permille(progress, needed);
                    case 3 -> {
                        List<VaultData.GoldProduct> bars = Refining.bars();
                        yield bars.isEmpty() ? 0 : Refining.cost(bars.get(selectedIndex()));
                    }
                    case 4 -> flagsDisabled() | (working ? WORKING : 0) | (blocked ? BLOCKED : 0);
                    case 5 -> silverGrams;
                    default -> 0;
                };
            }
            // Read-only: the client can never write these slots.
            @Override public void set(int index, int value) {}
            @Override public int getCount() { return 6; }
        };
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        // The blocked flag is not saved; the next tick sets it again.
        tag.putInt("grams", grams);
        tag.putInt("silverGrams", silverGrams);
        tag.putLong("meltAu", meltAu);
        tag.putLong("meltAg", meltAg);
        tag.putString("selected", selected);
        tag.putBoolean("working", working);
        tag.putInt("progress", progress);
        tag.putInt("needed", needed);
        tag.putString("castProduct", castProduct);
        tag.putInt("castCost", castCost);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        grams = tag.getInt("grams");
        silverGrams = tag.getInt("silverGrams");
        meltAu = tag.getLong("meltAu");
        meltAg = tag.getLong("meltAg");
        selected = tag.getString("selected");
        working = tag.getBoolean("working");
        progress = tag.getInt("progress");
        needed = tag.getInt("needed");
        castProduct = tag.getString("castProduct");
        castCost = tag.getInt("castCost");
    }
}
