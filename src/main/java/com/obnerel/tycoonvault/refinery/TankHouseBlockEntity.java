package com.obnerel.tycoonvault.refinery;

import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Tank House controller: consumes gold anodes and refines them into grain over time,
 * paying FE for the work when energy is configured.
 *
 * It only works while the structure is formed. The port blocks don't tick on their own:
 * they forward items and energy to this controller.
 */
public class TankHouseBlockEntity extends RefineryBlockEntity {

    public static final int IN = 0, OUT = 1;

    /** Status flag bits. */
    public static final int FORMED = 64, POWERED = 32;

    /** Recheck interval for the structure, in ticks. */
    public static final int CHECK_INTERVAL = 40;

    /** Must advance within this many ticks or the glow goes off. */
    private static final int GLOW_AFTER = 30;

    /** Minimum ticks between glow flips, so the structure isn't re-rendered constantly. */
    private static final int GLOW_MIN_CHANGE = 20;

    private boolean working;
    /** Progress into the current anode, out of 1,000,000. */
    private long progress;
    private int energy;
    /** Fractional FE carried over between steps (scaled by 1,000,000). */
    private long acc;

    /** Cached geometry: marked length and number of basins. */
    private int len, basins;
    private boolean formed;
    /** Set whenever the structure should be rechecked on the next tick. */
    private boolean checkRequested = true;

    /** Set on load: the saved len is unconfirmed, so the first successful check re-marks the structure. */
    private boolean resync = true;

    /** Ticks since the last structure check. */
    private int sinceCheck;

    private int errorKind;
    private int errX, errY, errZ;

    /** STALLED = not enough energy, BLOCKED = no room for the output. */
    private boolean stalled, blocked;
    /** Whether the structure is currently shown glowing. */
    private boolean glowing;
    /** Game time of the last progress; starts far in the past. */
    private long lastProgressTick = Long.MIN_VALUE / 2;
    /**
     * Half of Long.MIN_VALUE lets "now - lastGlowChange" be computed without overflow, so the
     * first glow change is allowed at once.
     */
    private long lastGlowChange = Long.MIN_VALUE / 2;

