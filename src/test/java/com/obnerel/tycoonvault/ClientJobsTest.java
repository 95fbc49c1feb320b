/*
 * Opens menus and draws screens and block-entity renderers on the client the harness starts, then
 * checks the drawn texts, colours and pixels, saving each frame as a PNG. Each test places its
 * block at its own x along z 3 in the shared level, so the blocks of different tests do not
 * overlap. The furnace helper supplies a loaded Miller furnace, and text finds a drawn string so
 * its colour or position can be read. A tick after each click lets the server answer before the
 * next render reads the screen.
 */
package com.obnerel.tycoonvault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.tycoonvault.client.FurnitureScreen;
import com.obnerel.tycoonvault.client.RefineryScreen;
import com.obnerel.tycoonvault.refinery.CastingStationBlockEntity;
import com.obnerel.tycoonvault.refinery.Refining;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Contents;

import java.nio.file.Files;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Loader;

/** Issue 9: furniture and refinery screens, the shelf renderer, a tooltip and the config screen, from the client start. */
class ClientJobsTest extends ClientHarness {
    /** A refinery screen's panel is 176 wide at x 72; its top depends on the machine's inventory top. */
    static final int LEFT = 72;

    /**
     * Places a furnace at (x, 1, 3) with four gold ingots in slot 0 and coal in slot 1; flag 3
     * also sends the block change to the client.
     */
    static BlockPos furnace(int x) {
        BlockPos pos = new BlockPos(x, 1, 3);
        level.setBlock(pos, ModBlocks.MILLER_FURNACE.get().defaultBlockState(), 3);
        Container be = (Container) level.getBlockEntity(pos);
        be.setItem(0, new ItemStack(Items.GOLD_INGOT, 4));
        be.setItem(1, new ItemStack(Items.COAL));
        return pos;
    }

    static GuiGraphics.Text text(GuiGraphics g, String s) {
        // Takes the first drawn text equal to s; the AssertionError naming s makes a missing label
        // fail as a test failure.
        return g.texts.stream().filter(t -> t.text().equals(s)).findFirst().orElseThrow(() -> new AssertionError(s + " not drawn"));
    }

    @Test
    void furnitureScreenWithATooltipOfABarsValueAndTheShelfRenderer() throws Exception {
        BlockPos shelf = new BlockPos(3, 1, 3);
        level.setBlock(shelf, ModBlocks.BOTTLE_SHELF.get().defaultBlockState(), 3);
        ItemStack wine = new ItemStack(ModItems.WINE_BOTTLE.get(), 3);
        wine.set(ModComponents.WINE.get(), new Contents.Wine("aurelac", 2015, 0));
        // Each use lays one bottle on the shelf from the same stack, so three clicks place three
        // bottles.
        for (int i = 0; i < 3; i++) use(shelf, wine);
        // the client's copy of the shelf, from its block updates, drawn by its renderer: each bottle twice, on the lower board
        var drawn = Client.renderBlockEntity(mc().level.getBlockEntity(shelf)).drawn;
        // Three bottles drawn twice each give the six draws.
        assertEquals(6, drawn.size());
        GuiGraphics front = new GuiGraphics(64, 64, 4);
        for (var d : drawn) {
            // Transforming the origin by each pose gives the model's place in block space: x
            // inside the block, y at the lower board's height and z fixed at 7/16.
            Vector3f p = d.pose().transformPosition(new Vector3f());
            assertTrue(p.x > 0 && p.x < 1 && Math.abs(p.y - 0.6640625f) < 1e-6 && p.z == 7 / 16f, p.toString());
            // Block-space x and y are scaled onto the 64 by 64 image, with y flipped because image
            // rows grow downward, and shifted by 8 to centre the 16-pixel item icon.
            front.renderItem(d.stack(), Math.round(p.x * 64) - 8, Math.round((1 - p.y) * 64) - 8);
        }
        save(front, "shelf_renderer_front");
        // the label tint: the producer's colour
        assertEquals(0xFF6B1A2A, Client.itemColor(drawn.get(0).stack()));

        // Slot 1 holds the bar to be hovered, because use then puts an empty stack in the main
        // hand.
        player.getInventory().setItem(1, new ItemStack(ModItems.gold("gold_bar_1kg")));
        use(shelf, ItemStack.EMPTY);
        assertInstanceOf(FurnitureScreen.class, mc().screen);
        // hovering hotbar slot 1 (panel top 45, inventory top 67)
        String shown = shot("furniture_shelf", LEFT + 26 + 8, 45 + 67 + 58 + 8);
        assertTrue(shown.startsWith("Bottle Shelf\nInventory\nGold Bar (1 kg)\n32.151 oz fine gold, 999.9 fine, 1000 g"), shown);
        assertTrue(shown.endsWith("Value $48,387.50 (1 Jan 2020)"), shown);
    }

    @Test
    void watchDisplayRendererLeansEachWatchBack() {
        BlockPos pos = new BlockPos(13, 1, 3);
        level.setBlock(pos, ModBlocks.WATCH_DISPLAY.get().defaultBlockState(), 3);
        ((Container) level.getBlockEntity(pos)).setItem(0, new ItemStack(ModItems.WATCHES.values().iterator().next().get()));
        // The tick lets the client's copy of the display receive the new item before its renderer
        // is read.
        tick(1);
        var drawn = Client.renderBlockEntity(mc().level.getBlockEntity(pos)).drawn;
        // the model's up axis stands 22.5 degrees back from upright
        Vector3f up = drawn.get(0).pose().transformDirection(new Vector3f(0, 1, 0)).normalize();
        // The arccos of the normalized up vector's y is its angle from vertical, so the check
        // holds whichever way the display faces.
        assertEquals(22.5, Math.toDegrees(Math.acos(up.y)), 1e-3);
    }

