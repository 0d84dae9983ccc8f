/*
 * Animates a stack moving between a hotbar slot and the offhand slot, driven by the shared
 * transfer controller. The offhand frame and offhand item are shifted vertically by the
 * controller's offhand offset, and the destination hotbar item by its arrival offset. While the
 * controller is dropping, the source slot is drawn empty with the outgoing stack drawn over it at
 * the item offset. After the hotbar, an extra offhand frame holding the departing stack is drawn
 * at that same offset.
 */
package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import derp.immersivehotbar.animation.hotbar.OffhandTransferController;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class OffhandTransferMixin {
    @WrapOperation(
        method = "extractItemHotbar",
        at = {
            @At(
                value = "INVOKE",
                target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"
            ),
            @At(
                value = "INVOKE",
                target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"
            )
        }
    )
    private void immersiveHotbar$moveOffhandFrame(
        GuiGraphicsExtractor graphics,
        @Coerce Object pipeline,
        Identifier sprite,
        int x,
        int y,
        int width,
        int height,
        Operation<Void> original
    ) {
        // The left and right offhand frame sprites share this prefix. Every other sprite is still
        // pushed and popped but translated by 0.
        float offset = sprite.getPath().startsWith("hud/hotbar_offhand_") ? OffhandTransferController.hud().offhandOffset() : 0.0F;
        graphics.pose().pushMatrix();
        try {
            graphics.pose().translate(0.0F, offset);
            original.call(graphics, pipeline, sprite, x, y, width, height);
        } finally {
            graphics.pose().popMatrix();
        }
    }

    @WrapMethod(method = "extractSlot")
    private void immersiveHotbar$moveOffhandItem(
        GuiGraphicsExtractor graphics,
        int x,
        int y,
        DeltaTracker deltaTracker,
        Player player,
        ItemStack itemStack,
        int seed,
        Operation<Void> original
    ) {
        OffhandTransferController transfer = OffhandTransferController.hud();
        int center = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2;
        // Hotbar items sit at center - 88 + slot * 20, so x at center - 28 gives slot 3. The range
        // and multiple-of-20 checks keep the offhand positions out: center - 117 lies left of the
        // hotbar, and center + 101 gives slot 9 but leaves a remainder of 9.
        int slot = (x - center + 88) / 20;
        boolean source = x >= center - 88 && x <= center + 72 && (x - center + 88) % 20 == 0 && transfer.isSource(slot);
        if (source && transfer.dropping()) {
            // The slot is drawn with an empty stack so its own item is not shown. The outgoing
            // stack and its decorations are then drawn at the item offset, and the early return
            // skips the normal draw.
            original.call(graphics, x, y, deltaTracker, player, ItemStack.EMPTY, seed);
            graphics.pose().pushMatrix();
            try {
                graphics.pose().translate(0.0F, transfer.itemOffset());
                graphics.item(player, transfer.outgoing(), x, y, seed);
                graphics.itemDecorations(Minecraft.getInstance().font, transfer.outgoing(), x, y);
            } finally {
                graphics.pose().popMatrix();
            }
            return;
        }

        // center - 117 and center + 101 are the left and right offhand item positions, the same
        // ones the tail drawing uses. A destination slot must also pass the hotbar grid checks
        // before it gets the arrival offset.
        float offset = x == center - 117 || x == center + 101
            ? transfer.offhandOffset()
            : transfer.isDestination(slot) && x >= center - 88 && x <= center + 72 && (x - center + 88) % 20 == 0
                ? transfer.arrivalOffset()
                : 0.0F;
        graphics.pose().pushMatrix();
        try {
            graphics.pose().translate(0.0F, offset);
            original.call(graphics, x, y, deltaTracker, player, itemStack, seed);
        } finally {
            graphics.pose().popMatrix();
        }
    }

    @Inject(method = "extractItemHotbar", at = @At("TAIL"))
    private void immersiveHotbar$departOffhand(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        OffhandTransferController transfer = OffhandTransferController.hud();
        // Draws only while the controller is dropping and holds a non-empty departing offhand
        // stack, and only when the camera is a player.
        if (!transfer.dropping() || transfer.departingOffhand().isEmpty() || !(Minecraft.getInstance().getCameraEntity() instanceof Player player)) {
            return;
        }

        // With a right main arm the offhand sits left of the hotbar, with the frame at center -
        // 120 and the item at center - 117. Otherwise the frame is at center + 91 and the item at
        // center + 101. The frame sits 23 above the bottom and the item 4 below the frame's top.
        boolean left = player.getMainArm() == HumanoidArm.RIGHT;
        int center = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2;
        int frameX = left ? center - 120 : center + 91;
        int frameY = Minecraft.getInstance().getWindow().getGuiScaledHeight() - 23;
        int itemX = left ? center - 117 : center + 101;
        int itemY = frameY + 4;
        graphics.pose().pushMatrix();
        try {
            graphics.pose().translate(0.0F, transfer.itemOffset());
            // The frame and item are shifted by the same item offset as the outgoing hotbar stack,
            // so the two move together.
            graphics.blitSprite(
                RenderPipelines.GUI_TEXTURED,
                Identifier.withDefaultNamespace(left ? "hud/hotbar_offhand_left" : "hud/hotbar_offhand_right"),
                frameX,
                frameY,
                29,
                24
            );
            graphics.item(player, transfer.departingOffhand(), itemX, itemY, 0);
            graphics.itemDecorations(Minecraft.getInstance().font, transfer.departingOffhand(), itemX, itemY);
        } finally {
            graphics.pose().popMatrix();
        }
    }
}
