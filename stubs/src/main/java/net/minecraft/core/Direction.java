// Stand-in for Minecraft's Direction (written from the mod's calls; not the real source).
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

import java.util.Iterator;
import java.util.List;

/** The six directions. North is -z, east is +x, up is +y. */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;

    Direction(int stepX, int stepY, int stepZ, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return axis;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** Turning clockwise seen from above: north, east, south, west. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    /** Yaw in degrees: south 0, west 90, north 180, east 270. */
    public float toYRot() {
        return switch (this) {
            case SOUTH -> 0;
            case WEST -> 90;
            case NORTH -> 180;
            case EAST -> 270;
            // UP and DOWN give 0 here, while Minecraft derives the yaw from a horizontal index
            // that is -1 for them, and -1 & 3 = 3 gives 270.
            default -> 0;
        };
    }

    /** The horizontal direction of a yaw in degrees. */
    public static Direction fromYRot(double yRot) {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public enum Axis {
        X, Y, Z;

        public int choose(int x, int y, int z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }
    }

    public enum Plane implements Iterable<Direction> {
        /**
         * Only HORIZONTAL exists here; Minecraft also has VERTICAL.
         */
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        public boolean test(Direction d) {
            return faces.contains(d);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
