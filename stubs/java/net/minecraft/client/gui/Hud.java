// Stand-in for Minecraft's HUD: draws the hotbar, its selection, the offhand frame and the slots' items.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Hud {
    private static final Identifier HOTBAR = Identifier.withDefaultNamespace("hud/hotbar");
    private static final Identifier HOTBAR_SELECTION = Identifier.withDefaultNamespace("hud/hotbar_selection");
    private static final Identifier HOTBAR_OFFHAND_LEFT = Identifier.withDefaultNamespace("hud/hotbar_offhand_left");
    private static final Identifier HOTBAR_OFFHAND_RIGHT = Identifier.withDefaultNamespace("hud/hotbar_offhand_right");
    private final Minecraft minecraft;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Only the hotbar is drawn here, while Minecraft's HUD also draws the crosshair, health, chat
     * and other layers.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        extractItemHotbar(graphics, deltaTracker);
    }

    private void extractItemHotbar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!(minecraft.getCameraEntity() instanceof Player player)) {
            return;
        }
        ItemStack offhand = player.getOffhandItem();
        boolean offhandLeft = player.getMainArm() == HumanoidArm.RIGHT;
        int center = graphics.guiWidth() / 2;
        int bottom = graphics.guiHeight();
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR, center - 91, bottom - 22, 182, 22);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SELECTION,
                center - 92 + player.getInventory().getSelectedSlot() * 20, bottom - 23, 24, 23);
        if (!offhand.isEmpty()) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, offhandLeft ? HOTBAR_OFFHAND_LEFT : HOTBAR_OFFHAND_RIGHT,
                    offhandLeft ? center - 120 : center + 91, bottom - 23, 29, 24);
        }
        int seed = 1;
        for (int slot = 0; slot < 9; slot++) {
            extractSlot(graphics, center - 88 + slot * 20, bottom - 19, deltaTracker, player,
                    player.getInventory().getItem(slot), seed++);
        }
        if (!offhand.isEmpty()) {
            extractSlot(graphics, offhandLeft ? center - 117 : center + 101, bottom - 19, deltaTracker, player, offhand, seed);
        }
    }

    /**
     * The deltaTracker is ignored, so a stack that was just picked up is drawn without the bob
     * Minecraft animates.
     */
    private void extractSlot(GuiGraphicsExtractor graphics, int x, int y, DeltaTracker deltaTracker, Player player,
                             ItemStack stack, int seed) {
        if (!stack.isEmpty()) {
            graphics.item(player, stack, x, y, seed);
            graphics.itemDecorations(minecraft.font, stack, x, y);
        }
    }
}
