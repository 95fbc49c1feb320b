/*
 * Client-only entry point that plugs the mod's visuals into the game's registration events. The
 * constructor hooks the standard configuration screen into the mod list. The nested subscriber
 * listens on the mod event bus and attaches a screen to each of three menu types, a renderer to
 * two block entity types, and the label tint to three items. labelColour is the tint callback the
 * game calls for each item layer: it reads the stack's contents component and looks up the maker's
 * colour in VaultData.
 */
package com.obnerel.tycoonvault;

import com.obnerel.tycoonvault.client.BottleShelfRenderer;
import com.obnerel.tycoonvault.client.DealerScreen;
import com.obnerel.tycoonvault.client.FurnitureScreen;
import com.obnerel.tycoonvault.client.RefineryScreen;
import com.obnerel.tycoonvault.client.WatchDisplayRenderer;
import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.registry.ModMenus;
import com.obnerel.tycoonvault.value.Contents;

import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "tycoonvault", dist = Dist.CLIENT)
public class TycoonVaultClient {
    /** Bottle item tint: layer1 (the label) takes the wine producer's or whisky
     *  distillery's colour; every other layer stays untinted. */
    static int labelColour(ItemStack stack, int layer) {
        // Only layer 1 is tinted; returning opaque white leaves the texture's own colours
        // unchanged on every other layer.
        if (layer != 1) return 0xFFFFFFFF;
        Contents.Wine wine = stack.get(ModComponents.WINE.get());
        if (wine != null) {
            // the producer's colour, or neutral cream
            VaultData.Producer p = VaultData.get().producers.get(wine.producer());
            // The alpha byte is forced to full, so a plain RGB value such as 0x7B1E2C becomes
            // 0xFF7B1E2C; an unknown producer id falls back to cream rather than failing.
            return 0xFF000000 | (p == null ? 0xE8DCC0 : p.color());
        }
        // Wine is checked first, so a stack carrying both components takes the producer's colour.
        Contents.Whisky whisky = stack.get(ModComponents.WHISKY.get());
        if (whisky != null) {
            VaultData.Distillery d = VaultData.get().distilleries.get(whisky.distillery());
            return 0xFF000000 | (d == null ? 0xE8DCC0 : d.color());
        }
        return 0xFFE8DCC0; // no contents: neutral cream
    }

    public TycoonVaultClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @EventBusSubscriber(modid = "tycoonvault", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModBusEvents {
        @SubscribeEvent
        static void registerScreens(RegisterMenuScreensEvent event) {
            event.register(ModMenus.DEALER.get(), DealerScreen::new);
            event.register(ModMenus.FURNITURE.get(), FurnitureScreen::new);
            event.register(ModMenus.REFINERY.get(), RefineryScreen::new);
        }

        @SubscribeEvent
        static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(ModBlockEntities.WATCH_DISPLAY.get(), WatchDisplayRenderer::new);
            event.registerBlockEntityRenderer(ModBlockEntities.BOTTLE_SHELF.get(), BottleShelfRenderer::new);
        }

        @SubscribeEvent
        static void itemColours(RegisterColorHandlersEvent.Item event) {
            // One callback serves all three items; each is coloured only through the contents
            // components that labelColour reads.
            event.register(TycoonVaultClient::labelColour,
                    ModItems.WINE_BOTTLE.get(), ModItems.WINE_CASE.get(), ModItems.WHISKY_BOTTLE.get());
        }
    }
}