    private final IEnergyStorage storage = new IEnergyStorage() {
        @Override public int receiveEnergy(int toReceive, boolean simulate) {
            // Accepts nothing while energy costs nothing or the Tank House is disabled, so no FE
            // piles up that would never be spent.
            if (Config.TANK_HOUSE_ENERGY_PER_GRAM.get() <= 0 || !Refining.tankHouseEnabled()) return 0;
            // Stored energy can sit above a capacity that was lowered in config; the difference is
            // then negative and the next line refuses the transfer.
            int take = Math.min(capacity() - energy, toReceive);
            if (take <= 0) return 0;
            if (!simulate) { energy += take; setChanged(); }
            return take;
        }
        @Override public int extractEnergy(int toExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return energy; }
        @Override public int getMaxEnergyStored() { return Config.TANK_HOUSE_ENERGY_PER_GRAM.get() > 0 ? capacity() : 0; }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return Config.TANK_HOUSE_ENERGY_PER_GRAM.get() > 0; }
    };

    public TankHouseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TANK_HOUSE.get(), pos, state, RefineryBlock.Kind.TANK_HOUSE);
    }

    /** Clamped to at least 1000 FE. */
    public static int capacity() { return Math.max(1000, Config.TANK_HOUSE_ENERGY_CAPACITY.get()); }

    public IEnergyStorage energyStorage() { return storage; }

    // ---- Accessors. ----

    public int energy() { return energy; }

    public boolean formed() { return formed; }

    public int basins() { return basins; }

    public boolean working() { return working; }

    public boolean stalled() { return stalled; }

    // ---- Geometry. ----

    public int errorKind() { return errorKind; }

    /** Requests a structure check on the next server tick. */
    public void requestCheck() { checkRequested = true; }

    /**
     * Validates the structure and updates the marked blocks, the controller state
     * and the capabilities to match.
     */
    public void checkNow() {
        if (level == null || level.isClientSide) return;
        checkRequested = false;
        sinceCheck = 0;

        BlockState state = getBlockState();
        Direction facing = state.getValue(RefineryBlock.FACING);
        TankHouse.Result result = TankHouse.check(level, worldPosition, facing);
        // Inconclusive result: leave everything as it is.
        if (result.unknown()) return;
        errorKind = result.missing();
        errX = result.dx() + 1; errY = result.dy() + 1; errZ = result.dz();

        if (result.ok()) {
            int newLen = TankHouse.length(result.basins());
            // Skips re-marking on every periodic check while the structure is unchanged.
            if (formed && result.unmarked() == 0 && len == newLen && !resync) return; // nothing changed

            resync = false;
            // Without this, blocks past a shorter new length would stay marked.
            if (len > 0 && len != newLen) {
                // Length changed: unmark the old extent first.
                TankHouse.mark(level, worldPosition, facing, len, false, false);
            }
            TankHouse.mark(level, worldPosition, facing, newLen, true, glowing);
            len = newLen;
            basins = result.basins();
            formed = true;
            setControllerState(true, glowing);
            // Ports expose capabilities only while the controller is formed, so cached lookups
            // must be refreshed whenever that changes.
            level.invalidateCapabilities(worldPosition);
            setChanged();
        } else if (formed || len > 0) {
            // Unmark our own previous length, at least the minimum of 3.
            TankHouse.mark(level, worldPosition, facing, Math.max(len, 3), false, false);
            len = 0; basins = 0; formed = false; glowing = false;
            setControllerState(false, false);
            level.invalidateCapabilities(worldPosition);
            setChanged();
        }
    }

    /** Updates the controller block's FORMED and ACTIVE properties. */
    private void setControllerState(boolean formed, boolean active) {
        BlockState now = level.getBlockState(worldPosition);
        // The block may already have been replaced; properties are only written onto a controller
        // block.
        if (!(now.getBlock() instanceof TankHouseControllerBlock)) return;
        BlockState next = now.setValue(TankHouse.FORMED, formed).setValue(RefineryBlock.ACTIVE, active);
        if (next != now) level.setBlock(worldPosition, next, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
    }

    @Override
    public void dismantle(Level level, BlockState state) {
        if (len > 0) {
            TankHouse.mark(level, worldPosition, state.getValue(RefineryBlock.FACING), len, false, false);
            len = 0; formed = false;
        }
    }

    @Override
    public List<ItemStack> leftovers() {
        // Only the anode in progress is returned, whole; partial progress is dropped.
        return working ? List.of(new ItemStack(ModItems.GOLD_ANODE.get())) : List.of();
    }

    // ---- Simulation. ----

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        // Recheck on request or every CHECK_INTERVAL ticks.
        if (checkRequested || ++sinceCheck >= CHECK_INTERVAL) checkNow();

        // Both flags describe this tick only and are recomputed from scratch.
        stalled = blocked = false;
        boolean changed = false;
        long now = level.getGameTime();
        if (formed && Refining.tankHouseEnabled()) {
            long work = Refining.tankHouseWorkPerTick(basins);
            int perGram = Config.TANK_HOUSE_ENERGY_PER_GRAM.get();
            ItemStack grain = Refining.grain();

            // Large work values can finish several anodes in one tick; 64 passes caps that.
            for (int guard = 0; guard++ < 64; ) { // bounded number of passes per tick
                // A finished anode stays at full progress until the grain fits, and is retried
                // next tick.
                if (working && progress >= Refining.ANODE_UG) {
                    if (!canTake(OUT, grain)) { blocked = true; break; }
                    give(OUT, grain);
                    working = false; progress = 0; acc = 0; changed = true;
                }

                if (!working) {
                    ItemStack in = items.get(IN);
                    if (work <= 0 || in.isEmpty() || !Refining.isAnode(in)) break;
                    // Check output space before consuming the anode.
                    if (!canTake(OUT, grain)) { blocked = true; break; }
                    // The anode is consumed only after output space is confirmed, so a full output
                    // never swallows it.
                    in.shrink(1);
                    working = true; progress = 0; acc = 0; changed = true;
                }

                // Work of 0, e.g. from a basin count yielding none, ends the tick instead of
                // looping 64 times.
                if (work <= 0) break;
                long step = Math.min(work, Refining.ANODE_UG - progress);
                if (perGram > 0) {
                    // Cost is perGram FE per full anode, paid in whole FE with the remainder kept
                    // in acc. With perGram 3 and steps of 250000: 750000 gives 0 FE, then 1500000
                    // gives 1 FE and leaves 500000. Over 1,000,000 progress exactly perGram is
                    // charged, so acc returns to 0.
                    long due = acc + step * perGram;
                    long take = due / Refining.ANODE_UG;
                    // Energy is checked before deducting, so progress never advances unpaid; acc
                    // is left unchanged on a stall.
                    if (energy < take) { stalled = true; break; }
                    energy -= (int) take;
                    acc = due % Refining.ANODE_UG;
                }
                progress += step;
                work -= step;
                lastProgressTick = now;
                changed = true;
            }
        }

        // Hysteresis: turn the glow off when idle, but don't keep flipping and re-rendering.
        boolean want = now - lastProgressTick < GLOW_AFTER;
        // Glow changes need both a change in demand and GLOW_MIN_CHANGE ticks since the last one.
        if (formed && want != glowing && now - lastGlowChange >= GLOW_MIN_CHANGE) {
            glowing = want; lastGlowChange = now;
            TankHouse.mark(level, pos, state.getValue(RefineryBlock.FACING), len, true, glowing);
            setControllerState(true, glowing);
        } else if (!formed && glowing) {
            glowing = false;
            setControllerState(false, false);
        }

        if (changed) setChanged();
    }

    // ---- GUI sync + NBT. ----

    @Override
    protected ContainerData data() {
        return new ContainerData() {
            @Override public int get(int i) {
                return switch (i) {
                    case 0 -> permille(progress, Refining.ANODE_UG);
                    case 1 -> permille(energy, capacity());
                    // Bits: 1 working, 2 blocked, 4 stalled, 8 disabled in config, POWERED,
                    // FORMED.
                    case 2 -> flagsDisabled()
                        | (Config.TANK_HOUSE.get() ? 0 : DISABLED)
                        | (working && !stalled && !blocked && formed ? WORKING : 0)
                        | (blocked ? BLOCKED : 0)
                        | (stalled ? NO_POWER : 0)
                        | (Config.TANK_HOUSE_ENERGY_PER_GRAM.get() > 0 ? POWERED : 0)
                        | (formed ? FORMED : 0);
                    case 3 -> basins;
                    // Throughput in hundredths of a gram per second.
                    case 4 -> (int) Math.min(Short.MAX_VALUE,
                        Math.round(Refining.tankHouseGramsPerSecond(basins) * 100.0));
                    // Energy and capacity split into 15-bit halves, since container data syncs as shorts.
                    case 5 -> energy & 0x7FFF;
                    // Example: 40000 FE syncs as 7232 and 1; the screen rebuilds 1 * 32768 + 7232.
                    case 6 -> energy >>> 15;
                    case 7 -> capacity() & 0x7FFF;
                    case 8 -> capacity() >>> 15;
                    // Reason the structure isn't formed; 0 while formed.
                    case 9 -> formed ? 0 : errorKind;
                    case 10 -> errX;
                    case 11 -> errY;
                    case 12 -> errZ;
                    default -> 0;
                };
            }

            @Override public void set(int i, int value) {}

            @Override public int getCount() { return 13; }
        };
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        // Stalled, blocked and glow state are not saved; the next tick recomputes them.
        tag.putBoolean("working", working);
        tag.putLong("progress", progress);
        tag.putInt("energy", energy);
        tag.putLong("acc", acc);
        tag.putInt("len", len);
        tag.putInt("basins", basins);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        working = tag.getBoolean("working");
        progress = tag.getLong("progress");
        energy = tag.getInt("energy");
        acc = tag.getLong("acc");
        len = tag.getInt("len");
        basins = tag.getInt("basins");
        // Trust the saved length until the first check confirms it.
        formed = len > 0;
        checkRequested = true;
        resync = true;  // saved len is unconfirmed, the first check has to re-mark.
    }
}
