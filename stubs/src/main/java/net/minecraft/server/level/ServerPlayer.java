// Stand-in for Minecraft's ServerPlayer (written from the mod's calls; not the real source).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import standin.Connection;

import java.util.OptionalInt;
import java.util.function.Consumer;

/** A player connected to the server: game mode, operator level, menus synced to its client through standin.Connection. */
public class ServerPlayer extends Player implements ContainerSynchronizer {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.ServerPlayer");
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0, profile);
        this.server = server;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    public void setGameMode(GameType type) {
        gameMode.setGameModeForPlayer(type);
    }

    @Override
    protected int getPermissionLevel() {
        return server.getPlayerList().isOp(getGameProfile()) ? 4 : 0;
    }

    /** The message goes to the log, and to the integrated client's chat when this is its player. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        LOGGER.info("[{}] {}", getGameProfile().getName(), message.getString());
        Connection.message(this, message, actionBar);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {});
    }

    /** NeoForge: makes the server menu under a new id, sends its type, title and extra data to the client, then its slots. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        extraData.accept(buf);
        Connection.openMenu(this, menu.getType(), menu.containerId, provider.getDisplayName(), buf);
        containerMenu = menu;
        menu.setSynchronizer(this);
        menu.broadcastChanges();
        return OptionalInt.of(menu.containerId);
    }

    @Override
    public void closeContainer() {
        if (containerMenu != null) Connection.closeMenu(this, containerMenu.containerId);
        super.closeContainer();
    }

    /** Each server tick: an open menu that is no longer valid closes, else its changes go out. */
    public void tick() {
        if (containerMenu == null) return;
        if (!containerMenu.stillValid(this)) closeContainer();
        else containerMenu.broadcastChanges();
    }

    @Override
    public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
        Connection.menuSlot(this, menu.containerId, slot, stack);
    }

    @Override
    public void sendDataChange(AbstractContainerMenu menu, int index, int value) {
        Connection.menuData(this, menu.containerId, index, value);
    }
}
