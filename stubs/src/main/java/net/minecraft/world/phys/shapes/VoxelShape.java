// Stand-in for Minecraft's VoxelShape (written from the mod's calls; not the real source).
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

import java.util.List;

/** A shape within a block (coordinates 0..1), kept as a union of boxes. */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /** The same shape; the union is already compact enough for the stand-in. */
    public VoxelShape optimize() {
        return this;
    }

    public double min(Direction.Axis axis) {
        return boxes.stream().mapToDouble(b -> b.min(axis)).min().orElse(Double.POSITIVE_INFINITY);
    }

    public double max(Direction.Axis axis) {
        return boxes.stream().mapToDouble(b -> b.max(axis)).max().orElse(Double.NEGATIVE_INFINITY);
    }

    public AABB bounds() {
        if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return new AABB(min(Direction.Axis.X), min(Direction.Axis.Y), min(Direction.Axis.Z),
                max(Direction.Axis.X), max(Direction.Axis.Y), max(Direction.Axis.Z));
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList());
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
