// Stand-in for NeoForge's ConfigurationScreen (written from the mod's calls; not the real source).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * NeoForge's generic screen listing a mod's config values, one row each (12 px from y 20; the wheel scrolls). Clicking a true/false row
 * flips it; clicking another row edits it: typed characters, Backspace (259), Enter (257) sets it. Each change is saved.
 */
public class ConfigurationScreen extends Screen {
    private record Row(ModConfigSpec spec, ModConfigSpec.ConfigValue<?> value) {}

    private final Screen parent;
    private final List<Row> rows = new ArrayList<>();
    private int editing = -1;
    private int scroll;
    private String text = "";

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.parent = parent;
        // Every value of every ModConfigSpec config goes into one flat list, with no pages per
        // file or section. NeoForge's screen first lists the config files and opens each section
        // as its own sub-screen.
        for (ModConfig c : mod.getConfigs())
            if (c.spec() instanceof ModConfigSpec spec) for (var v : spec.getValues()) rows.add(new Row(spec, v));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xFF202020);
        g.drawString(font, title, (width - font.width(title)) / 2, 6, 0xFFFFFFFF, false);
        for (int i = scroll; i < rows.size() && 20 + (i - scroll) * 12 < height; i++) {
            int y = 20 + (i - scroll) * 12;
            if (i == editing || mouseY >= y && mouseY < y + 12) g.fill(4, y, width - 4, y + 12, 0xFF404040);
            g.drawString(font, String.join(".", rows.get(i).value().getPath()), 8, y + 2, 0xFFE0E0E0, false);
            String v = i == editing ? text + "_" : String.valueOf(rows.get(i).value().get());
            g.drawString(font, v, width - 8 - font.width(v), y + 2, i == editing ? 0xFFFFFF60 : 0xFF80C0FF, false);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int i = (int) Math.floor((mouseY - 20) / 12) + scroll;
        if (mouseY < 20 || i >= rows.size()) return false;
        if (rows.get(i).value() instanceof ModConfigSpec.BooleanValue b) {
            b.set(!b.get());
            rows.get(i).spec().save();
            editing = -1;
        } else {
            editing = i;
            text = String.valueOf(rows.get(i).value().get());
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scroll = Math.clamp(scroll - (int) Math.signum(scrollY), 0, Math.max(0, rows.size() - (height - 20) / 12));
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (editing < 0) return false;
        text += c;
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (editing >= 0 && key == 259) text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
        else if (editing >= 0 && key == 257) commit();
        else return super.keyPressed(key, scanCode, modifiers);
        return true;
    }

    /** Sets the edited value from the text (one that does not parse is dropped) and saves it. */
    private void commit() {
        Row row = rows.get(editing);
        editing = -1;
        try {
            switch (row.value()) {
                case ModConfigSpec.IntValue v -> v.set(Integer.parseInt(text.trim()));
                case ModConfigSpec.DoubleValue v -> v.set(Double.parseDouble(text.trim()));
                // Only int and double rows can be set by typing; any other non-boolean value, such
                // as a string, keeps its old value. NeoForge's screen also edits strings and
                // enums.
                default -> {
                    return;
                }
            }
        } catch (NumberFormatException e) {
            return;
        }
        row.spec().save();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
