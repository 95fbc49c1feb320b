package com.obnerel.tycoonvault.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obnerel.tycoonvault.block.Furniture;
import com.obnerel.tycoonvault.block.FurnitureBlock;
import com.obnerel.tycoonvault.block.FurnitureBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * The watch display shows each watch in its own cell, standing tilted back on the cushion.
 */
public class WatchDisplayRenderer implements BlockEntityRenderer<FurnitureBlockEntity> {

    /** Felt face height above the block floor. */
    static final float FELT_Y = 0.5625f;

    /** Inset of the cell grid from the block's edges. */
    static final float INNER = 0.0625f;

    /** The felt cushion's thickness. */
    static final float CUSHION = 0.125f;

    /** Height of the watches' centre above the block floor. */
    static final float REST_Y = 0.65625f;

    static final float WATCH = 0.25f; // item model scale: roughly watch size, readable at a glance

    /** How far the standing watch leans back from upright, in degrees. */
    static final float TILT = 22.5f;

    private final ItemRenderer items;

    public WatchDisplayRenderer(BlockEntityRendererProvider.Context ctx) {
        items = ctx.getItemRenderer();
    }

    @Override
    public void render(FurnitureBlockEntity display, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        Furniture spec = Furniture.WATCH_DISPLAY;
        int cols = spec.columns();
        int rows = spec.rows();
        // Cell size in block units. For example, with 4 columns the usable width 1 - 2 * 0.0625 =
        // 0.875 gives cells 0.21875 wide.
        float w = (1 - 2 * INNER) / cols;
        float h = (1 - 2 * INNER) / rows;

        pose.pushPose();
        // Rotate about the block centre: move to the centre, turn, move back, so the grid turns
        // with FACING without sliding off the block.
        pose.translate(0.5f, 0f, 0.5f);
        pose.mulPose(Axis.YP.rotationDegrees(
                180f - display.getBlockState().getValue(FurnitureBlock.FACING).toYRot()));
        pose.translate(-0.5f, 0f, -0.5f);

        // Slots fill the grid row by row: slot 5 with 4 columns is column 1 of row 1. Empty slots
        // leave their cell blank.
        for (int slot = 0; slot < display.getContainerSize(); slot++) {
            ItemStack stack = display.getItem(slot);
            if (stack.isEmpty()) continue;
            int col = slot % cols;
            int row = slot / cols;

            pose.pushPose();
            float x = 1 - INNER - w * (col + 0.5f); // columns run from the block's far x edge inwards
            float z = INNER + h * (row + 0.5f);
            pose.translate(x, REST_Y, z);
            // TILT = 22.5 degrees about x. Rotating after the translate keeps the tilt about
            // the watch's own centre.
            pose.mulPose(Axis.XP.rotationDegrees(TILT));
            // The scale comes last so the translate above stays in block units and is not shrunk
            // with the model.
            pose.scale(WATCH, WATCH, WATCH);

            // seed per block position and slot
            items.renderStatic(stack, ItemDisplayContext.FIXED, light,
                    OverlayTexture.NO_OVERLAY, pose, buffers, display.getLevel(),
                    (int) display.getBlockPos().asLong() + slot);
            pose.popPose();
        }
        pose.popPose();
    }
}
