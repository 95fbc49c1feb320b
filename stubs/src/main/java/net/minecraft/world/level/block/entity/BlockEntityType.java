// Stand-in for Minecraft's BlockEntityType (written from the mod's calls; not the real source).
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.types.Type;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Set;

/** A kind of block entity: its factory and the blocks it may sit in. */
public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<HopperBlockEntity> HOPPER = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            "hopper", Builder.of(HopperBlockEntity::new, Blocks.HOPPER).build(null));

    private final BlockEntitySupplier<? extends T> factory;
    /**
     * In this stub nothing reads validBlocks, unlike the game's type, whose isValid(BlockState)
     * tests a state's block against this set.
     */
    private final Set<Block> validBlocks;

    private BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    public static ResourceLocation getKey(BlockEntityType<?> type) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    @Override
    public String toString() {
        return "BlockEntityType{" + getKey(this) + "}";
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>(factory, Set.of(validBlocks));
        }

        /** dataType is the data fixer's type; the stand-in has none. */
        public BlockEntityType<T> build(Type<?> dataType) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
