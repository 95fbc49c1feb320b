/*
 * Supplies Jade block tooltips for refinery machines, furniture, wine racks, casks and bullion
 * piles. On the server, appendServerData identifies the block entity type and writes a Kind number
 * plus that kind's readings into a tag. On the client, appendTooltip switches on Kind and turns
 * those readings into translated lines. Both halves must agree on the tag keys and Kind numbers
 * defined here, so a change on one side needs the same change on the other. state reduces machine
 * flags to one word, and machine renders that word.
 */
package com.obnerel.tycoonvault.jadeintegration;

import com.obnerel.tycoonvault.block.BullionStackBlockEntity;
import com.obnerel.tycoonvault.block.CaskBlockEntity;
import com.obnerel.tycoonvault.block.FurnitureBlockEntity;
import com.obnerel.tycoonvault.block.WineRackBlockEntity;
import com.obnerel.tycoonvault.refinery.CastingStationBlockEntity;
import com.obnerel.tycoonvault.refinery.ElectrolysisCellBlockEntity;
import com.obnerel.tycoonvault.refinery.PartingFurnaceBlockEntity;
import com.obnerel.tycoonvault.refinery.RefineryBlockEntity;
import com.obnerel.tycoonvault.refinery.Refining;
import com.obnerel.tycoonvault.refinery.TankHouseBlockEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/** Jade tooltip for the vault's machines and storage blocks: state, progress, contents and energy. */
public class VaultInfoProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {

    /**
     * One shared instance serves as both the server data provider and the client component.
     */
    public static final VaultInfoProvider INSTANCE = new VaultInfoProvider();
    /**
     * Used as the provider id and as the config toggle checked before any tooltip line is added.
     */
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("tycoonvault", "vault_info");

    private static final String K_KIND = "Kind";
    private static final String K_STATE = "State";
    private static final String K_PROGRESS = "Progress";
    private static final String K_UG = "Ug";
    private static final String K_GRAMS = "Grams";
    private static final String K_COST = "Cost";
    private static final String K_ENERGY = "Energy";
    private static final String K_COUNT = "Count";
    private static final String K_SLOTS = "Slots";

    /**
     * Kind codes start at 1 because getInt returns 0 for a missing key. A block entity matching no
     * branch writes no Kind, so the client falls to the default case and shows nothing.
     */
    private static final int FURNACE = 1;
    private static final int CELL = 2;
    private static final int CASTING = 3;
    private static final int FURNITURE = 4;
    private static final int RACK = 5;
    private static final int CASK = 6;
    private static final int STACK = 7;
    private static final int HALL = 8;
    private static final String K_NAME = "Name";

    private VaultInfoProvider() {
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        BlockEntity be = accessor.getBlockEntity();
        if (be instanceof PartingFurnaceBlockEntity f) {
            data.putInt(K_KIND, FURNACE);
            // Furnace readings come from indexed data values: 3 holds the state flags, 1 the
            // progress and 4 the energy. The buffer is written as a long under Ug.
            data.putString(K_STATE, state(f.dataValue(3)));
            data.putInt(K_PROGRESS, f.dataValue(1));
            data.putLong(K_UG, f.buffer());
            // bit 0x20: the machine reports energy
            if ((f.dataValue(3) & 0x20) != 0) {
                data.putInt(K_ENERGY, f.dataValue(4));
            }
        } else if (be instanceof ElectrolysisCellBlockEntity c) {
            data.putInt(K_KIND, CELL);
            // For the cell, index 2 holds the flags, 0 the progress, 1 the energy and 3 the speed.
            // Energy is written only when POWERED is set, so its presence in the tag tells the
            // client whether to show an energy line.
            int flags = c.dataValue(2);
            data.putString(K_STATE, state(flags));
            data.putInt(K_PROGRESS, c.dataValue(0));
            data.putInt("Speed", c.dataValue(3));
            if ((flags & ElectrolysisCellBlockEntity.POWERED) != 0) {
                data.putInt(K_ENERGY, c.dataValue(1));
            }
        } else if (be instanceof TankHouseBlockEntity h) {
            data.putInt(K_KIND, HALL);
            int flags = h.dataValue(2);
            // An unformed hall reports "unformed" whatever its flags say, and the client then
            // skips the basin line.
            data.putString(K_STATE, h.formed() ? state(flags) : "unformed");
            data.putInt(K_PROGRESS, h.dataValue(0));
            data.putInt("Basins", h.dataValue(3));
            data.putInt("Rate", h.dataValue(4));
            if ((flags & TankHouseBlockEntity.POWERED) != 0) {
                data.putInt(K_ENERGY, h.dataValue(1));
            }
        } else if (be instanceof CastingStationBlockEntity s) {
            data.putInt(K_KIND, CASTING);
            // The casting station keeps its flags at index 4, its progress at 2 and its cost at 3;
            // grams and silver come from accessor methods.
            data.putString(K_STATE, state(s.dataValue(4)));
            data.putInt(K_PROGRESS, s.dataValue(2));
            data.putInt(K_GRAMS, s.grams());
            data.putInt(K_COST, s.dataValue(3));
            data.putInt("Silver", s.silverGrams());
        } else if (be instanceof FurnitureBlockEntity fur) {
            data.putInt(K_KIND, FURNITURE);
            // The filled count is the kind's size minus the free slots; a size of 4 with 1 free
            // gives 3 of 4.
            data.putInt(K_COUNT, fur.kind().size() - fur.free());
            data.putInt(K_SLOTS, fur.kind().size());
        } else if (be instanceof WineRackBlockEntity rack) {
            data.putInt(K_KIND, RACK);
            // Counts the non-empty rack slots, while the slot total comes from the fixed SIZE.
            int n = 0;
            for (ItemStack stack : rack.getItems()) {
                if (!stack.isEmpty()) {
                    n++;
                }
            }
            data.putInt(K_COUNT, n);
            data.putInt(K_SLOTS, WineRackBlockEntity.SIZE);
        } else if (be instanceof CaskBlockEntity cask) {
            data.putInt(K_KIND, CASK);
            // An unfilled cask reports 0 units without reading its cask data.
            data.putInt(K_COUNT, cask.filled() ? cask.cask().units() : 0);
            data.putInt(K_SLOTS, CaskBlockEntity.CAPACITY);
        } else if (be instanceof BullionStackBlockEntity pile) {
            data.putInt(K_KIND, STACK);
            data.putInt(K_COUNT, pile.count());
            // The top item's description id is sent as a string and translated on the client.
            data.putString(K_NAME, pile.top().getDescriptionId());
        }
    }

