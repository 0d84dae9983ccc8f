/*
 * Draws the items the drop controller is animating after the rest of the hotbar, so they appear on
 * top of it. Each recorded drop is placed by the controller from its slot, shifted vertically by
 * its own animation, and drawn at its own scale. Nothing is drawn when the camera entity is not a
 * player.
 */
package derp.immersivehotbar.mixin.client;

import derp.immersivehotbar.animation.hotbar.HotbarAnimationRenderer;
import derp.immersivehotbar.animation.hotbar.HotbarDropController;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class ItemDropRenderMixin {
    @Inject(method = "extractItemHotbar", at = @At("TAIL"))
    private void immersiveHotbar$renderDroppedItems(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (!(Minecraft.getInstance().getCameraEntity() instanceof Player player)) {
            return;
        }

        HotbarDropController controller = HotbarDropController.hud();
        int center = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2;
        int bottom = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        for (HotbarDropController.Drop drop : controller.drops()) {
            // The controller receives the slot and the vanilla item position for that slot, with x
            // at center - 88 + slot * 20 and y at 19 above the screen bottom, and returns the
            // coordinate to draw at.
            int x = controller.x(drop.slot(), center - 88 + drop.slot() * 20);
            int y = controller.y(drop.slot(), bottom - 19);
            graphics.pose().pushMatrix();
            try {
                // The animation gets a distance equal to the gap from the item to the screen
                // bottom plus 8, and at least 28. At the vanilla row the gap is 19, which gives
                // 27, so 28 is used.
                graphics.pose().translate(0.0F, drop.animation().offset(Math.max(28.0F, bottom - y + 8.0F)));
                HotbarAnimationRenderer.withItemScale(graphics, x, y, drop.scale(), () -> graphics.item(player, drop.stack(), x, y, 0));
            } finally {
                graphics.pose().popMatrix();
            }
        }
    }
}
