package com.obnerel.tycoonvault.refinery;

import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Anodes in, fine gold grain out, optionally paid for in energy.
 *
 * <p>When the buffer runs dry the batch <em>stalls</em> with its progress kept,
 * rather than finishing for free.</p>
 */
public class ElectrolysisCellBlockEntity extends RefineryBlockEntity {

    public static final int IN = 0;
    public static final int OUT = 1;
    public static final int UPGRADE_FIRST = 2;
    public static final int UPGRADE_COUNT = 4;
    public static final int POWERED = 32;

    private boolean working;
    private int progress;
    private int needed;
    private int energy;
    /** Remainder of the energy metering, so nothing rounds away. */
    private int acc;

    /** Sub-tick progress, milli-ticks, so fractional tick rates accumulate. */
    private int pacc;
    /** Out of FE mid-batch: holding, progress kept. */
    private boolean stalled;
    /** The output has no room for a grain. */
    private boolean blocked;

    /**
     * Receive-only energy buffer; it accepts energy only while a per-gram cost
     * is configured and refining is enabled.
     */
    private final IEnergyStorage storage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            // Refuses energy while no per-gram cost is configured or refining is off, so the
            // buffer does not fill for nothing.
            if (Config.ENERGY_PER_GRAM.get() <= 0 || !Refining.enabled()) return 0;
            // Capacity can drop below the stored energy after a config change. A negative amount
            // then means nothing is taken.
            int taken = Math.min(capacity() - energy, toReceive);
            if (taken <= 0) return 0;
            if (!simulate) {
                energy += taken;
                setChanged();
            }
            return taken;
        }
        @Override public int extractEnergy(int max, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return energy; }
        @Override public int getMaxEnergyStored() {
            return Config.ENERGY_PER_GRAM.get() > 0 ? capacity() : 0;
        }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return Config.ENERGY_PER_GRAM.get() > 0; }
    };

    public ElectrolysisCellBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ELECTROLYSIS_CELL.get(), pos, state, RefineryBlock.Kind.CELL);
    }

    /** Buffer size: at least 1000 FE, or one grain's base draw if larger. */
    public static int capacity() {
        // For example, a per-gram cost of 250 gives 1000, and a cost of 5000 gives 5000.
        return Math.max(1000, Config.ENERGY_PER_GRAM.get());
    }

    /** Installed upgrades, capped to the configured upgrade slots. */
    public int upgrades() {
        int n = 0;
        // Modules in slots beyond the configured count are ignored.
        int max = Math.min(UPGRADE_COUNT, Config.CELL_UPGRADE_SLOTS.get());
        for (int i = 0; i < max; i++) {
            if (items.get(UPGRADE_FIRST + i).is(ModItems.RECTIFIER_MODULE.get())) n++;
        }
        return n;
    }

    /** Speed multiplier, in permille, from the upgrades fitted. */
    public static int speedPermille(int upgrades) {
        // For example, 2 upgrades at 0.25 each give 1500 permille.
        return 1000 + (int) Math.round(upgrades * Config.CELL_UPGRADE_SPEED.get() * 1000);
    }

    /**
     * Energy a grain costs <em>with</em> these upgrades fitted; each upgrade
     * adds {@link Config#CELL_UPGRADE_ENERGY} of the base draw.
     */
    public static int energyPerGram(int upgrades) {
        int base = Config.ENERGY_PER_GRAM.get();
        if (base <= 0) return 0;
        // For example, a base of 400 with 2 upgrades at 0.5 gives 800. The result is clamped to
        // the int range.
        return (int) Math.min(Integer.MAX_VALUE,
                Math.round(base * (1.0 + upgrades * Config.CELL_UPGRADE_ENERGY.get())));
    }

    /** Seconds per grain with these upgrades — for the readout. */
    public static double secondsPerGram(int upgrades) {
        // For example, 200 cell ticks at 1500 permille give 200 * 1000 / 1500 / 20 ≈ 6.67 seconds.
        return Refining.cellTicks() * 1000.0 / speedPermille(upgrades) / 20.0;
    }

    public IEnergyStorage energyStorage() { return storage; }

    public int energy() { return energy; }
    public boolean stalled() { return stalled; }
    public boolean working() { return working; }

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        if (!Refining.enabled()) {
            setActive(level, pos, state, false);
            return;
        }
        boolean changed = false;
        // A single grain used only to test and fill the output slot.
        ItemStack grain = new ItemStack(ModItems.FINE_GOLD_GRAIN.get());
        if (!working) {
            ItemStack in = items.get(IN);
            if (!in.isEmpty() && in.is(ModItems.GOLD_ANODE.get())) {
                if (canTake(OUT, grain)) {
                    // The anode is consumed when the batch starts; one anode makes one grain.
                    in.shrink(1);
                    working = true;
                    progress = 0;
                    needed = Refining.cellTicks();
                    acc = 0;
                    pacc = 0;
                    changed = true;
                    blocked = false;
                } else {
                    blocked = true;
                }
            } else {
                blocked = false;
            }
        }
        // Cleared every tick, so a stall ends as soon as the buffer covers the next step.
        stalled = false;
        if (working) {
            int ups = upgrades();
            // Rectifiers raise both the speed and the energy draw.
            int per = energyPerGram(ups);
            // Progress accumulates in milli-ticks so fractional speeds survive
            // integer maths.
            long accumulated = pacc + (long) speedPermille(ups);
            // Whole ticks earned this tick: at least 1 and at most what remains. For example, 400
            // banked plus 1500 gives 1 step with 900 carried over.
            int steps = (int) Math.max(1, Math.min(accumulated / 1000, Math.max(1, needed - progress)));
            boolean ok = true;
            if (per > 0 && progress < needed) {
                // Meter the bath's power across the batch so it spreads over the
                // whole cell time, and stalls the moment the buffer runs dry. A finished
                // grain waiting for room in the output draws nothing.
                long fe = acc + (long) per * steps;
                int take = (int) (fe / needed);
                // On a stall, energy, acc, pacc and progress are all left as they were, so the
                // batch resumes exactly where it stopped.
                if (energy < take) {
                    ok = false;
                    stalled = true;
                } else {
                    energy -= take;
                    acc = (int) (fe % needed);
                }
            }
            if (ok) {
                pacc = (int) (accumulated % 1000);
                progress += steps;
                changed = true;
                if (progress >= needed) {
                    if (canTake(OUT, grain)) {
                        give(OUT, grain);
                        working = false;
                        progress = 0;
                        needed = 0;
                    } else {
                        // The grain is held at full progress until the output has room.
                        progress = needed;
                        blocked = true;
                    }
                }
            }
        }
        // The cell shows as active only while it is actually advancing, not while stalled.
        setActive(level, pos, state, working && !stalled);
        if (changed) setChanged();
    }

    @Override
    protected ContainerData data() {
        return new ContainerData() {
            @Override public int get(int index) {
                return switch (index) {
                    case 0 -> permille(progress, needed);
                    case 1 -> permille(energy, capacity());
                    case 2 -> flagsDisabled()
                            | (working && !stalled ? WORKING : 0)
                            | (blocked ? BLOCKED : 0)
                            | (stalled ? NO_POWER : 0)
                            | (Config.ENERGY_PER_GRAM.get() > 0 ? POWERED : 0);
                    case 3 -> speedPermille(upgrades());
                    // Seconds per grain, with upgrades fitted, in tenths.
                    case 4 -> (int) Math.min(Short.MAX_VALUE,
                            Math.round(secondsPerGram(upgrades()) * 10));
                    default -> 0;
                };
            }
            @Override public void set(int index, int value) {}
            @Override public int getCount() { return 5; }
        };
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        // The stalled and blocked flags are not saved; the next tick sets them again.
        tag.putBoolean("working", working);
        tag.putInt("progress", progress);
        tag.putInt("needed", needed);
        tag.putInt("energy", energy);
        tag.putInt("acc", acc);
        tag.putInt("pacc", pacc);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        working = tag.getBoolean("working");
        progress = tag.getInt("progress");
        needed = tag.getInt("needed");
        energy = tag.getInt("energy");
        acc = tag.getInt("acc");
        pacc = tag.getInt("pacc");
    }
}
