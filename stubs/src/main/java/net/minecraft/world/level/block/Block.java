// Stand-in for Minecraft's Block (written from the mod's calls; not the real source).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.List;

/** A block kind with its states. */
public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;
    private String descriptionId;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        defaultState = stateDefinition.any();
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /** A shape from pixel coordinates (0..16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** Whether some box of the shape covers the whole face of the block. */
    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        Direction.Axis a = face.getAxis();
        // A single box must span the whole face here, whereas vanilla takes the union of the shape
        // on that face, so a face covered by two boxes counts as full there but not in this stub.
        for (AABB b : shape.toAabbs()) {
            boolean touches = face.getStepX() + face.getStepY() + face.getStepZ() > 0 ? b.max(a) >= 1 : b.min(a) <= 0;
            boolean covers = true;
            for (Direction.Axis o : Direction.Axis.values()) {
                if (o != a && (b.min(o) > 0 || b.max(o) < 1)) covers = false;
            }
            if (touches && covers) return true;
        }
        return false;
    }

    /** Drops the block's loot (its loot table, components copied from the block entity) as items in its middle. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        if (level.isClientSide) return;
        for (ItemStack stack : LootTable.blockDrops(state.getBlock(), blockEntity)) {
            // Each stack lands at the exact block centre with no motion, where vanilla pops items
            // at a random offset; no tool or game rule is taken into account here.
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** "block.<namespace>.<path>" from the registry name (kept once the block is registered). */
    public String getDescriptionId() {
        if (descriptionId != null) return descriptionId;
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        String d = "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        if (BuiltInRegistries.BLOCK.get(id) == this) descriptionId = d;
        return d;
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
    }

    /** NeoForge: the stack pick-block gives. */
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
