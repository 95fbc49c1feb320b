// Stand-in host internals: the integrated client (window, input, the client's ends of the host messages).
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.annotation.Nullable;
import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The integrated client: {@link #start} makes it beside a started server, {@link #tick} runs it after each server
 * tick; tests drive its input (click, scroll, keys) and {@link #render} its screen.
 */
public final class Client {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Client");
    public static final int WIDTH = 320, HEIGHT = 240;
    /** Whether shift is held (Screen.hasShiftDown). */
    public static boolean shiftDown;
    static final Map<Item, ItemColor> COLORS = new HashMap<>();
    private static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> SCREENS = new HashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> RENDERERS = new HashMap<>();
    private static MinecraftServer server;
    private static ServerPlayer serverPlayer;

    private Client() {}

    /** The Minecraft instance, made on first use. */
    public static synchronized Minecraft minecraft() {
        return Minecraft.getInstance() != null ? Minecraft.getInstance() : new Minecraft(WIDTH, HEIGHT);
    }

    /**
     * Fires the client registration events on the mod buses, makes the client level and the local player, and logs
     * the player in on the server (a new ServerPlayer, connected to this client). Returns that server player.
     */
    public static ServerPlayer start(MinecraftServer started, String name) {
        Minecraft mc = minecraft();
        SCREENS.putAll(Loader.postModBus(new RegisterMenuScreensEvent()).getScreens());
        RENDERERS.putAll(Loader.postModBus(new EntityRenderersEvent.RegisterRenderers()).getBlockEntityRenderers());
        COLORS.putAll(Loader.postModBus(new RegisterColorHandlersEvent.Item()).getColors());
        server = started;
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, profile);
        mc.gameMode = new MultiPlayerGameMode();
        serverPlayer = new ServerPlayer(server, server.overworld(), profile);
        Connection.connect(serverPlayer);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        tick();
        LOGGER.info("Client started: {} screens, {} block entity renderers, {} item colours", SCREENS.size(), RENDERERS.size(), COLORS.size());
        return serverPlayer;
    }

    public static LocalPlayer player() {
        return minecraft().player;
    }

    /** One client tick: queued payload work, then the level's time and the player's own inventory kept in step. */
    public static void tick() {
        Connection.runClientWork();
        Minecraft mc = minecraft();
        mc.level.setTime(server.overworld().getGameTime(), server.overworld().getDayTime());
        Inventory here = mc.player.getInventory(), there = serverPlayer.getInventory();
        for (int i = 0; i < there.getContainerSize(); i++)
            if (!ItemStack.matches(here.getItem(i), there.getItem(i))) here.setItem(i, there.getItem(i).copy());
        here.selected = there.selected;
    }

    /** The server opened a menu: the client's menu from the type's factory and the written data, and its screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openMenu(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data) {
        Minecraft mc = minecraft();
        AbstractContainerMenu menu = type.create(containerId, mc.player.getInventory(), data);
        mc.player.containerMenu = menu;
        MenuScreens.ScreenConstructor ctor = SCREENS.get(type);
        if (ctor == null) LOGGER.warn("No screen is registered for menu type {}", BuiltInRegistries.MENU.getKey(type));
        else mc.setScreen((Screen) ctor.create(menu, mc.player.getInventory(), title));
    }

    public static void menuSlot(int containerId, int slot, ItemStack stack) {
        AbstractContainerMenu menu = player().containerMenu;
        if (menu != null && menu.containerId == containerId) menu.setItem(slot, 0, stack);
    }

    public static void menuData(int containerId, int index, int value) {
        AbstractContainerMenu menu = player().containerMenu;
        if (menu != null && menu.containerId == containerId) menu.setData(index, value);
    }

    /** The server closed the menu. */
    public static void closeMenu(int containerId) {
        AbstractContainerMenu menu = player().containerMenu;
        if (menu != null && menu.containerId == containerId) player().clientSideCloseContainer();
    }

    public static void blockUpdated(BlockPos pos, BlockState state, @Nullable CompoundTag updateTag) {
        minecraft().level.blockUpdated(pos, state, updateTag);
    }

    /** The open screen drawn with the mouse at (x, y), onto a new image (3 pixels a GUI pixel). */
    public static GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics(WIDTH, HEIGHT, 3);
        Screen screen = minecraft().screen;
        if (screen != null) screen.render(g, mouseX, mouseY, 0);
        return g;
    }

    public static boolean click(double x, double y) {
        Screen screen = minecraft().screen;
        return screen != null && screen.mouseClicked(x, y, 0);
    }

    public static boolean scroll(double x, double y, double amount) {
        Screen screen = minecraft().screen;
        return screen != null && screen.mouseScrolled(x, y, 0, amount);
    }

    /** A key press (GLFW key code), or typed text when text is not null. */
    public static void key(int key, @Nullable String text) {
        Screen screen = minecraft().screen;
        if (screen == null) return;
        if (text == null) screen.keyPressed(key, 0, 0);
        else for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    /** Runs the block entity's registered renderer (as a frame would) and returns what its item renderer drew. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ItemRenderer renderBlockEntity(BlockEntity be) {
        ItemRenderer items = new ItemRenderer();
        BlockEntityRendererProvider provider = RENDERERS.get(be.getType());
        if (provider == null) return items;
        BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context(items));
        renderer.render(be, 0, new PoseStack(), new MultiBufferSource() {}, 0xF000F0, OverlayTexture.NO_OVERLAY);
        return items;
    }

    /** The colour an item square is drawn in: its registered tint of layer 1, else one made from its id. */
    public static int itemColor(ItemStack stack) {
        ItemColor c = COLORS.get(stack.getItem());
        if (c != null) return 0xFF000000 | c.getColor(stack, 1);
        int h = BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode();
        return Color.HSBtoRGB((h & 0xFFFF) / 65536f, 0.45f, 0.85f);
    }
}
