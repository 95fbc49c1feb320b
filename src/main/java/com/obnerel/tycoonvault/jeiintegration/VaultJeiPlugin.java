/*
 * Registers the refinery with JEI: one RefineryCategory per kind, each machine item as the
 * catalyst of its category, then recipe pages and item info pages. Every registration builds its
 * identifier through RefineryCategory.type, so categories, catalysts and recipes meet on the same
 * ids. Furnace pages come from every registered item carrying the refinable tag, the cell has one
 * fixed anode-to-grain page, and casting pages come from Refining.bars with inputs chosen per bar.
 * Yield fractions and casting costs are computed once here and stored in each Step for drawing.
 */
package com.obnerel.tycoonvault.jeiintegration;

import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.refinery.Refining;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.registry.ModTags;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The annotation lets JEI find and create this class, using the implicit public no-argument
 * constructor.
 */
@JeiPlugin
public class VaultJeiPlugin implements IModPlugin {
        /**
         * JEI keys the plugin by this id, so it has to stay unique and unchanged.
         */
        private static final ResourceLocation UID =
                        ResourceLocation.fromNamespaceAndPath("tycoonvault", "jei");

        @Override public ResourceLocation getPluginUid() { return UID; }

        @Override
        public void registerCategories(IRecipeCategoryRegistration registration) {
                IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
                // Each machine stack also becomes its category's icon.
                registration.addRecipeCategories(
                                new RefineryCategory(gui, RefineryCategory.Kind.FURNACE,
                                                new ItemStack(ModItems.MILLER_FURNACE.get())),
                                new RefineryCategory(gui, RefineryCategory.Kind.CELL,
                                                new ItemStack(ModItems.ELECTROLYSIS_CELL.get())),
                                new RefineryCategory(gui, RefineryCategory.Kind.CASTING,
                                                new ItemStack(ModItems.CASTING_STATION.get())));
        }

        @Override
        public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
                // Ties each machine to its category, so looking up the machine's uses in JEI leads
                // to that category's pages.
                registration.addRecipeCatalyst(new ItemStack(ModItems.MILLER_FURNACE.get()),
                                RefineryCategory.type(RefineryCategory.Kind.FURNACE));
                registration.addRecipeCatalyst(new ItemStack(ModItems.ELECTROLYSIS_CELL.get()),
                                RefineryCategory.type(RefineryCategory.Kind.CELL));
                registration.addRecipeCatalyst(new ItemStack(ModItems.CASTING_STATION.get()),
                                RefineryCategory.type(RefineryCategory.Kind.CASTING));
        }

        @Override
        public void registerRecipes(IRecipeRegistration registration) {
                // Built once and reused as furnace output, cell input and output, the fallback
                // casting input, and info targets.
                ItemStack anode = new ItemStack(ModItems.GOLD_ANODE.get());
                ItemStack grain = new ItemStack(ModItems.FINE_GOLD_GRAIN.get());

                /* furnace: one page per refinable item, each with its yield */
                List<RefineryCategory.Step> furnace = new ArrayList<>();
                // Walks the whole item registry, so any item with the refinable tag gets its own
                // page.
                for (Item item : BuiltInRegistries.ITEM) {
                        ItemStack stack = item.getDefaultInstance();
                        // The tag is tested on the item's default instance; an empty default
                        // instance is skipped before the tag test.
                        if (stack.isEmpty() || !stack.is(ModTags.REFINABLE_GOLD)) continue;
                        // Refining.ninetieths reads the yield from the stack; cost stays 0 because
                        // only casting pages use it.
                        furnace.add(new RefineryCategory.Step(RefineryCategory.Kind.FURNACE, List.of(stack),
                                        anode, Refining.ninetieths(stack), 0));
                }
                registration.addRecipes(RefineryCategory.type(RefineryCategory.Kind.FURNACE), furnace);

                /* cell: a single generic page, anode to grain */
                registration.addRecipes(RefineryCategory.type(RefineryCategory.Kind.CELL),
                                List.of(new RefineryCategory.Step(RefineryCategory.Kind.CELL,
                                                List.of(anode), grain, 0, 0)));

                /* casting: one page per bar product; silver bars take any remeltable silver product */
                List<RefineryCategory.Step> casting = new ArrayList<>();
                // Collects the remeltable silver products once; every silver bar page then uses
                // this one list.
                List<ItemStack> silverIn = new ArrayList<>();
                for (VaultData.GoldProduct p : VaultData.get().goldProducts.values()) {
                        GoldItem gold = ModItems.gold(p.id());
                        // A product is kept only if it is silver, has an item from ModItems.gold,
                        // and Refining.remelt returns a non-null result for it.
                        if (p.silver() && gold != null && Refining.remelt(new ItemStack(gold)) != null)
                                silverIn.add(new ItemStack(gold));
                }
                for (VaultData.GoldProduct p : Refining.bars()) {
                        // Silver bars list the collected silver products as alternatives; gold
                        // bars, or silver bars when nothing qualified, take fine gold grain.
                        List<ItemStack> in = (p.silver() && !silverIn.isEmpty()) ? silverIn
                                        : List.of(grain);
                        // Ninetieths stay 0 because only the furnace uses them.
                        casting.add(new RefineryCategory.Step(RefineryCategory.Kind.CASTING, in,
                                        Refining.bar(p), 0, Refining.cost(p)));
                }
                registration.addRecipes(RefineryCategory.type(RefineryCategory.Kind.CASTING), casting);

                /* info pages for the machines and intermediate items */
                registration.addIngredientInfo(new ItemStack(ModItems.MILLER_FURNACE.get()),
                                VanillaTypes.ITEM_STACK, Component.translatable("tycoonvault.jei.info.furnace"));
                registration.addIngredientInfo(new ItemStack(ModItems.ELECTROLYSIS_CELL.get()),
                                VanillaTypes.ITEM_STACK, Component.translatable("tycoonvault.jei.info.cell"));
                registration.addIngredientInfo(new ItemStack(ModItems.CASTING_STATION.get()),
                                VanillaTypes.ITEM_STACK, Component.translatable("tycoonvault.jei.info.casting"));
                // The tank house controller and rectifier module belong to no category here and
                // get only an info page.
                registration.addIngredientInfo(new ItemStack(ModItems.TANK_HOUSE_CONTROLLER.get()),
                                VanillaTypes.ITEM_STACK, Component.translatable("tycoonvault.jei.info.tank_house"));
                registration.addIngredientInfo(anode, VanillaTypes.ITEM_STACK,
                                Component.translatable("tycoonvault.jei.info.anode"));
                registration.addIngredientInfo(new ItemStack(ModItems.RECTIFIER_MODULE.get()),
                                VanillaTypes.ITEM_STACK, Component.translatable("tycoonvault.jei.info.rectifier"));
                registration.addIngredientInfo(grain, VanillaTypes.ITEM_STACK,
                                Component.translatable("tycoonvault.jei.info.grain"));
        }
}
