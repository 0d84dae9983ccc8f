/*
 * Runs a preview that flips which hand holds the item every 1.1 s and plays the transfer animation
 * while enabled. During the drop phase both hands are visible. The receiving hand uses the rising
 * offset and the giving hand uses the falling one. A gap over 250 ms, a backwards clock or
 * toggling enabled resets the preview to the main hand.
 */
package derp.immersivehotbar.animation.hotbar;

/** Preview loop that alternates the item between the main hand and the offhand. */
public final class OffhandTransferDemo {
    private static final long INTERVAL_NANOSECONDS = 1_100_000_000L;
    private final OffhandTransferAnimation animation = new OffhandTransferAnimation();
    private boolean initialized;
    private boolean previousEnabled;
    private boolean offhand;
    private long lastFrame;
    private long nextTransfer;

    public void update(boolean enabled, long now) {
        if (!initialized || enabled != previousEnabled || now < lastFrame
                || now - lastFrame > 250_000_000L) {
            reset();
            initialized = true;
            nextTransfer = now + INTERVAL_NANOSECONDS;
        }
        previousEnabled = enabled;
        lastFrame = now;
        animation.update(enabled, now);
        if (now >= nextTransfer) {
            // The hand flips even while disabled, so the preview still alternates, just without
            // motion.
            offhand = !offhand;
            if (enabled) {
                animation.start(now);
            }
            nextTransfer = now + INTERVAL_NANOSECONDS;
        }
    }

    public boolean mainVisible() {
        return !offhand || animation.dropping();
    }

    public boolean offhandVisible() {
        return offhand || animation.dropping();
    }

    public float mainOffset() {
        return offhand ? animation.itemOffset() : animation.offhandOffset();
    }

    public float offhandOffset() {
        return offhand ? animation.offhandOffset() : animation.itemOffset();
    }

    public void reset() {
        animation.reset();
        initialized = false;
        offhand = false;
    }
}
