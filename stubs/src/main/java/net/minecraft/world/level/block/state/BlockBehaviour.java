// Stand-in for Minecraft's BlockBehaviour (written from the mod's calls; not the real source).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.function.Function;
import java.util.function.ToIntFunction;

/** A block's behaviour, reached through its BlockStates. The protected methods are the ones blocks override. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    /** A codec that makes the block from default Properties; blocks are never decoded in the stand-in. */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(null);
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Ambient-occlusion brightness: dark under full blocks. */
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // This stub compares by identity with Shapes.block(), so only that shared instance counts
        // as full, unlike the game, which tests whether the collision shape fills the whole cube
        // however it was built.
        return getCollisionShape(state, level, pos, CollisionContext.empty()) == Shapes.block() ? 0.2F : 1.0F;
    }

    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // This stub has no fluid check, unlike the game's default, which also keeps skylight out
        // of a block that holds a fluid, such as a waterlogged one.
        return !properties.canOcclude || getShape(state, level, pos, CollisionContext.empty()) != Shapes.block();
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
    }

    /** Called while the old state is replaced; the block entity goes when the block changes. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    /** The part of the block broken per tick: tool speed / hardness / (30 with the right tool, else 100). */
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = properties.destroyTime;
        if (hardness < 0) return 0;
        return player.getDestroySpeed(state) / hardness / (player.hasCorrectToolForDrops(state) ? 30 : 100);
    }

    /** Block settings; each call changes this instance. */
    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        boolean ignitedByLava;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean requiresCorrectToolForDrops;
        boolean noLootTable;
        boolean replaceable;
        boolean liquid;
        boolean isAir;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        PushReaction pushReaction = PushReaction.NORMAL;

        public static Properties of() {
            return new Properties();
        }

        public Properties mapColor(MapColor color) {
            mapColor = color;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties sound(SoundType sound) {
            soundType = sound;
            return this;
        }

        public Properties ignitedByLava() {
            ignitedByLava = true;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }

        public Properties noLootTable() {
            noLootTable = true;
            return this;
        }

        public Properties pushReaction(PushReaction reaction) {
            pushReaction = reaction;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            return this;
        }

        public Properties air() {
            isAir = true;
            return this;
        }

        public boolean hasNoLootTable() {
            return noLootTable;
        }
    }
}
