// Stand-in for Minecraft's Shapes (written from the mod's calls; not the real source).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {}

    /** The full block; always the same instance. */
    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    /** A box in block coordinates (0..1); the full box is block(). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        AABB b = new AABB(x1, y1, z1, x2, y2, z2);
        return b.equals(BLOCK.toAabbs().get(0)) ? BLOCK : new VoxelShape(List.of(b));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        if (first.isEmpty() && others.length == 1) return others[0];
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : others) boxes.addAll(s.toAabbs());
        return boxes.size() == first.toAabbs().size() ? first : new VoxelShape(boxes);
    }
}
