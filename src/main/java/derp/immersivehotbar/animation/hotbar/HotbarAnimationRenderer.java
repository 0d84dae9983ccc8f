package derp.immersivehotbar.animation.hotbar;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Pose helpers for drawing hotbar items. */
public final class HotbarAnimationRenderer {
    private HotbarAnimationRenderer() {
    }

    /**
     * Runs draw with the pose scaled by scale about the item's centre (x + 8, y + 8). The pose is restored after,
     * even when drawing throws.
     */
    public static void withItemScale(GuiGraphicsExtractor graphics, int x, int y, float scale, Runnable draw) {
        graphics.pose().pushMatrix();
        try {
            graphics.pose().translate(x + 8.0F, y + 8.0F);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-x - 8.0F, -y - 8.0F);
            draw.run();
        } finally {
            graphics.pose().popMatrix();
        }
    }
}