    /**
     * Turns flag bits into one state word with a fixed priority: disabled, then no power, no fuel,
     * blocked, working, otherwise idle. With both NO_POWER and WORKING set, the result is
     * no_power.
     */
    private static String state(int flags) {
        if ((flags & RefineryBlockEntity.DISABLED) != 0) {
            return "disabled";
        }
        if ((flags & RefineryBlockEntity.NO_POWER) != 0) {
            return "no_power";
        }
        if ((flags & RefineryBlockEntity.NO_FUEL) != 0) {
            return "no_fuel";
        }
        if ((flags & RefineryBlockEntity.BLOCKED) != 0) {
            return "blocked";
        }
        if ((flags & RefineryBlockEntity.WORKING) != 0) {
            return "working";
        }
        return "idle";
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // This is Jade's per-provider config switch; when it is off, nothing is added.
        if (!config.get(UID)) {
            return;
        }
        CompoundTag d = accessor.getServerData();
        switch (d.getInt(K_KIND)) {
            case FURNACE -> {
                machine(tooltip, d);
                tooltip.add(Component.translatable("jade.tycoonvault.furnace.buffer",
                        Refining.formatGrams(d.getLong(K_UG))));
                if (d.contains(K_ENERGY)) {
                    // Energy is divided by 10 with integer division, so a stored 735 shows as 73.
                    tooltip.add(Component.translatable("jade.tycoonvault.cell.energy", d.getInt(K_ENERGY) / 10));
                }
            }
            case CELL -> {
                machine(tooltip, d);
                // Speed is sent in thousandths, so 1500 displays as "1.50".
                if (d.getInt("Speed") > 1000) { // anything over normal gets the number
                    tooltip.add(Component.translatable("jade.tycoonvault.cell.speed",
                            String.format("%.2f", d.getInt("Speed") / 1000.0)));
                }
                if (d.contains(K_ENERGY)) {
                    tooltip.add(Component.translatable("jade.tycoonvault.cell.energy", d.getInt(K_ENERGY) / 10));
                }
            }
            case CASTING -> {
                machine(tooltip, d);
                tooltip.add(Component.translatable("jade.tycoonvault.casting.grams",
                        d.getInt(K_GRAMS), d.getInt(K_COST)));
                // The silver line appears only when the station holds some silver grams.
                if (d.getInt("Silver") > 0) {
                    tooltip.add(Component.translatable("jade.tycoonvault.casting.silver", d.getInt("Silver")));
                }
            }
            case FURNITURE -> tooltip.add(Component.translatable("jade.tycoonvault.furniture",
                    d.getInt(K_COUNT), d.getInt(K_SLOTS)));
            case RACK -> tooltip.add(Component.translatable("jade.tycoonvault.rack",
                    d.getInt(K_COUNT), d.getInt(K_SLOTS)));
            case CASK -> tooltip.add(Component.translatable("jade.tycoonvault.cask",
                    d.getInt(K_COUNT), d.getInt(K_SLOTS)));
            // The name arrives as a description id and is wrapped in a translatable component
            // here.
            case STACK -> tooltip.add(Component.translatable("jade.tycoonvault.stack",
                    d.getInt(K_COUNT), Component.translatable(d.getString(K_NAME))));
            case HALL -> {
                machine(tooltip, d);
                // Basins and rate are shown only for a formed hall; Rate is in hundredths, so 125
                // displays as "1.25".
                if (!d.getString(K_STATE).equals("unformed")) {
                    tooltip.add(Component.translatable("jade.tycoonvault.hall.basins",
                            d.getInt("Basins"), String.format("%.2f", d.getInt("Rate") / 100.0)));
                }
                if (d.contains(K_ENERGY)) {
                    tooltip.add(Component.translatable("jade.tycoonvault.cell.energy", d.getInt(K_ENERGY) / 10));
                }
            }
            default -> {
            }
        }
    }

    /**
     * The working state includes progress divided by 10, so 456 shows 45. Every other state word,
     * including "unformed", maps to a key named after itself.
     */
    private static void machine(ITooltip tooltip, CompoundTag d) {
        String state = d.getString(K_STATE);
        if (state.equals("working")) {
            tooltip.add(Component.translatable("jade.tycoonvault.state.working", d.getInt(K_PROGRESS) / 10));
        } else {
            tooltip.add(Component.translatable("jade.tycoonvault.state." + state));
        }
    }
}