    @Test
    void castingClickSelectsTheBarOnTheServer() throws Exception {
        BlockPos pos = new BlockPos(5, 1, 3);
        level.setBlock(pos, ModBlocks.CASTING_STATION.get().defaultBlockState(), 3);
        use(pos, ItemStack.EMPTY);
        assertInstanceOf(RefineryScreen.class, mc().screen);
        // third size button ("100 g"): panel top 24, buttons from (34, 20), 38 apart
        Client.click(LEFT + 34 + 2 * 38 + 5, 24 + 20 + 5);
        // Two ticks carry the click to the server and the new selection back to the client before
        // the block entity is read and the screen redrawn.
        tick(2);
        assertEquals(2, ((CastingStationBlockEntity) level.getBlockEntity(pos)).selectedIndex());
        GuiGraphics g = Client.render(0, 0);
        save(g, "refinery_casting");
        // The selected size is drawn gold and an unselected one in the colour Idle uses; the text
        // second from last states the selected bar's cost.
        assertEquals(0xFFE0B848, text(g, "100 g").color());
        assertEquals(0xFF9A9080, text(g, "1 g").color());
        assertEquals("Bar: " + Refining.cost(Refining.bars().get(2)) + " g", g.texts.get(g.texts.size() - 2).text());
    }

    @Test
    void refineryScreenShowsAWorkingFurnacesProgress() throws Exception {
        use(furnace(7), ItemStack.EMPTY);
        tick(50);
        GuiGraphics g = Client.render(0, 0);
        save(g, "refinery_furnace");
        assertEquals(0xFFE0B848, text(g, "Working").color());
        // the work bar (x 78..110, y 39..47 in the panel at top 30) is half filled in gold after 50 of 100 ticks
        assertEquals(0xFFE0B848, g.image.getRGB((LEFT + 79 + 14) * 3, (30 + 42) * 3));
        assertEquals(0xFF14110E, g.image.getRGB((LEFT + 79 + 17) * 3, (30 + 42) * 3));
    }

    /** Disabled hides no power, no power hides no fuel, that hides blocked, and blocked hides working; all four are red. */
    @Test
    void refineryStatusPriority() throws Exception {
        use(furnace(9), ItemStack.EMPTY);
        int id = player.containerMenu.containerId;
        String[] words = {"Disabled", "No power", "No fuel", "Output full", "Working", "Idle"};
        // Each entry drops the highest-priority bit of the one before: 31 holds all five bits, 23
        // loses 8 (Disabled), 19 loses 4 (No power), 3 loses 16 (No fuel), 1 loses 2 (Output full)
        // and 0 loses 1 (Working), so word i names the highest bit left in flags[i].
        int[] flags = {8 | 4 | 16 | 2 | 1, 4 | 16 | 2 | 1, 16 | 2 | 1, 2 | 1, 1, 0};
        for (int i = 0; i < flags.length; i++) {
            // Sets data value 3 of the open menu, so each status word is reached without running
            // the furnace into that state.
            Client.menuData(id, 3, flags[i]);
            GuiGraphics g = Client.render(0, 0);
            save(g, "refinery_status_" + i);
            // The first four words are expected in red, Working in gold and Idle in the grey of an
            // unselected label.
            assertEquals(i < 4 ? 0xFFD05040 : i == 4 ? 0xFFE0B848 : 0xFF9A9080, text(g, words[i]).color());
        }
    }

    @Test
    void aChangedConfigValueTakesEffectAndIsSaved() throws Exception {
        BlockPos pos = furnace(11);
        var mod = ModList.get().getContainers().stream().filter(c -> c.getModId().equals("tycoonvault")).findFirst().orElseThrow();
        // The config screen comes from the mod's IConfigScreenFactory extension point, built with
        // no parent screen.
        mc().setScreen(mod.getExtensionPoint(IConfigScreenFactory.class).createScreen(mod, null));
        // Forty scrolls bring the refining rows into view; each row is then clicked at the y its
        // label was drawn at, so the clicks follow the layout and not fixed positions.
        for (int i = 0; i < 40; i++) Client.scroll(160, 120, -1);
        // Clicking the enabled row turns it off, and clicking castSeconds focuses that field for
        // the keys that follow.
        Client.click(160, text(Client.render(0, 0), "refining.enabled").y() + 2);
        Client.click(160, text(Client.render(0, 0), "refining.castSeconds").y() + 2);
        for (int i = 0; i < 4; i++) Client.key(259, null);
        Client.key(0, "2.5");
        Client.key(257, null);
        save(Client.render(0, 0), "config_screen");
        // A castSeconds of 2.5 gives 50 ticks at 20 ticks a second, and the common config file in
        // the run folder holds both new values.
        assertEquals(50, Refining.castTicks());
        String file = Files.readString(Loader.run().resolve("config/tycoonvault-common.toml"));
        assertTrue(file.contains("enabled = false") && file.contains("castSeconds = 2.5"), file);

        // The furnace placed before the change now opens a screen whose last text is Disabled.
        use(pos, ItemStack.EMPTY);
        tick(2);
        String shown = shot("refinery_furnace_disabled", 0, 0);
        assertTrue(shown.endsWith("Disabled"), shown);
        // Refining is turned back on because the harness's server and config are shared by the
        // other client tests in the JVM.
        Config.REFINING_ENABLED.set(true);
    }
}
