// Stand-in host internals: the JEI runtime (finds @JeiPlugin classes, keeps what they register, draws a recipe page).
package standin;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * JEI as the plugins see it: {@link #load()} constructs every @JeiPlugin class and calls registerCategories, then
 * registerRecipes, then registerRecipeCatalysts; what they registered is kept in the public lists and maps.
 */
public final class Jei {
    /** A recipe slot laid out by a category: its role, position on the page and the stacks it cycles through. */
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> list) {
            stacks.addAll(list);
            return this;
        }
    }

    /** An info page: the ingredient and its lines. */
    public record Info(Object ingredient, List<Component> lines) {}

    public static final List<IModPlugin> PLUGINS = new ArrayList<>();
    public static final List<IRecipeCategory<?>> CATEGORIES = new ArrayList<>();
    private static final Map<RecipeType<?>, List<Object>> RECIPES = new LinkedHashMap<>();
    public static final Map<RecipeType<?>, List<ItemStack>> CATALYSTS = new LinkedHashMap<>();
    public static final List<Info> INFO = new ArrayList<>();

    private static final IGuiHelper GUI = new IGuiHelper() {
        @Override
        public IDrawable createDrawableItemStack(ItemStack stack) {
            return drawable(16, (g, x, y) -> g.renderItem(stack, x, y));
        }

        @Override
        public IDrawable getSlotDrawable() {
            return drawable(18, (g, x, y) -> {
                g.fill(x, y, x + 18, y + 18, 0xFF373737);
                g.fill(x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF);
                g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
            });
        }
    };

    private Jei() {}

    private interface Draw {
        void draw(GuiGraphics g, int x, int y);
    }

    private static IDrawable drawable(int size, Draw draw) {
        return new IDrawable() {
            public int getWidth() {
                return size;
            }

            public int getHeight() {
                return size;
            }

            public void draw(GuiGraphics g, int x, int y) {
                draw.draw(g, x, y);
            }
        };
    }

    /** Finds and runs the plugins once (the mods must be loaded). */
    public static synchronized void load() {
        if (!PLUGINS.isEmpty()) return;
        for (Object p : plugins(JeiPlugin.class)) PLUGINS.add((IModPlugin) p);
        IJeiHelpers helpers = () -> GUI;
        for (IModPlugin p : PLUGINS) p.registerCategories(new IRecipeCategoryRegistration() {
            public IJeiHelpers getJeiHelpers() {
                return helpers;
            }

            public void addRecipeCategories(IRecipeCategory<?>... categories) {
                CATEGORIES.addAll(Arrays.asList(categories));
            }
        });
        for (IModPlugin p : PLUGINS) p.registerRecipes(new IRecipeRegistration() {
            public <T> void addRecipes(RecipeType<T> type, List<T> recipes) {
                category(type);
                RECIPES.computeIfAbsent(type, t -> new ArrayList<>()).addAll(recipes);
            }

            public <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... lines) {
                // The ingredient type is dropped: an info entry keeps only the ingredient and its
                // lines, while JEI uses the type to tell which kind of ingredient the page belongs
                // to.
                INFO.add(new Info(ingredient, List.of(lines)));
            }
        });
        for (IModPlugin p : PLUGINS) p.registerRecipeCatalysts((stack, types) -> {
            for (RecipeType<?> t : types) CATALYSTS.computeIfAbsent(category(t).getRecipeType(), k -> new ArrayList<>()).add(stack);
        });
    }

    /** The recipes registered for the type. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) RECIPES.getOrDefault(type, List.of());
    }

    /** The category of a recipe type; JEI refuses types no category has. */
    @SuppressWarnings("unchecked")
    public static <T> IRecipeCategory<T> category(RecipeType<T> type) {
        for (IRecipeCategory<?> c : CATEGORIES) if (c.getRecipeType().equals(type)) return (IRecipeCategory<T>) c;
        throw new IllegalArgumentException("No JEI category for " + type.getUid());
    }

    /** The slots the category lays out for the recipe. */
    public static <T> List<Slot> layout(IRecipeCategory<T> category, T recipe) {
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            Slot s = new Slot(role, x, y, new ArrayList<>());
            slots.add(s);
            return s;
        };
        // JEI hands setRecipe a focus group object, an empty one when nothing is focused; this
        // stub passes null, so a category that calls methods on its focuses fails here.
        category.setRecipe(builder, recipe, null);
        return slots;
    }

    /** Draws a recipe page as JEI does: title, the category's own drawing, then each slot's first stack on top. */
    public static <T> GuiGraphics draw(IRecipeCategory<T> category, T recipe, int scale) {
        GuiGraphics g = new GuiGraphics(category.getWidth() + 8, category.getHeight() + 20, scale);
        var font = Client.minecraft().font;
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), 0xFFC6C6C6);
        category.getIcon().draw(g, 4, 1);
        g.drawString(font, category.getTitle(), 24, 5, 0xFF404040, false);
        g.pose().pushPose();
        g.pose().translate(4, 18, 0);
        // The slots view handed to the category overrides nothing, where JEI passes a view of the
        // recipe's laid-out slots; the mouse position -1, -1 lies outside the page.
        category.draw(recipe, new IRecipeSlotsView() {}, g, -1, -1);
        // Each slot shows only its first stack, drawn once; JEI cycles a slot through all its
        // stacks over time.
        for (Slot s : layout(category, recipe)) if (!s.stacks().isEmpty()) g.renderItem(s.stacks().get(0), s.x(), s.y());
        g.pose().popPose();
        return g;
    }

    /** Constructs every class in the mod roots annotated so. */
    static List<Object> plugins(Class<? extends Annotation> annotation) {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Object> found = new ArrayList<>();
        for (Path root : Resources.modRoots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    if (!new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).contains(descriptor)) continue;
                    String rel = root.relativize(f).toString().replace('\\', '/');
                    Class<?> c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'));
                    if (!c.isAnnotationPresent(annotation)) continue;
                    var ctor = c.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    found.add(ctor.newInstance());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }
}
