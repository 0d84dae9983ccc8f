/*
 * Times a two-phase swap over 28 pixels: a 0.10 s accelerating fall of the slot item, then a 0.18
 * s smoothstep rise of the offhand item. update derives elapsed time from the start stamp. The
 * animation ends at 0.28 s, when disabled, or when frames go backwards or jump by more than 500
 * ms.
 */
package derp.immersivehotbar.animation.hotbar;

/**
 * Offhand transfer: the slot item falls for 100 ms, then the offhand item rises.
 */
public final class OffhandTransferAnimation {
    private static final double DROP_SECONDS = 0.10D;
    private static final double RISE_SECONDS = 0.18D;
    private static final float TRAVEL_PIXELS = 28.0F;

    private boolean active;
    private double elapsed;
    private long started;
    private long lastFrame;

    public void start(long nanoseconds) {
        start(nanoseconds, true);
    }

    public void start(long nanoseconds, boolean dropping) {
        active = true;
        // Starting without a drop moves the start stamp back 100 ms, which equals DROP_SECONDS, so
        // the animation begins in the rise phase.
        elapsed = dropping ? 0.0D : DROP_SECONDS;
        started = nanoseconds - (dropping ? 0L : 100_000_000L);
        lastFrame = nanoseconds;
    }

    public void update(boolean animationEnabled, long nanoseconds) {
        if (!active) {
            return;
        }
        if (!animationEnabled || nanoseconds < lastFrame || nanoseconds - lastFrame > 500_000_000L) {
            reset();
            return;
        }
        elapsed = (nanoseconds - started) / 1_000_000_000.0D;
        lastFrame = nanoseconds;
        // Drop phase plus rise phase.
        if (elapsed >= 0.28D) {
            reset();
        }
    }

    public boolean active() {
        return active;
    }

    public boolean dropping() {
        return active && elapsed < DROP_SECONDS;
    }

    /** Main-hand item moves downward only while it is dropping. */
    public float itemOffset() {
        // Example: 50 ms in, progress is 0.5 and the fall is 7 pixels. After the drop phase the
        // offset holds at 28.
        double progress = Math.min(1.0, elapsed / DROP_SECONDS);
        return active ? (float) (TRAVEL_PIXELS * progress * progress) : 0.0F;
    }

    /** Offhand item rises smoothly after the drop phase. */
    public float offhandOffset() {
        if (!active) {
            return 0.0F;
        }
        double progress = clamp((elapsed - DROP_SECONDS) / RISE_SECONDS);
        // The offset eases from 28 down to 0. Halfway through the rise, at 0.19 s, it is 14.
        double eased = 1.0 - progress * progress * (3.0 - 2.0 * progress);
        return (float) (TRAVEL_PIXELS * eased);
    }

    private static double clamp(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    public void reset() {
        active = false;
        elapsed = 0.0D;
    }
}
