// Stand-in for Minecraft's Screen: sized when opened, drawn each frame, told when it is removed.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected int width;
    protected int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Stand-in input: a typed line meant for the open screen; false when the screen has no use for it. */
    public boolean handleLine(String line) {
        return false;
    }

    public void removed() {
    }
}
