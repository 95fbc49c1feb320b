// Stand-in for Minecraft's Entity (written from the mod's calls; not the real source).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

/** Something in a level with a position, a yaw and an id. */
public abstract class Entity {
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    protected UUID uuid = UUID.randomUUID();
    private boolean removed;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }
}
