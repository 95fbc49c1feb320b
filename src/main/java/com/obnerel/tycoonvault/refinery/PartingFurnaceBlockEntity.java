/*
 * Melts one accepted part at a time from the input slot into a microgram pool of gold. When energy
 * mode is on and enough is stored, each tick of work costs a fixed amount of grid energy;
 * otherwise it burns fuel from the fuel slot. Each server tick burns down lit fuel, moves whole
 * anodes from the pool to the output slot, starts a new part if idle, then advances the melt.
 * Energy arrives only through the receive-only storage view. Whatever pool is left rides the
 * dropped item as a residue component, which is added back when the block is placed.
 */
package com.obnerel.tycoonvault.refinery;

import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * The parting furnace, run on fuel or, when enabled, on grid energy. Each part is melted down over
 * a number of ticks and its gold goes into a microgram pool. Whole gold anodes come out of the pool
 * automatically; what is left rides the dropped block as residue.
 */
public class PartingFurnaceBlockEntity extends RefineryBlockEntity {
    public static final int IN = 0;
    public static final int FUEL = 1;
    public static final int OUT = 2;

    /**
     * Ticks of fuel left; burnTotal keeps the full burn time of the last fuel item so the menu can
     * show the fraction remaining.
     */
    private int burn;
    private int burnTotal;
    /**
     * Gold waiting to become anodes, in micrograms; each anode takes Refining.ANODE_UG from it.
     */
    private long buffer;

    private int progress;
    /**
     * Ticks the current part needs; zero means idle, which busy() and the start-of-part check rely
     * on.
     */
    private int needed;
    /**
     * Registry id and gold yield of the part being melted, kept so leftovers() can hand the part
     * back whole if the block breaks mid-melt.
     */
    private String workItem = "";
    private long workUg;

    private boolean blocked;

    // Grid energy store; insert-only, filled through the storage below.
    private int energy;
    private boolean usedEnergy;

