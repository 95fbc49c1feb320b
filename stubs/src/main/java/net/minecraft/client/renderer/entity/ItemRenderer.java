// Stand-in for Minecraft's ItemRenderer (written from the mod's calls; not the real source).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;

import java.util.ArrayList;
import java.util.List;

/** Draws item models; here each call is recorded with the pose it was given (drawn). */
public class ItemRenderer {
    /** One item model drawn: the stack, its display context, the pose (model to block space) and the light. */
    public record Drawn(ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, Level level, int seed) {
        drawn.add(new Drawn(stack.copy(), context, new Matrix4f(pose.pose()), light));
    }
}
