// Stand-in for Minecraft's GuiGraphicsExtractor: prints each draw call and scissor change instead of drawing it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.Locale;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        print("blitSprite " + sprite, x, y, width, height);
    }

    /**
     * The texture offset u, v and the texture size are ignored and only the target rectangle is
     * printed, while Minecraft draws that part of the texture.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        print("blit " + texture, x, y, width, height);
    }

    /**
     * The player and the seed are ignored.
     */
    public void item(Player player, ItemStack stack, int x, int y, int seed) {
        if (!stack.isEmpty()) print("item " + stack, x, y, 16, 16);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) print("itemDecorations " + stack, x, y, 16, 16);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        Vector2f min = pose.transformPosition(minX, minY, new Vector2f());
        Vector2f max = pose.transformPosition(maxX, maxY, new Vector2f());
        System.out.printf(Locale.ROOT, "enableScissor %.1f,%.1f to %.1f,%.1f%n", min.x, min.y, max.x, max.y);
    }

    public void disableScissor() {
        System.out.println("disableScissor");
    }

    /** One line: what is drawn, its top-left corner and size after the pose, and its turn in degrees where not 0. */
    private void print(String what, int x, int y, int width, int height) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        double scaleX = Math.hypot(pose.m00, pose.m01);
        double scaleY = Math.hypot(pose.m10, pose.m11);
        double turn = Math.toDegrees(Math.atan2(pose.m01, pose.m00));
        System.out.printf(Locale.ROOT, "%s at %.1f,%.1f size %.1fx%.1f%s%n", what, at.x, at.y,
                width * scaleX, height * scaleY, turn == 0.0 ? "" : String.format(Locale.ROOT, " turn %.1f", turn));
    }
}
