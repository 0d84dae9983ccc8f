/*
 * Times a single 160 ms fall. start stamps the clock, update turns elapsed nanoseconds into a 0..1
 * progress and switches itself off once progress leaves that range, and offset squares that
 * progress so the fall speeds up from rest.
 */
package derp.immersivehotbar.animation.hotbar;

/** Hotbar item drop: quadratic Y-only fall with no lateral offset. */
public final class HotbarDropAnimation {
    private static final double DURATION_NANOSECONDS = 160_000_000.0D;
    private boolean active;
    private long started;
    private double progress;

    public void start(long now) {
        active = true;
        started = now;
        progress = 0.0D;
    }

    public void update(long now) {
        if (!active) {
            return;
        }
        // Example: 80 ms after start, progress is 0.5, so the default offset is 28 × 0.25 = 7
        // pixels.
        progress = (now - started) / DURATION_NANOSECONDS;
        if (progress < 0.0D || progress >= 1.0D) {
            reset();
        }
    }

    public boolean active() {
        return active;
    }

    public float offset() {
        return offset(28.0F);
    }

    public float offset(float distance) {
        return active ? (float) (distance * progress * progress) : 0.0F;
    }

    public void reset() {
        active = false;
        progress = 0.0D;
    }
}
