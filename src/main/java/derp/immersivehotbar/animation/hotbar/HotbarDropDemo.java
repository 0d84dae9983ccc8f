/*
 * Runs a self-timed preview that restarts a drop animation every second while enabled, and
 * separately animates the scale of the stack left behind. update must run before remainingScale
 * each frame. update computes the clamped frame delta and raises the dropped flag, and
 * remainingScale consumes both. A gap over 250 ms, a clock going backwards, or toggling enabled
 * resets everything and schedules the next drop one full interval later.
 */
package derp.immersivehotbar.animation.hotbar;

/** One-second preview loop for the drop animation. */
public final class HotbarDropDemo {
    private static final long INTERVAL_NANOSECONDS = 1_000_000_000L;
    private final HotbarDropAnimation animation = new HotbarDropAnimation();
    private boolean initialized;
    private boolean previousEnabled;
    private long lastFrame;
    private long nextDrop;

    private float stackScale = Float.NaN;
    private float stackVelocity;
    private float deltaSeconds;
    private boolean dropped;

    public void update(boolean enabled, long now) {
        dropped = false;
        // Frame time is clamped to 0..50 ms so a slow frame cannot make the spring jump. For
        // example, a 100 ms frame counts as 0.05 s.
        deltaSeconds = (float) Math.max(
                0.0D, Math.min(0.05D, (now - lastFrame) / 1_000_000_000.0D));
        if (!initialized
                || enabled != previousEnabled
                || now < lastFrame
                || now - lastFrame > 1_000_000_000L / 4L) {
            reset();
            initialized = true;
            nextDrop = now + INTERVAL_NANOSECONDS;
        }

        previousEnabled = enabled;
        lastFrame = now;
        animation.update(now);

        if (now >= nextDrop) {
            if (enabled) {
                animation.start(now);
                dropped = true;
            }
            // The next drop is scheduled from now, not from the missed deadline, so a late frame
            // does not shorten the following interval.
            nextDrop = now + INTERVAL_NANOSECONDS;
        }
    }

    public float remainingScale(
            float normalScale,
            float collectedScale,
            boolean transition,
            boolean springy,
            float animationStiffness,
            float animationDamping,
            float animationSpeed
    ) {
        if (!Float.isFinite(stackScale)) {
            stackScale = normalScale;
        }
        // On the frame of a drop, the stack snaps to 0.10 below the collected scale and then
        // springs or eases back toward the normal scale.
        if (dropped && transition) {
            stackScale = collectedScale - 0.10F;
        }
        dropped = false;

        if (springy) {
            // Scaling by deltaSeconds × 60 makes stiffness, damping and speed mean "per 60 fps
            // frame", so the motion does not depend on frame rate.
            stackVelocity += (normalScale - stackScale)
                    * animationStiffness
                    * deltaSeconds
                    * 60.0F;
            stackVelocity *= (float) Math.pow(
                    1.0F - animationDamping, deltaSeconds * 60.0F);
            stackScale += stackVelocity * deltaSeconds * 60.0F;
        } else {
            // Example: speed 0.2 over a 1/60 s frame gives progress 0.2, closing a fifth of the
            // gap. The cap at 0.9999 keeps the base of pow positive.
            float nominal = Math.max(0.0F, Math.min(0.9999F, animationSpeed));
            float progress = 1.0F - (float) Math.pow(
                    1.0F - nominal, deltaSeconds * 60.0F);
            stackScale += (normalScale - stackScale) * progress;
            stackVelocity = 0.0F;
        }
        return stackScale;
    }

    public boolean visible() {
        return animation.active();
    }

    public float offset() {
        return animation.offset();
    }

    public void reset() {
        animation.reset();
        initialized = false;
        stackScale = Float.NaN;
        stackVelocity = 0.0F;
        deltaSeconds = 0.0F;
        dropped = false;
    }
}
