/*
 * Animates the hotbar selection highlight and a tilt of the held items. update works in units of
 * 20 per slot, so slot 3 targets 60. It moves a target by each slot change and pulls a position
 * toward that target, using either an exponential approach or an underdamped spring. It also kicks
 * a separate tilt spring by the number of steps scrolled. With wrap-around, 0..180 is treated as a
 * ring, so moving from slot 8 to slot 0 goes one step forward instead of eight back. State
 * persists between frames in the shared instance, so update should be called once per frame with a
 * steady clock.
 */
package derp.immersivehotbar.animation.hotbar;

/** Shared hotbar selection animation state. */
public final class HotbarScrollAnimation {
    private static final HotbarScrollAnimation HUD = new HotbarScrollAnimation();

    private double tilt;
    private double tiltVelocity;
    private double position;
    private double target;
    private double velocity;
    private boolean wrapping;
    private boolean previousBouncy;
    private int previousSlot;
    private boolean previousWrap;
    private long lastFrame;
    private boolean initialized;

    /** Shared instance used by the HUD. */
    public static HotbarScrollAnimation hud() {
        return HUD;
    }

    /** Returns the current item tilt scaled by the clamped intensity; clears the tilt when disabled. */
    public float itemTilt(boolean enabled, float maxDegrees) {
        // Disabling clears the tilt spring so that re-enabling starts upright.
        if (!enabled) {
            tilt = 0.0;
            tiltVelocity = 0.0;
            return 0.0F;
        }
        // tilt stays within -1..1 and is scaled by the angle clamped to 0..18 degrees. A
        // non-finite angle falls back to 12.
        double amplitude = Float.isFinite(maxDegrees) ? Math.max(0.0F, Math.min(18.0F, maxDegrees)) : 12.0;
        return (float) (tilt * amplitude);
    }

    private void updateTilt(int steps, boolean bouncy, double elapsed) {
        double frequency = bouncy ? 20.0 : 25.0;
        // Each scroll adds velocity of frequency × min(2.4, 1.8 + 0.15·|steps|) in the scroll
        // direction, and the total is capped at ±3 × frequency. For example, one step at frequency
        // 25 adds 48.75.
        if (steps != 0) {
            tiltVelocity = Math.max(-frequency * 3.0, Math.min(frequency * 3.0, tiltVelocity
                    + Math.signum(steps) * frequency * Math.min(2.4, 1.8 + Math.abs(steps) * 0.15)));
        }

        double damping = bouncy ? 0.6 * frequency : frequency;
        double decay = Math.exp(-damping * elapsed);
        // Bouncy mode steps the closed-form underdamped spring (damping 0.6·ω, oscillation at
        // 0.8·ω) so the tilt overshoots and rings. The other branch steps the critically damped
        // form, which returns to zero without overshoot.
        if (bouncy) {
            double angularFrequency = frequency * 0.8;
            double b = (tiltVelocity + damping * tilt) / angularFrequency;
            double sin = Math.sin(angularFrequency * elapsed);
            double cos = Math.cos(angularFrequency * elapsed);
            double response = tilt * cos + b * sin;
            tiltVelocity = decay * (-damping * response
                    + angularFrequency * (-tilt * sin + b * cos));
            tilt = decay * response;
        } else {
            double b = tiltVelocity + frequency * tilt;
            tilt = (tilt + b * elapsed) * decay;
            tiltVelocity = (tiltVelocity - frequency * b * elapsed) * decay;
        }

        // Tilt is held to ±1, and velocity pointing further outward is dropped at the limit so it
        // does not keep pushing past it.
        if (Math.abs(tilt) > 1.0) {
            tilt = Math.copySign(1.0, tilt);
            if (tilt * tiltVelocity > 0.0) {
                tiltVelocity = 0.0;
            }
        }
        // Tiny leftover motion is snapped to rest so the item settles exactly upright.
        if (Math.abs(tilt) < 0.0001 && Math.abs(tiltVelocity) < 0.001) {
            tilt = 0.0;
            tiltVelocity = 0.0;
        }
    }

    public boolean isWrapping() {
        return wrapping;
    }

    public void reset() {
        tilt = 0.0;
        tiltVelocity = 0.0;
        velocity = 0.0;
        wrapping = false;
        initialized = false;
    }

    public float stretchScale(boolean followScroll) {
        // Stretch grows with the highlight's speed in units per second and reaches the 0.30 cap at
        // 540. For example, a velocity of 360 gives 1.20.
        return followScroll ? 1.0F + (float) Math.min(0.30, Math.abs(velocity) / 1800.0) : 1.0F;
    }

