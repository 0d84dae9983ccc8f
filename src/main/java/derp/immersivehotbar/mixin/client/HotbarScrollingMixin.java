/*
 * Animates the hotbar selection frame and the selected item while the selected slot changes.
 * Before the hotbar is drawn, the method wrapper advances the shared drop and offhand controllers
 * with the current clock, then runs the vanilla hotbar through the smooth-scrolling compat hook.
 * While the hotbar draws, the selection sprite is moved from its vanilla slot to the position the
 * scroll animation gives, squashed or stretched, and, when wrapping past the last slot, clipped
 * and drawn twice. The selected item is tilted from the same animation state, which is kept per
 * camera player and reset when that player changes or is absent.
 */
package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import derp.immersivehotbar.animation.hotbar.HotbarDropController;
import derp.immersivehotbar.animation.hotbar.HotbarScrollAnimation;
import derp.immersivehotbar.animation.hotbar.HotbarScrollInput;
import derp.immersivehotbar.animation.hotbar.OffhandTransferController;
import derp.immersivehotbar.compat.SmoothScrollingCompat;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;

@Mixin(value = Hud.class, priority = 900)
public abstract class HotbarScrollingMixin {
    @WrapMethod(method = "extractItemHotbar")
    private void immersiveHotbar$arbitrateHotbar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, Operation<Void> original) {
        // A camera entity that is not a player becomes null, and both controllers still receive
        // it. Each controller's enable flag needs the master item-animation switch and its own
        // switch.
        Player player = Minecraft.getInstance().getCameraEntity() instanceof Player current ? current : null;
        HotbarDropController.hud().update(
            player,
            ImmersiveHotbarConfig.hotbarItemAnimationsEnabled && ImmersiveHotbarConfig.itemDropAnimationEnabled,
            System.nanoTime()
        );
        OffhandTransferController.hud().update(
            player,
            ImmersiveHotbarConfig.hotbarItemAnimationsEnabled && ImmersiveHotbarConfig.offhandAnimationsEnabled,
            System.nanoTime()
        );
        // The vanilla hotbar draw is handed to the compat hook as a callback along with the
        // smooth-scroll flag, so the call-site wrappers below run inside that call.
        SmoothScrollingCompat.renderHotbar(ImmersiveHotbarConfig.smoothHotbarScrolling, () -> original.call(graphics, deltaTracker));
    }

    @Unique
    private final HotbarScrollAnimation immersiveHotbar$scroll = HotbarScrollAnimation.hud();
    @Unique
    private Player immersiveHotbar$cameraPlayer;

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
    private void immersiveHotbar$slideSelection(
        GuiGraphicsExtractor graphics,
        @Coerce Object pipeline,
        Identifier sprite,
        int x,
        int y,
        int width,
        int height,
        Operation<Void> original
    ) {
        // Every sprite other than the selection frame passes through unchanged.
        if (!sprite.equals(Identifier.withDefaultNamespace("hud/hotbar_selection"))) {
            original.call(graphics, pipeline, sprite, x, y, width, height);
            return;
        }

        // Without a player camera there is no selected slot to follow, so the animation is cleared
        // and the frame is drawn in its vanilla place.
        if (!(Minecraft.getInstance().getCameraEntity() instanceof Player player)) {
            immersiveHotbar$scroll.reset();
            immersiveHotbar$cameraPlayer = null;
            original.call(graphics, pipeline, sprite, x, y, width, height);
            return;
        }

        if (immersiveHotbar$cameraPlayer != player) {
            immersiveHotbar$scroll.reset();
            immersiveHotbar$cameraPlayer = player;
        }

        // The position is in pixels from slot 0, at 20 per slot, so the offset is how far the
        // animated frame sits from where vanilla draws it. For example, selected slot 2 with
        // position 30 gives offset -10.
        int selected = player.getInventory().getSelectedSlot();
        float position = immersiveHotbar$scroll.update(
            selected,
            ImmersiveHotbarConfig.smoothHotbarScrolling,
            ImmersiveHotbarConfig.hotbarScrollWraparound,
            ImmersiveHotbarConfig.hotbarScrollBouncy,
            ImmersiveHotbarConfig.hotbarScrollSpeed,
            HotbarScrollInput.consume(player.getInventory()),
            System.nanoTime()
        );
        boolean clipWrap = ImmersiveHotbarConfig.smoothHotbarScrolling
            && ImmersiveHotbarConfig.hotbarScrollWraparound
            && immersiveHotbar$scroll.isWrapping();
        // past the last slot (8 * 20) the selection is partly drawn again at the first slot
        boolean crossingEdge = clipWrap && position > 160.0F;
        // Stretch comes from the animation only when smooth scrolling and squash-stretch are both
        // on. scaledWidth is the frame's drawn width after that scaling.
        float stretch = immersiveHotbar$scroll.stretchScale(
            ImmersiveHotbarConfig.smoothHotbarScrolling && ImmersiveHotbarConfig.hotbarScrollSquashStretch
        );
        float scaledWidth = width * stretch;
        float wrapDistance = 160.0F + scaledWidth;
        float offset = position - selected * 20.0F;
        // Worked example with width 24 and stretch 1: position 170 with selected slot 0 gives
        // progress 0.5 and offset 172. The first copy covers 172 to 196, and the second, moved
        // back by wrapDistance 184, covers -12 to 12, so after clipping 12 pixels show at each
        // end. At position 180 the second copy lands exactly on slot 0.
        if (crossingEdge) {
            float progress = (position - 160.0F) / 20.0F;
            offset = 160.0F + progress * scaledWidth - selected * 20.0F;
        }

        if (clipWrap) {
            // clip the selection to the hotbar while it wraps around
            int left = x - selected * 20 + 1;
            // left - 1 is slot 0's frame x, so the scissor spans 184 pixels, from the frame at
            // slot 0 to the end of the frame at slot 8 (160 + 24). Anything slid past either end
            // is hidden.
            graphics.enableScissor(
                left - 1,
                y,
                left + 183,
                y + height + 1
            );
        }
        graphics.pose().pushMatrix();
        try {
            graphics.pose().translate(offset, 0.0F);
            immersiveHotbar$drawSelection(graphics, pipeline, sprite, x, y, width, height, stretch, original);
            if (crossingEdge) {
                graphics.pose().translate(-wrapDistance, 0.0F);
                immersiveHotbar$drawSelection(graphics, pipeline, sprite, x, y, width, height, stretch, original);
            }
        } finally {
            // Popping in finally keeps the pose stack and scissor balanced even if a draw throws,
            // since the rest of the hotbar is drawn with the same graphics.
            graphics.pose().popMatrix();
            if (clipWrap) {
                graphics.disableScissor();
            }
        }
    }

    /**
     * Turns the selected slot's item about its centre by the scroll tilt, as the scroll preview does; other slots
     * turn by 0. Hotbar item x is center - 88 + slot * 20.
     */
    @WrapMethod(method = "extractSlot")
    private void immersiveHotbar$tiltSelectedItem(
        GuiGraphicsExtractor graphics,
        int x,
        int y,
        DeltaTracker deltaTracker,
        Player player,
        ItemStack itemStack,
        int seed,
        Operation<Void> original
    ) {
        int center = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2;
        // Only the item whose x equals the selected slot's hotbar position gets a tilt; for
        // example, a scaled width of 480 gives center 240, so slot 3 matches x 212. The angle
        // needs smooth scrolling, directional tilt and item animations all enabled.
        float angle = x != center - 88 + player.getInventory().getSelectedSlot() * 20 ? 0.0F : immersiveHotbar$scroll.itemTilt(
            ImmersiveHotbarConfig.smoothHotbarScrolling
                && ImmersiveHotbarConfig.hotbarScrollDirectionalTilt
                && ImmersiveHotbarConfig.hotbarItemAnimationsEnabled,
            ImmersiveHotbarConfig.hotbarScrollTiltIntensity
        );
        graphics.pose().pushMatrix();
        try {
            // The angle is in degrees and is converted here. The pivot is 8 pixels in on each
            // axis, which is the centre of a 16-pixel item.
            graphics.pose().rotateAbout((float) Math.toRadians(angle), x + 8.0F, y + 8.0F);
            original.call(graphics, x, y, deltaTracker, player, itemStack, seed);
        } finally {
            graphics.pose().popMatrix();
        }
    }

    /**
     * Draws one copy of the selection frame, scaled about its own centre on top of the caller's
     * translation. Width scales by stretch and height by its inverse, keeping the area: a stretch
     * of 1.25 makes it 25 percent wider and 80 percent as tall.
     */
    @Unique
    private void immersiveHotbar$drawSelection(
        GuiGraphicsExtractor graphics,
        Object pipeline,
        Identifier sprite,
        int x,
        int y,
        int width,
        int height,
        float stretch,
        Operation<Void> original
    ) {
        graphics.pose().pushMatrix();
        try {
            float centerX = x + width / 2.0F;
            float centerY = y + height / 2.0F;
            graphics.pose().translate(centerX, centerY);
            graphics.pose().scale(stretch, 1.0F / stretch);
            graphics.pose().translate(-centerX, -centerY);
            // When the compat layer owns the selector, the frame is drawn by a direct blitSprite
            // call on the textured GUI pipeline instead of going through the wrapped operation
            // chain.
            if (SmoothScrollingCompat.ownsSelector(ImmersiveHotbarConfig.smoothHotbarScrolling)) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, width, height);
            } else {
                original.call(graphics, pipeline, sprite, x, y, width, height);
            }
        } finally {
            graphics.pose().popMatrix();
        }
    }
}
