// Stand-in host internals: the in-process connection between the server and the integrated client.
package standin;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.annotation.Nullable;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One client connected to the server, in this process. Payloads travel encoded with their StreamCodec and are
 * decoded on the other side, whose handler runs at once; enqueued work runs at the start of that side's next tick
 * (runServerWork / runClientWork). Host messages (menus, slots, block updates) go to the client's end as they are sent;
 * the client's button clicks and closings reach the server on its next tick. Messages for a player without a
 * connected client are dropped (payloads still go through their codec).
 */
public final class Connection {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Connection");
    private static final RegistryAccess ACCESS = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private static final Queue<Runnable> SERVER_WORK = new ConcurrentLinkedQueue<>();
    private static final Queue<Runnable> CLIENT_WORK = new ConcurrentLinkedQueue<>();
    private static Map<ResourceLocation, PayloadRegistrar.Registration<?>> toServer;
    private static Map<ResourceLocation, PayloadRegistrar.Registration<?>> toClient;
    private static ServerPlayer player;

    private Connection() {}

    /** Marks this server player as the integrated client's (null: no client is connected). */
    public static void connect(ServerPlayer serverPlayer) {
        player = serverPlayer;
    }

    public static void sendToPlayer(ServerPlayer to, CustomPacketPayload payload) {
        deliver(false, payload, connected(to) ? Client.player() : null);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (player == null) throw new IllegalStateException("No client is connected to send " + payload.type().id());
        deliver(true, payload, player);
    }

    public static void openMenu(ServerPlayer to, MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data) {
        if (connected(to)) Client.openMenu(type, containerId, title, new RegistryFriendlyByteBuf(Unpooled.copiedBuffer(data), ACCESS));
    }

    public static void menuSlot(ServerPlayer to, int containerId, int slot, ItemStack stack) {
        if (connected(to)) Client.menuSlot(containerId, slot, stack.copy());
    }

    public static void menuData(ServerPlayer to, int containerId, int index, int value) {
        if (connected(to)) Client.menuData(containerId, index, value);
    }

    public static void closeMenu(ServerPlayer to, int containerId) {
        if (connected(to)) Client.closeMenu(containerId);
    }

    /** A chat or action-bar message from the server, shown to the client's player. */
    public static void message(ServerPlayer to, Component message, boolean actionBar) {
        if (connected(to)) Client.player().displayClientMessage(message, actionBar);
    }

    /** A block changed in a server level; the client sees it if its player is in that level. */
    public static void blockUpdated(Level level, BlockPos pos, BlockState state, @Nullable CompoundTag tag) {
        if (player != null && player.level() == level) Client.blockUpdated(pos, state, tag == null ? null : tag.copy());
    }

    /** The client clicked a menu button; on its next tick the server presses it if that menu is still open. */
    public static void menuButton(int containerId, int id) {
        ServerPlayer p = player;
        SERVER_WORK.add(() -> {
            AbstractContainerMenu menu = p.containerMenu;
            if (menu != null && menu.containerId == containerId && menu.clickMenuButton(p, id)) menu.broadcastChanges();
        });
    }

    /** The client closed a menu; on its next tick the server closes it too if it is still open. */
    public static void closeMenu(int containerId) {
        ServerPlayer p = player;
        SERVER_WORK.add(() -> {
            if (p.containerMenu != null && p.containerMenu.containerId == containerId) p.closeContainer();
        });
    }

    /** Runs the server's enqueued work (at the start of a server tick). */
    public static void runServerWork() {
        run(SERVER_WORK);
    }

    /** Runs the client's enqueued work (at the start of a client tick). */
    public static void runClientWork() {
        run(CLIENT_WORK);
    }

    private static boolean connected(ServerPlayer to) {
        return to != null && to == player;
    }

    private static void run(Queue<Runnable> work) {
        for (int n = work.size(); n > 0; n--) work.poll().run();
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(boolean server, T payload, @Nullable Player receiver) {
        if (toServer == null) {
            toServer = new HashMap<>();
            toClient = new HashMap<>();
            for (PayloadRegistrar r : Loader.payloads().getRegistrars()) {
                for (PayloadRegistrar.Registration<?> reg : r.registrations()) (reg.toServer() ? toServer : toClient).put(reg.type().id(), reg);
            }
        }
        ResourceLocation id = payload.type().id();
        var reg = (PayloadRegistrar.Registration<T>) (server ? toServer : toClient).get(id);
        if (reg == null) throw new IllegalStateException("Payload " + id + " is not registered to go to the " + (server ? "server" : "client"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), ACCESS);
        reg.codec().encode(buf, payload);
        T decoded = reg.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        if (receiver != null) reg.handler().handle(decoded, new Context(receiver, server ? SERVER_WORK : CLIENT_WORK));
    }

    private record Context(Player player, Queue<Runnable> work) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            work.add(() -> {
                try {
                    task.run();
                    done.complete(null);
                } catch (RuntimeException e) {
                    LOGGER.error("Enqueued work of a payload failed", e);
                    done.completeExceptionally(e);
                }
            });
            return done;
        }
    }
}