    private final IEnergyStorage storage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            if (!energyOn())
                return 0;
            // Takes only up to the free space, so an offer of 1000 with 300 free takes 300; a full
            // store returns 0 without marking the block changed.
            int taken = Math.min(energyCapacity() - energy, toReceive);
            if (taken <= 0)
                return 0;
            if (!simulate) {
                energy += taken;
                setChanged();
            }
            return taken;
        }

        @Override
        public int extractEnergy(int toExtract, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return energy;
        }

        @Override
        public int getMaxEnergyStored() {
            // Reports zero capacity while energy mode is off, consistent with canReceive.
            return energyOn() ? energyCapacity() : 0;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return energyOn();
        }
    };

    public PartingFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MILLER_FURNACE.get(), pos, state, RefineryBlock.Kind.FURNACE);
    }

    public static boolean energyOn() {
        return Config.FURNACE_ENERGY.get() && Refining.enabled();
    }

    public static int energyCapacity() {
        // Capacity is never below one tick's draw, so a full store can always pay for at least one
        // tick of work.
        return Math.max(Config.FURNACE_ENERGY_PER_TICK.get(), Config.FURNACE_ENERGY_CAPACITY.get());
    }

    public IEnergyStorage energyStorage() {
        return storage;
    }

    public int energy() {
        return energy;
    }

    public int burn() {
        return burn;
    }

    public long buffer() {
        return buffer;
    }

    public boolean busy() {
        return needed > 0;
    }

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        if (!Refining.enabled()) {
            setActive(level, pos, state, false);
            return;
        }
        boolean changed = false;
        int perTick = Config.FURNACE_ENERGY_PER_TICK.get();
        // Grid energy can run the work only while enough is stored for this tick.
        boolean fromEnergy = Config.FURNACE_ENERGY.get() && energy >= perTick;
        usedEnergy = false;

        // Lit fuel burns down unless grid energy is carrying an open part.
        if (burn > 0 && (!fromEnergy || needed <= 0)) {
            burn--;
        }
        // Flushing first frees pool space, so the check below can start a new part in the same
        // tick.
        changed |= flush(); // emit whole anodes

        // Take the next part once idle and the pool is below a whole anode.
        if (needed == 0 && buffer < Refining.ANODE_UG) {
            ItemStack input = items.get(IN);
            int ninetieths = Refining.ninetieths(input);
            if (ninetieths > 0) {
                workItem = BuiltInRegistries.ITEM.getKey(input.getItem()).toString();
                workUg = Refining.micrograms(ninetieths);
                needed = Refining.furnaceTicks(ninetieths);
                progress = 0;
                // One item is consumed per part; its gold is credited only when the melt
                // completes.
                input.shrink(1);
                changed = true;
            }
        }

        // Work, on grid energy if available, otherwise on fuel.
        if (needed > 0) {
            fromEnergy = fromEnergy && energy >= perTick;
            // Fuel is lit only when work is waiting and energy can't pay, so no fuel is spent
            // while idle.
            if (burn == 0 && !fromEnergy) {
                ItemStack fuel = items.get(FUEL);
                int burnTime = Refining.isFuel(fuel) ? fuel.getBurnTime(RecipeType.SMELTING) : 0;
                if (burnTime > 0) {
                    burn = burnTime;
                    burnTotal = burnTime;
                    // The remainder is read before shrinking because an emptied stack reports no
                    // item; it replaces the fuel only once the stack runs out, as a lava bucket
                    // leaves an empty bucket.
                    ItemStack remainder = fuel.getCraftingRemainingItem();
                    fuel.shrink(1);
                    if (fuel.isEmpty())
                        items.set(FUEL, remainder);
                    changed = true;
                }
            }
            if (fromEnergy || burn > 0) {
                if (fromEnergy) {
                    energy -= perTick;
                    usedEnergy = true;
                }
                progress++;
                // Example: needed 120 completes on the 120th paid tick, adding workUg to the pool
                // and returning to idle; the flush then emits an anode that tick if the pool
                // covers one and the output has room.
                if (progress >= needed) {
                    buffer += workUg;
                    workItem = "";
                    workUg = 0;
                    needed = 0;
                    progress = 0;
                    flush();
                }
                changed = true;
            }
        }

        // Idle with a whole anode still pooled means the flush found the output full.
        blocked = needed == 0 && buffer >= Refining.ANODE_UG;
        setActive(level, pos, state, burn > 0 || usedEnergy);
        if (changed)
            setChanged();
    }

    /** Emits any whole anodes the pool can spare. */
    private boolean flush() {
        boolean moved = false;
        ItemStack anode = new ItemStack(ModItems.GOLD_ANODE.get());
        // One anode per pass; a pool of 2.5 anodes with room emits two and keeps half an anode.
        while (buffer >= Refining.ANODE_UG && canTake(OUT, anode)) {
            give(OUT, anode);
            buffer -= Refining.ANODE_UG;
            moved = true;
        }
        return moved;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        if (buffer > 0)
            builder.set(ModComponents.RESIDUE.get(), buffer);
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        Long residue = input.get(ModComponents.RESIDUE.get());
        // Residue is added to the pool rather than replacing it.
        if (residue != null && residue > 0)
            buffer += residue;
    }

    @Override
    public List<ItemStack> leftovers() {
        List<ItemStack> out = new ArrayList<>();
        // Only an unfinished part comes back; an id missing from the registry resolves to air and
        // yields nothing.
        if (needed > 0 && !workItem.isEmpty()) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(workItem));
            if (item != Items.AIR)
                out.add(new ItemStack(item));
        }
        return out;
    }

    @Override
    protected ContainerData data() {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    // Progress is sent as permille: progress 30 of needed 120 gives 250.
                    case 0 -> permille(burn, burnTotal); // fuel
                    case 1 -> permille(progress, needed); // work
                    // The pool in milligrams, capped at 32000 to fit a synced value; 2,500,000 µg
                    // reads 2500.
                    case 2 -> (int) Math.min(32000, buffer / 1_000);
                    // Working needs both an open part and a paid tick; no-fuel shows only for a
                    // stalled part with nothing burnable in the fuel slot; bit 32 marks energy
                    // mode.
                    case 3 -> flagsDisabled()
                            | (busy() && (burn > 0 || usedEnergy) ? WORKING : 0)
                            | (blocked ? BLOCKED : 0)
                            | (busy() && burn == 0 && !usedEnergy && !Refining.isFuel(items.get(FUEL)) ? NO_FUEL : 0)
                            | (Config.FURNACE_ENERGY.get() ? 32 : 0); // energy mode
                    case 4 -> permille(energy, energyCapacity());
                    // Synced values are kept within 15 bits and rebuilt as low + high × 32768;
                    // 50000 sends 17232 and 1.
                    case 5 -> energy & 0x7FFF; // stored, low 15
                    case 6 -> energy >>> 15 & 0x7FFF; // stored, high 15
                    case 7 -> energyCapacity() & 0x7FFF; // capacity, low 15
                    case 8 -> energyCapacity() >>> 15 & 0x7FFF; // capacity, high 15
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return 9;
            }
        };
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        // usedEnergy and blocked are not saved because each tick recomputes them.
        tag.putInt("burn", burn);
        tag.putInt("burnTotal", burnTotal);
        tag.putLong("buffer", buffer);
        tag.putInt("progress", progress);
        tag.putInt("needed", needed);
        tag.putString("workItem", workItem);
        tag.putLong("workUg", workUg);
        tag.putInt("energy", energy);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        burn = tag.getInt("burn");
        burnTotal = tag.getInt("burnTotal");
        buffer = tag.getLong("buffer");
        progress = tag.getInt("progress");
        needed = tag.getInt("needed");
        workItem = tag.getString("workItem");
        workUg = tag.getLong("workUg");
        energy = tag.getInt("energy");
    }
}
