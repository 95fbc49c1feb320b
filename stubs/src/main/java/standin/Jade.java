// Stand-in host internals: the Jade runtime (finds @WailaPlugin classes, computes a block's server data and lines).
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Jade as the plugins see it: {@link #load()} constructs every @WailaPlugin class and calls register and
 * registerClient; {@link #lines} is what a player looking at a block would read, every provider switched on.
 */
public final class Jade {
    private record Reg<P>(P provider, Class<?> target) {}

    private record Accessor(BlockEntity getBlockEntity, CompoundTag getServerData) implements BlockAccessor {}

    private static final List<Reg<IServerDataProvider<BlockAccessor>>> DATA = new ArrayList<>();
    private static final List<Reg<IBlockComponentProvider>> COMPONENTS = new ArrayList<>();
    private static boolean loaded;

    private Jade() {}

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        for (Object o : Jei.plugins(WailaPlugin.class)) {
            IWailaPlugin p = (IWailaPlugin) o;
            p.register((IWailaCommonRegistration) (provider, type) -> DATA.add(new Reg<>(provider, type)));
            p.registerClient((IWailaClientRegistration) (provider, type) -> COMPONENTS.add(new Reg<>(provider, type)));
        }
    }

    /** The data the server sends for the block entity at pos: each matching provider once, in order. */
    private static CompoundTag serverData(Level server, BlockPos pos) {
        CompoundTag data = new CompoundTag();
        BlockEntity be = server.getBlockEntity(pos);
        if (be == null) return data;
        Set<IServerDataProvider<BlockAccessor>> run = new LinkedHashSet<>();
        for (var r : DATA) if (r.target().isInstance(be)) run.add(r.provider());
        for (var p : run) p.appendServerData(data, new Accessor(be, data));
        return data;
    }

    /** The tooltip lines for the block at pos in the client level, from the server level's data. */
    public static List<Component> lines(Level server, Level client, BlockPos pos) {
        CompoundTag data = serverData(server, pos);
        Block block = client.getBlockState(pos).getBlock();
        Set<IBlockComponentProvider> run = new LinkedHashSet<>();
        for (var r : COMPONENTS) if (r.target().isInstance(block)) run.add(r.provider());
        List<Component> lines = new ArrayList<>();
        Accessor accessor = new Accessor(client.getBlockEntity(pos), data);
        for (var p : run) p.appendTooltip(lines::add, accessor, key -> true);
        return lines;
    }
}
