/*
 * Draws a live config preview of the item drop animation on a scaled hotbar, with the selection
 * fixed on the middle slot 4. Each frame advances HotbarDropDemo by the current time. The demo
 * then decides whether a falling copy of slot 4's icon is shown and where it sits, and how large
 * the stack left behind in slot 4 appears. Item sizes come from the pending option values where
 * the options are set, and from the saved config otherwise. Spring and easing parameters always
 * come from the saved config.
 */
package derp.immersivehotbar.config.preview;

import derp.immersivehotbar.animation.hotbar.HotbarDropDemo;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.image.ImageRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Vertical demonstration for the live Item Drop Animation controls.
 */
public final class ItemDropPreview implements ImageRenderer {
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

	public Option<Boolean> enabled;
	public Option<Boolean> masterEnabled;
	public Option<Boolean> shouldGrow;
	public Option<Float> selectedSize;
	public Option<Float> unselectedSize;

	private final HotbarDropDemo demo = new HotbarDropDemo();

	/**
	 * Drops animate only when both the drop toggle and the master animation toggle are on.
	 */
	private boolean dropsEnabled() {
		return value(enabled, ImmersiveHotbarConfig.itemDropAnimationEnabled)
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
		// Must run before visible(), offset() and remainingScale() are read in this frame.
		demo.update(dropsEnabled(), System.nanoTime());
		// Same fit as the bar width of 182 units, but 36 units tall plus 16 padding.
		float previewScale = Math.max(0.01F, Math.min(1.0F, (renderWidth - 16) / 182.0F));
		int height = Math.round(36.0F * previewScale) + 16;
		float startX = x + (renderWidth - 182.0F * previewScale) / 2.0F;
		float startY = y + 8;
		boolean animations = value(masterEnabled, ImmersiveHotbarConfig.hotbarItemAnimationsEnabled);
		// With the master toggle off, every icon is drawn at scale 1. Without grow-when-selected,
		// the selected icon uses the normal scale.
		float normalScale = animations ? value(unselectedSize, ImmersiveHotbarConfig.nonSelectedItemSize) : 1.0F;
		float selectedScale = animations && value(shouldGrow, ImmersiveHotbarConfig.shouldItemGrowWhenSelected)
				? value(selectedSize, ImmersiveHotbarConfig.selectedItemSize)
				: normalScale;
		// Slot 4 shows this scale for what remains of the stack; the other slots use normalScale.
		float remainingScale = demo.remainingScale(
				selectedScale,
				normalScale,
				ImmersiveHotbarConfig.useAnimationsEnabled,
				ImmersiveHotbarConfig.bouncyAnimation,
				ImmersiveHotbarConfig.bouncyStiffness,
				ImmersiveHotbarConfig.bouncyDamping,
				ImmersiveHotbarConfig.animationSpeed);

		// The clip is 30 units tall, so the falling copy disappears once it leaves that band.
		graphics.enableScissor(
				(int) Math.floor(startX),
				(int) Math.floor(startY),
				(int) Math.ceil(startX + 182.0F * previewScale),
				(int) Math.ceil(startY + 30.0F * previewScale));
		graphics.pose().pushMatrix();
		try {
			graphics.pose().translate(startX, startY);
			graphics.pose().scale(previewScale, previewScale);
			graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR, 0, 6, 182, 22);
			// The selection frame sits at slot 4's x: 4 * 20 - 1 = 79.
			graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION, 79, 5, 24, 23);
			for (int slot = 0; slot < 9; slot++) {
				drawIcon(graphics, ICONS[slot], 3 + slot * 20, 9, 0.0F, slot == 4 ? remainingScale : normalScale);
			}
			if (demo.visible()) {
				// Drawn after the row so it covers slot 4. It sits at slot 4's icon x (3 + 4 * 20
				// = 83) and at the selected size.
				drawIcon(graphics, ICONS[4], 83, 9, demo.offset(), selectedScale);
			}
		} finally {
			graphics.pose().popMatrix();
			graphics.disableScissor();
		}
		return height;
	}

	/**
	 * The offset goes into the first translate only, so it moves the icon without being multiplied
	 * by itemScale, while scaling pivots on the 16-pixel icon centre.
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
