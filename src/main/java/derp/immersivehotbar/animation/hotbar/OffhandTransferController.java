/*
 * Each frame, compares the player's offhand and nine hotbar slots with copies taken on the
 * previous frame. When the offhand changes, it searches the hotbar for the slot that gave the new
 * offhand item and the slot that received the old one. It then starts the transfer animation and
 * keeps copies of the stacks to draw. Renderers query the source, destination, ghost stacks and
 * offsets, all of which read as idle once the animation ends. A new player, a gap over 500 ms or a
 * backwards clock skips detection for that frame, and a null player clears everything.
 */
package derp.immersivehotbar.animation.hotbar;

import java.util.Arrays;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Detects item moves between hotbar slots and the offhand and drives the HUD transfer animation. */
public final class OffhandTransferController {
    private static final OffhandTransferController HUD = new OffhandTransferController();
    private final OffhandTransferAnimation animation = new OffhandTransferAnimation();
    private final ItemStack[] previousHotbar = new ItemStack[9];
    private Player owner;
    private ItemStack previousOffhand = ItemStack.EMPTY;
    private ItemStack outgoing = ItemStack.EMPTY;
    private int source = -1;
    private int destination = -1;
    private ItemStack departingOffhand = ItemStack.EMPTY;
    private boolean incoming;
    private long lastFrame;

    public static OffhandTransferController hud() {
        return HUD;
    }

    public void update(Player player, boolean enabled, long now) {
        // The animation is advanced first, so a disabled state or a frame gap already ends it
        // before detection runs.
        animation.update(enabled, now);
        if (player == null) {
            owner = null;
            animation.reset();
            outgoing = ItemStack.EMPTY;
            departingOffhand = ItemStack.EMPTY;
            source = destination = -1;
            previousOffhand = ItemStack.EMPTY;
            Arrays.fill(previousHotbar, ItemStack.EMPTY);
            return;
        }

        ItemStack offhand = player.getOffhandItem();
        boolean reset = player != owner || now < lastFrame || now - lastFrame > 500_000_000L;
        if (reset || !enabled) {
            animation.reset();
        }
        if (!reset && enabled && !ItemStack.matches(offhand, previousOffhand)) {
            int from = -1;
            int to = -1;
            int selected = player.getInventory().getSelectedSlot();
            // Scanning starts at the selected slot and wraps around, so the held slot wins when
            // several slots changed at once.
            for (int offset = 0; offset < 9; offset++) {
                int slot = (selected + offset) % 9;
                ItemStack current = player.getInventory().getItem(slot);
                if (!ItemStack.matches(previousHotbar[slot], current)) {
                    // A slot is the source if its old stack equals the new offhand exactly, or if
                    // it used to hold that item and now holds something else or fewer of it.
                    if (from < 0 && same(offhand, previousHotbar[slot])) {
                        if (ItemStack.matches(offhand, previousHotbar[slot])
                                || !same(current, previousHotbar[slot])
                                || current.getCount() < previousHotbar[slot].getCount()) {
                            from = slot;
                        }
                    }
                    // A slot is the destination if it now holds the old offhand item and either
                    // matches it exactly, changed item, or gained count.
                    if (to < 0 && same(previousOffhand, current)) {
                        if (ItemStack.matches(previousOffhand, current)
                                || !same(current, previousHotbar[slot])
                                || current.getCount() > previousHotbar[slot].getCount()) {
                            to = slot;
                        }
                    }
                }
            }
            // Entering means a non-empty offhand that came from a found slot or is a different
            // item. Leaving means a previously non-empty offhand that went to a found slot,
            // emptied, or changed item. A count change of the same item with no matching slot is
            // neither.
            boolean entering = !offhand.isEmpty()
                    && (from >= 0 || !ItemStack.isSameItem(offhand, previousOffhand));
            boolean leaving = !previousOffhand.isEmpty()
                    && (to >= 0 || offhand.isEmpty()
                    || !ItemStack.isSameItem(offhand, previousOffhand));
            if (entering || leaving) {
                source = entering ? from : -1;
                destination = leaving ? to : -1;
                incoming = entering || (leaving && !offhand.isEmpty());
                outgoing = source >= 0 ? previousHotbar[source].copy() : ItemStack.EMPTY;
                departingOffhand = leaving ? previousOffhand.copy() : ItemStack.EMPTY;
                // With no source slot and no departing stack there is nothing to drop, so the
                // animation starts straight in its rise phase.
                animation.start(now, source >= 0 || !departingOffhand.isEmpty());
            }
        }

        owner = player;
        lastFrame = now;
        // Snapshots are copies, replaced only when contents differ, so the next frame compares
        // against what was actually there before.
        if (!ItemStack.matches(offhand, previousOffhand)) {
            previousOffhand = offhand.copy();
        }
        for (int slot = 0; slot < 9; slot++) {
            ItemStack current = player.getInventory().getItem(slot);
            // The null check fills each entry on first use.
            if (previousHotbar[slot] == null || !ItemStack.matches(current, previousHotbar[slot])) {
                previousHotbar[slot] = current.copy();
            }
        }
        // Once the animation ends, the ghost data is cleared so every query reports nothing in
        // progress.
        if (!animation.active()) {
            outgoing = ItemStack.EMPTY;
            source = destination = -1;
            departingOffhand = ItemStack.EMPTY;
            incoming = false;
        }
    }

    private static boolean same(ItemStack first, ItemStack second) {
        return first != null && second != null && !first.isEmpty() && !second.isEmpty()
                && ItemStack.isSameItemSameComponents(first, second);
    }

    public boolean isSource(int slot) {
        return animation.active() && source == slot;
    }

    public boolean isDestination(int slot) {
        return animation.active() && destination == slot;
    }

    public ItemStack departingOffhand() {
        return departingOffhand;
    }

    public float arrivalOffset() {
        return animation.offhandOffset();
    }

    public boolean dropping() {
        return animation.dropping();
    }

    public ItemStack outgoing() {
        return outgoing;
    }

    public float itemOffset() {
        return animation.itemOffset();
    }

    public float offhandOffset() {
        // The offhand rises only when something arrived in it. A pure departure leaves the offhand
        // slot still.
        return incoming ? animation.offhandOffset() : 0.0F;
    }
}
