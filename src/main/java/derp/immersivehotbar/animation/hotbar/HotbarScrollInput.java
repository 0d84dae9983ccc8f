/*
 * Gathers scroll-driven slot changes between frames, merging consecutive moves from the same
 * inventory into one motion. That motion is handed out once, to a consume call that passes the
 * same inventory, and every consume clears what was pending.
 */
package derp.immersivehotbar.animation.hotbar;

/** Shares per-frame selected-slot wheel steps with exactly one animation owner. */
public final class HotbarScrollInput {
    public record Motion(int from, int to, int steps) {
    }

    private static Object owner;
    private static Motion pending;

    private HotbarScrollInput() {
    }

    public static void record(Object inventory, int from, int to) {
        int delta = to - from;
        // A change of ±8 is read as one step across the wrap. For example, 0 to 8 is −1.
        int steps = delta == -8 ? 1 : delta == 8 ? -1 : delta;
        if (steps == 0) {
            return;
        }

        if (owner == inventory && pending != null && pending.to() == from) {
            pending = new Motion(pending.from(), to, pending.steps() + steps);
        } else {
            owner = inventory;
            pending = new Motion(from, to, steps);
        }
    }

    public static Motion consume(Object inventory) {
        Motion result = owner == inventory ? pending : null;
        owner = null;
        pending = null;
        return result;
    }
}
