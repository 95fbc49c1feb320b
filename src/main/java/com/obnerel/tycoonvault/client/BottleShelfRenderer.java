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

/** Draws the bottles standing on a bottle shelf. */
public class BottleShelfRenderer implements BlockEntityRenderer<FurnitureBlockEntity> {
    // Block-pixel heights of the two boards, and where the ceiling and the posts begin.
    static final float[] BOARD_TOP = {8f, 1f};
    static final float CEILING = 15f / 16f;
    /**
     * Posts take one pixel each side, so the span is 14/16. With 4 columns each cell is 3.5/16
     * wide.
     */
    static final float FRAME = 1f / 16f;
    static final float DEPTH = 7f / 16f;
    // Scale of a bottle model.
    static final float BOTTLE = 0.375f;

    private final ItemRenderer items;

    public BottleShelfRenderer(BlockEntityRendererProvider.Context context) {
        this.items = context.getItemRenderer();
    }

    @Override
    public void render(
            FurnitureBlockEntity shelf, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        int columns = Furniture.BOTTLE_SHELF.columns();
        float span = 1f - 2f * FRAME;
        float cell = span / columns;

        pose.pushPose();
        pose.translate(0.5f, 0f, 0.5f);
        // Turns the shelf's back to face the block's FACING.
        float back = 180f - shelf.getBlockState()
                .getValue(FurnitureBlock.FACING).toYRot();
        pose.mulPose(Axis.YP.rotationDegrees(back));
        // Translating to the centre and back makes the turn pivot on the block's middle, not its
        // corner.
        pose.translate(-0.5f, 0f, -0.5f);

        for (int slot = 0; slot < shelf.getContainerSize(); slot++) {
            ItemStack stack = shelf.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            int col = slot % columns;
            // Slots past the last board stay on that board.
            int row = Math.min(BOARD_TOP.length - 1, slot / columns);
            // The bottle stands above the board, resting on its top face.
            float y = BOARD_TOP[row] / 16f + 0.1640625f;
            for (int face = 0; face < 2; face++) {
                pose.pushPose();
                // CEILING equals the inner edge of the right post, so column 0 sits half a cell in
                // from it and columns run right to left.
                pose.translate(CEILING - cell * (col + 0.5f), y, DEPTH);
                // Drawn twice, the second a quarter turn round, so it reads from the side too.
                pose.mulPose(Axis.YP.rotationDegrees(face * 90f));
                pose.scale(BOTTLE, BOTTLE, BOTTLE);
                items.renderStatic(stack, ItemDisplayContext.FIXED, light,
                        OverlayTexture.NO_OVERLAY, pose, buffers, shelf.getLevel(),
                        (int) shelf.getBlockPos().asLong() + slot);
                pose.popPose();
            }
        }
        // Closes the pose opened before the rotation.
        pose.popPose();
    }
}
