/*
 * Draws a live config preview of the hotbar scroll animation: a scaled vanilla hotbar whose
 * selector moves back and forth through the slots on a fixed schedule. Each frame measures real
 * elapsed time and moves a 24-step cycle forward one step every 0.65 s. It then maps the step to a
 * slot and passes the move to HotbarScrollAnimation, using the options' pending values so that
 * edits show before they are saved. The bar, the selector (drawn twice while it wraps past the
 * right edge) and nine icons are drawn next, each icon with its own eased or spring-driven scale.
 * The public Option fields are read without null checks, so they must be set before the first
 * render.
 */
package derp.immersivehotbar.config.preview;

import derp.immersivehotbar.animation.hotbar.HotbarScrollAnimation;
import derp.immersivehotbar.animation.hotbar.HotbarScrollInput;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.image.ImageRenderer;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class HotbarScrollPreview implements ImageRenderer {
	private static final Identifier HOTBAR = Identifier.withDefaultNamespace("hud/hotbar");
	private static final Identifier HOTBAR_SELECTION = Identifier.withDefaultNamespace("hud/hotbar_selection");
	private static final Identifier[] PREVIEW_ICONS = new Identifier[] {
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

	public Option<Boolean> enabled;
	public Option<Float> speed;
	public Option<Boolean> wrap;
	public Option<Boolean> bouncy;
	public Option<Boolean> squash;
	public Option<Boolean> directionalTilt;
	public Option<Float> intensity;

	private final HotbarScrollAnimation animation = new HotbarScrollAnimation();
	/**
	 * Scale and spring velocity for each of the nine slots; they carry over between frames.
	 */
	private final float[] itemScales = new float[9];
	private final float[] itemVelocities = new float[9];
	/**
	 * Starts at 7 because step 0 maps to slot (7 + 0) mod 9 = 7.
	 */
	private int previousSlot = 7;
	private long lastFrame;
	private double elapsed;
	private int step;

	@Override
	public void tick() {
	}

	@Override
	public int render(GuiGraphicsExtractor graphics, int x, int y, int renderWidth, float tickDelta) {
		long now = System.nanoTime();
		double delta = (now - lastFrame) / 1.0E9;
		// Resets to a clean start on the first frame, when the clock runs backwards, or after a
		// gap longer than 0.25 s, so the animation restarts instead of jumping.
		if (lastFrame == 0 || delta < 0.0 || delta > 0.25) {
			animation.reset();
			Arrays.fill(itemScales, ImmersiveHotbarConfig.nonSelectedItemSize);
			Arrays.fill(itemVelocities, 0.0F);
			previousSlot = 7;
			delta = 0.0;
			elapsed = 0.0;
			step = 0;
		}
		lastFrame = now;

		elapsed += delta;
		if (elapsed >= 0.65) {
			elapsed %= 0.65;
			step = (step + 1) % 24;
		}
		// pingPong climbs 0..12 and falls back. Starting from slot 7, step 2 wraps to slot 0 and
		// step 12 reaches slot 1; steps 13..23 then retrace the same slots leftwards.
		int pingPong = step <= 12 ? step : 24 - step;
		int selected = Math.floorMod(7 + pingPong, 9);
		// The direction is -1 at step 0 as well, because that step is reached from step 23 (slot 8
		// to slot 7), which moves left.
		int direction = step != 0 && step <= 12 ? 1 : -1;
		// Between step changes the slot stays the same, so no motion is passed.
		HotbarScrollInput.Motion motion = selected == previousSlot
				? null
				: new HotbarScrollInput.Motion(previousSlot, selected, direction);
		previousSlot = selected;

		boolean smooth = enabled.pendingValue();
		float position = animation.update(
				selected,
				smooth,
				wrap.pendingValue(),
				bouncy.pendingValue(),
				speed.pendingValue(),
				motion,
				now);
		float stretch = animation.stretchScale(smooth && squash.pendingValue());
		float angle = animation.itemTilt(
				smooth && directionalTilt.pendingValue() && ImmersiveHotbarConfig.hotbarItemAnimationsEnabled,
				intensity.pendingValue());

		// Fits the 182-unit bar into the width minus 16 padding, clamped to [0.01, 1]. For
		// example, a width of 107 gives 91 / 182 = 0.5 and a height of round(16) + 16 = 32.
		float previewScale = Math.max(0.01F, Math.min(1.0F, (renderWidth - 16) / 182.0F));
		int height = Math.round(32.0F * previewScale) + 16;
		float startX = x + (renderWidth - 182.0F * previewScale) / 2.0F;
		float startY = y + 8 + 4.0F * previewScale;
		// Clips to the scaled bar so a selector drawn past either end is cut off.
		graphics.enableScissor(
				(int) Math.floor(startX),
				(int) Math.floor(startY),
				(int) Math.ceil(startX + 182.0F * previewScale),
				(int) Math.ceil(startY + 24.0F * previewScale));
		graphics.pose().pushMatrix();
		try {
			graphics.pose().translate(startX, startY);
			graphics.pose().scale(previewScale, previewScale);
			graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR, 0, 0, 182, 24);
			// While the wrap animation carries the selector past slot 8 (x 160), the 20-unit step
			// beyond 160 is stretched to 24 * stretch, and a second copy enters from the left. For
			// example, with position 170 and stretch 1, the first copy is at 172 and the second at
			// 172 - 184 = -12.
			boolean crossing = smooth && wrap.pendingValue() && animation.isWrapping() && position > 160.0F;
			float selectorX = crossing ? 160.0F + (position - 160.0F) / 20.0F * 24.0F * stretch : position;
			drawSelection(graphics, selectorX, stretch);
			if (crossing) drawSelection(graphics, selectorX - 160.0F - 24.0F * stretch, stretch);
			for (int slot = 0; slot < 9; slot++) {
				float targetScale = slot == selected && ImmersiveHotbarConfig.shouldItemGrowWhenSelected
						? ImmersiveHotbarConfig.selectedItemSize
						: ImmersiveHotbarConfig.nonSelectedItemSize;
				// Slots 1–2 skip the bounce when toolsIgnoreBounce is set, and slots 0 and 3 skip
				// it when weaponsIgnoreBounce is set.
				boolean itemBounce = ImmersiveHotbarConfig.bouncyAnimation
						&& (slot < 1 || slot > 2 || !ImmersiveHotbarConfig.toolsIgnoreBounce)
						&& (slot != 0 && slot != 3 || !ImmersiveHotbarConfig.weaponsIgnoreBounce);
				// Delta is capped at 0.05 s so a slow frame cannot push the spring too far in one
				// step.
				animateScale(slot, slot == selected, targetScale, (float) Math.min(delta, 0.05), itemBounce);
				float itemScale = ImmersiveHotbarConfig.hotbarItemAnimationsEnabled ? itemScales[slot] : 1.0F;
				graphics.pose().pushMatrix();
				try {
					// Rotation and scale both pivot on the icon centre, slot * 20 + 11: the icon
					// is drawn at slot * 20 + 3 and is 16 wide.
					if (slot == selected) {
						graphics.pose().translate(slot * 20 + 11.0F, 11.0F);
						graphics.pose().rotate((float) Math.toRadians(angle));
						graphics.pose().translate(-(slot * 20 + 11.0F), -11.0F);
					}
					graphics.pose().translate(slot * 20 + 11.0F, 11.0F);
					graphics.pose().scale(itemScale, itemScale);
					graphics.pose().translate(-(slot * 20 + 11.0F), -11.0F);
					graphics.blit(RenderPipelines.GUI_TEXTURED, PREVIEW_ICONS[slot], slot * 20 + 3, 3, 0.0F, 0.0F, 16, 16, 16, 16);
				} finally {
					graphics.pose().popMatrix();
				}
			}
		} finally {
			graphics.pose().popMatrix();
			graphics.disableScissor();
		}
		return height;
	}

	/**
	 * Unselected slots decay toward the target at exp(-18 per second) and snap to it within 0.001.
	 * A selected slot either runs a damped spring or eases by 1 - (1 - speed)^(delta * 60), which
	 * is framerate-independent. For example, with speed 0.5 and delta 1/60 it covers half the
	 * remaining gap. Both selected modes scale by delta * 60 so parameters are expressed per 60 Hz
	 * frame.
	 */
	private void animateScale(int slot, boolean selected, float target, float delta, boolean bounce) {
		if (!selected) {
			itemScales[slot] = target + (itemScales[slot] - target) * (float) Math.exp(-18.0F * delta);
			if (Math.abs(itemScales[slot] - target) < 0.001F) itemScales[slot] = target;
			itemVelocities[slot] = 0.0F;
		} else if (bounce) {
			itemVelocities[slot] += (target - itemScales[slot]) * ImmersiveHotbarConfig.bouncyStiffness * delta * 60.0F;
			itemVelocities[slot] *= (float) Math.pow(1.0F - ImmersiveHotbarConfig.bouncyDamping, delta * 60.0F);
			itemScales[slot] += itemVelocities[slot] * delta * 60.0F;
		} else {
			// Clamping below 1 keeps the pow base above zero.
			float speed = Math.max(0.0F, Math.min(0.9999F, ImmersiveHotbarConfig.animationSpeed));
			itemScales[slot] += (target - itemScales[slot]) * (1.0F - (float) Math.pow(1.0F - speed, delta * 60.0F));
			itemVelocities[slot] = 0.0F;
		}
	}

	private void drawSelection(GuiGraphicsExtractor graphics, float position, float stretch) {
		graphics.pose().pushMatrix();
		try {
			graphics.pose().translate(position + 11.0F, 11.0F);
			// Widens by stretch and shrinks height by its inverse around the selector centre,
			// keeping the area constant.
			graphics.pose().scale(stretch, 1.0F / stretch);
			graphics.pose().translate(-11.0F, -11.0F);
			graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SELECTION, -1, -1, 24, 24);
		} finally {
			graphics.pose().popMatrix();
		}
	}

	@Override
	public void close() {
		// Clearing lastFrame makes the next render take the reset branch.
		animation.reset();
		lastFrame = 0L;
	}
}
