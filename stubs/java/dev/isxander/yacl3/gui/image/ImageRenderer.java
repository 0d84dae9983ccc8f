// Stand-in for YACL 3's ImageRenderer: an option description's image, drawn each frame and closed with the screen.
package dev.isxander.yacl3.gui.image;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface ImageRenderer {
    /** Returns the height drawn. */
    int render(GuiGraphicsExtractor graphics, int x, int y, int renderWidth, float tickDelta);

    void close();

    default void tick() {
    }
}
