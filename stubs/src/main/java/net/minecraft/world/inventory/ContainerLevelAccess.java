// Stand-in for Minecraft's ContainerLevelAccess (written from the mod's calls; not the real source).
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import java.util.Optional;
import java.util.function.BiFunction;

/** Where a menu's block is, if anywhere. */
public interface ContainerLevelAccess {
    ContainerLevelAccess NULL = new ContainerLevelAccess() {
        public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> f) {
            return Optional.empty();
        }
    };

    static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> f) {
                return Optional.ofNullable(f.apply(level, pos));
            }
        };
    }

    <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> f);

    default <T> T evaluate(BiFunction<Level, BlockPos, T> f, T fallback) {
        return evaluate(f).orElse(fallback);
    }
}
