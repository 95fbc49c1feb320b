// Stand-in for Mojang's PoseStack (written from the mod's calls; not the real source).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of transforms: push, change the top, pop. */
public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void pushPose() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    /** The current transform. */
    public Matrix4f pose() {
        return stack.peek();
    }
}
