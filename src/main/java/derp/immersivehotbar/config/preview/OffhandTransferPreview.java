/*
 * Draws a live config preview of the offhand transfer animation: a scaled hotbar with the
 * selection on slot 4, plus an offhand slot to its left. Each frame advances OffhandTransferDemo
 * by the current time. The demo then decides whether slot 4's icon and the offhand frame with its
 * icon are visible, and how far each is shifted vertically. Item sizes come from the pending
 * option values where the options are set, and from the saved config otherwise.
 */
package derp.immersivehotbar.config.preview;

import derp.immersivehotbar.animation.hotbar.OffhandTransferDemo;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.image.ImageRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Live YACL image that shows the selected hotbar item moving to and from the offhand slot.
 */
public final class OffhandTransferPreview implements ImageRenderer {
	private static final Identifier[] ICONS = new Identifier[] {
			Identifier.withDefaultNamespace("textures/item/diamond_sword.png"),
			Identifier.withDefaultNamespace("textures/item/diamond_pickaxe.png"),
			Identifier.withDefaultNamespace("textures/item/iron_axe.png"),
			Identifier.withDefaultNamespace("textures/item/bow.png"),
			Identifier.withDefaultNamespace("textures/item/apple.png"),
			Identifier.withDefaultNamespace("textures/item/bread.png"),
			Identifier.withDefaultNamespace("textures/item/coal.png"),
			Identifier.withDefaultNamespace("textures/item/ender_pearl.png"),
			Identifier.withDefaultNamespace("textures/item/stick.png")
	};
	private static final Identifier HOTBAR = Identifier.withDefaultNamespace("hud/hotbar");
	private static final Identifier SELECTION = Identifier.withDefaultNamespace("hud/hotbar_selection");
	private static final Identifier OFFHAND = Identifier.withDefaultNamespace("hud/hotbar_offhand_left");

	public Option<Boolean> enabled;
	public Option<Boolean> masterEnabled;
	public Option<Boolean> shouldGrow;
	public Option<Float> selectedSize;
	public Option<Float> unselectedSize;

	private final OffhandTransferDemo demo = new OffhandTransferDemo();

	/**
	 * Transfers animate only when both the offhand toggle and the master animation toggle are on.
	 */
	private boolean transfersEnabled() {
		return value(enabled, ImmersiveHotbarConfig.offhandAnimationsEnabled)
				&& value(masterEnabled, ImmersiveHotbarConfig.hotbarItemAnimationsEnabled);
	}

	/**
	 * An option left unset falls back to the saved config value.
	 */
	private static <T> T value(Option<T> option, T fallback) {
		return option == null ? fallback : option.pendingValue();
	}

	@Override
	public void tick() {
	}

	@Override
	public int render(GuiGraphicsExtractor graphics, int x, int y, int renderWidth, float tickDelta) {
		// Must run before the visibility and offset getters are read in this frame.
		demo.update(transfersEnabled(), System.nanoTime());

		// Layout: offhand slot at x 0 (29 wide), hotbar starting at x 35; 217 units in total.
		float previewScale = Math.max(0.01F, Math.min(1.0F, (renderWidth - 16) / 217.0F));
		// For example, a width of 233 gives scale 1 and height 52.
		int height = Math.round(36.0F * previewScale) + 16;
		float startX = x + (renderWidth - 217.0F * previewScale) / 2.0F;
		float startY = y + 8;
		// With the master toggle off, every icon is drawn at scale 1. Without grow-when-selected,
		// the selected icon uses the normal scale.
		boolean animations = value(masterEnabled, ImmersiveHotbarConfig.hotbarItemAnimationsEnabled);
		float normalScale = animations ? value(unselectedSize, ImmersiveHotbarConfig.nonSelectedItemSize) : 1.0F;
		float selectedScale = animations && value(shouldGrow, ImmersiveHotbarConfig.shouldItemGrowWhenSelected)
				? value(selectedSize, ImmersiveHotbarConfig.selectedItemSize)
				: normalScale;

		// Clips to a 30-unit band across the full 217-unit layout, so an icon offset far enough
		// vertically is cut off.
		graphics.enableScissor(
				(int) Math.floor(startX),
				(int) Math.floor(startY),
				(int) Math.ceil(startX + 217.0F * previewScale),
				(int) Math.ceil(startY + 30.0F * previewScale));
		graphics.pose().pushMatrix();
		try {
			graphics.pose().translate(startX, startY);
			graphics.pose().scale(previewScale, previewScale);
			// Each hotbar coordinate is shifted right by 35 from the plain hotbar layout: the
			// selection sits at 35 + 79 and the icons at 38 + slot * 20.
			graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR, 35, 6, 182, 22);
			graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION, 114, 5, 24, 23);
			for (int slot = 0; slot < 9; slot++) {
				// Slot 4 is the only slot whose icon the demo can hide or move; it uses mainOffset
				// and the selected size.
				if (slot != 4 || demo.mainVisible()) {
					drawIcon(graphics, ICONS[slot], 38 + slot * 20, 9,
							slot == 4 ? demo.mainOffset() : 0.0F,
							slot == 4 ? selectedScale : normalScale);
				}
			}
			// The offhand frame and its icon share offhandOffset so they move as one. The icon at
			// x 3 sits inside the 29-wide frame.
			if (demo.offhandVisible()) {
				graphics.pose().pushMatrix();
				try {
					graphics.pose().translate(0.0F, demo.offhandOffset());
					graphics.blitSprite(RenderPipelines.GUI_TEXTURED, OFFHAND, 0, 5, 29, 24);
				} finally {
					graphics.pose().popMatrix();
				}
				drawIcon(graphics, ICONS[4], 3, 9, demo.offhandOffset(), normalScale);
			}
		} finally {
			graphics.pose().popMatrix();
			graphics.disableScissor();
		}
		return height;
	}

	/**
	 * The offset goes into the first translate only, so it is not multiplied by itemScale, while
	 * scaling pivots on the icon centre.
	 */
	private void drawIcon(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, float offset, float itemScale) {
		graphics.pose().pushMatrix();
		try {
			graphics.pose().translate(x + 8.0F, y + 8.0F + offset);
			graphics.pose().scale(itemScale, itemScale);
			graphics.pose().translate(-x - 8.0F, -y - 8.0F);
			graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
		} finally {
			graphics.pose().popMatrix();
		}
	}

	@Override
	public void close() {
		// Restarts the demo timeline the next time the preview opens.
		demo.reset();
	}
}
