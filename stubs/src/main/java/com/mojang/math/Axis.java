// Stand-in for Mojang's math Axis (written from the mod's calls; not the real source).
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis; rotationDegrees gives the quaternion. */
@FunctionalInterface
public interface Axis {
    Axis XP = r -> new Quaternionf().rotationX(r);
    Axis YP = r -> new Quaternionf().rotationY(r);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
