/*
 * Prints the smsk SmScCfg hotbar fields from inside Hud's drawing: once at the start of
 * extractItemHotbar, and once at the end of extractRenderState. Printed output therefore shows
 * their values during the hotbar draw and again at the point labelled as after it.
 */
package smsk.smoothscroll.mixin;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import smsk.smoothscroll.cfg.SmScCfg;

/** Test double of the Smooth Scrolling mod's hotbar code: prints its hotbar settings as it would read them. */
@Mixin(Hud.class)
public abstract class HotbarReaderMixin {
    /**
     * HEAD runs before any of extractItemHotbar's own drawing, so this shows the values set for
     * the duration of that draw.
     */
    @Inject(method = "extractItemHotbar", at = @At("HEAD"))
    private void smoothScrolling$readDuringDraw(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        System.out.println("[smooth scrolling] during the hotbar draw: " + SmScCfg.hotbarSmoothness + " " + SmScCfg.staticSelector);
    }

    /**
     * TAIL runs as extractRenderState returns, the point this double labels as after the draw, so
     * a change made only around the hotbar draw should already be undone here.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void smoothScrolling$readAfterDraw(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        System.out.println("[smooth scrolling] after the hotbar draw: " + SmScCfg.hotbarSmoothness + " " + SmScCfg.staticSelector);
    }
}
