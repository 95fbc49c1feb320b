/*
 * Registers the mod's three menu types in a deferred register under the tycoonvault namespace;
 * register must attach it to the mod event bus before any of the holders resolve.
 */
package com.obnerel.tycoonvault.registry;

import com.obnerel.tycoonvault.block.FurnitureMenu;
import com.obnerel.tycoonvault.dealer.DealerMenu;
import com.obnerel.tycoonvault.refinery.RefineryMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "tycoonvault");

    /**
     * IMenuTypeExtension.create takes a factory that also receives the buffer the server wrote
     * when opening the menu, so DealerMenu::new must match that three-argument constructor; the
     * same holds for the furniture and refinery menus below.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<DealerMenu>> DEALER =
            MENUS.register("dealer", () -> IMenuTypeExtension.create(DealerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<FurnitureMenu>> FURNITURE =
            MENUS.register("furniture", () -> IMenuTypeExtension.create(FurnitureMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<RefineryMenu>> REFINERY =
            MENUS.register("refinery", () -> IMenuTypeExtension.create(RefineryMenu::new));

    private ModMenus() {}

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