    /** Advances one frame and returns the bounded slot/position value for rendering. */
    public float update(int slot, boolean active, boolean wrapAround, boolean bouncy, float speed, long now) {
        return update(slot, active, wrapAround, bouncy, speed, null, now);
    }

    public float update(int slot, boolean active, boolean wrapAround, boolean bouncy, float speed, HotbarScrollInput.Motion motion, long now) {
        double elapsed = (now - lastFrame) / 1_000_000_000.0;
        // A first call, an inactive HUD, a backwards clock or a gap over 250 ms counts as
        // discontinuous. In that case the highlight snaps to the slot and the tilt is cleared
        // instead of animating across the gap.
        boolean discontinuous = !initialized || !active || elapsed < 0.0 || elapsed > 0.25;
        int tiltImpulse = 0;
        // Changing wrap or bouncy mode also snaps, because the old target may lie outside the new
        // mode's range.
        if (discontinuous || wrapAround != previousWrap || bouncy != previousBouncy) {
            wrapping = false;
            target = slot * 20.0;
            position = target;
            velocity = 0.0;
            initialized = true;
        } else {
            int delta = slot - previousSlot;
            // Scroll input for exactly this slot change supplies the true step count, which can
            // exceed one slot per frame. Otherwise, a jump of 8 with wrap-around counts as one
            // step across the ends, and anything else counts as the plain slot difference.
            tiltImpulse = motion != null && motion.from() == previousSlot && motion.to() == slot
                    ? motion.steps() : wrapAround && Math.abs(delta) == 8 ? (delta == -8 ? 1 : -1) : delta;
            if (wrapAround && motion != null && motion.from() == previousSlot && motion.to() == slot) {
                target += motion.steps() * 20.0;
            } else if (wrapAround && Math.abs(delta) == 8) {
                target += delta == -8 ? 20.0 : -20.0;
            } else {
                target += delta * 20.0;
            }
            // A target outside 0..160 has crossed the ring's seam. wrapping stays set until the
            // position settles, so the returned value is folded into 0..180 meanwhile.
            if (wrapAround && (target < 0.0 || target > 160.0)) {
                wrapping = true;
            }
            if (wrapAround) {
                // Target and position shift by the same multiple of 180, so the gap the spring
                // sees is unchanged. For example, stepping forward from slot 8 makes the target
                // 180, which becomes 0 while the position moves from 160 to -20.
                double whole = Math.floor(target / 180.0) * 180.0;
                target -= whole;
                position -= whole;
            }
            // Speed is clamped to 0.25..3 (1 if not finite) and scales both the spring frequency
            // and the approach rate.
            double factor = Float.isFinite(speed) ? Math.max(0.25F, Math.min(3.0F, speed)) : 1.0;
            double previous = position;
            if (bouncy) {
                double dampingRatio = 0.55;
                double frequency = 22.0 * factor;
                double damping = dampingRatio * frequency;
                // With damping ratio 0.55, the highlight overshoots slightly. The closed form
                // stays stable at any frame length up to the 250 ms limit.
                double oscillatoryFrequency = frequency * Math.sqrt(1.0 - dampingRatio * dampingRatio);
                double displacement = position - target;
                double b = (velocity + damping * displacement) / oscillatoryFrequency;
                double sin = Math.sin(oscillatoryFrequency * elapsed);
                double cos = Math.cos(oscillatoryFrequency * elapsed);
                double envelope = Math.exp(-damping * elapsed);
                double response = displacement * cos + b * sin;
                position = target + envelope * response;
                velocity = envelope * (-damping * response + oscillatoryFrequency * (-displacement * sin + b * cos));
            } else {
                double lambda = 18.0 * factor;
                // decay is 1 − e^(−λt), computed with expm1 for accuracy at small t. At speed 1, a
                // 1/60 s frame closes about 26% of the gap.
                double decay = -Math.expm1(-lambda * elapsed);
                position += (target - position) * decay;
                velocity = elapsed > 0.0 ? (position - previous) / elapsed : velocity;
            }
            // Once it is close and slow, the position snaps onto the target, which also ends the
            // wrap folding.
            if (Math.abs(target - position) < 0.01 && Math.abs(velocity) < 0.1) {
                position = target;
                velocity = 0.0;
                wrapping = false;
            }
        }

        if (discontinuous) {
            tilt = 0.0;
            tiltVelocity = 0.0;
        } else {
            updateTilt(tiltImpulse, bouncy, elapsed);
        }
        previousBouncy = bouncy;
        previousSlot = slot;
        previousWrap = wrapAround;
        lastFrame = now;
        // While wrapping, the position is folded into 0..180, so a highlight crossing the seam
        // reappears at the other end.
        return (float) (wrapAround && wrapping ? position - Math.floor(position / 180.0) * 180.0 : position);
    }
}
