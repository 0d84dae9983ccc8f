/*
 * Keeps a short list of falling single-item ghosts for the nine hotbar slots, along with the last
 * screen position and scale that rendering reported for each slot. record adds a drop, update
 * advances the drops and prunes them each frame, and position feeds coordinates back so that a new
 * drop takes its slot's current scale. All state belongs to one player, and a player change seen
 * in either record or update discards the drops and the positions.
 */
package derp.immersivehotbar.animation.hotbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Tracks per-slot drop animations for the HUD; each fall completes independently. */
public final class HotbarDropController {
    private static final HotbarDropController HUD = new HotbarDropController();
    private final List<Drop> drops = new ArrayList<>();
    private final int[] positionsX = new int[9];
    private final int[] positionsY = new int[9];
    private final float[] scales = new float[9];
    private final boolean[] positioned = new boolean[9];
    private Player owner;

    public record Drop(int slot, ItemStack stack, HotbarDropAnimation animation, float scale) {
    }

    public static HotbarDropController hud() {
        return HUD;
    }

    public void record(Player player, int slot, ItemStack stack, long now) {
        if (player == null || slot < 0 || slot >= 9 || stack.isEmpty()) {
            return;
        }
        if (owner != player) {
            drops.clear();
            Arrays.fill(positioned, false);
            owner = player;
        }
        // The ghost is a one-count copy, so later changes to the real stack do not alter what is
        // drawn falling.
        ItemStack ghost = stack.copy();
        ghost.setCount(1);
        HotbarDropAnimation animation = new HotbarDropAnimation();
        animation.start(now);
        // At most eight drops are kept, and the oldest is evicted before another is added.
        if (drops.size() >= 8) {
            drops.remove(0);
        }
        drops.add(new Drop(slot, ghost, animation, positioned[slot] ? scales[slot] : 1.0F));
    }

    public void update(Player camera, boolean enabled, long now) {
        if (camera != owner) {
            drops.clear();
            Arrays.fill(positioned, false);
            owner = camera;
        }
        if (!enabled || camera == null) {
            drops.clear();
        }
        // Advancing and removing happen in one pass, so a drop whose 160 ms have passed disappears
        // on that same frame.
        drops.removeIf(drop -> {
            drop.animation().update(now);
            return !drop.animation().active();
        });
    }

    public void position(int slot, int x, int y, float scale) {
        if (slot < 0 || slot >= 9) {
            return;
        }
        positionsX[slot] = x;
        positionsY[slot] = y;
        scales[slot] = scale;
        positioned[slot] = true;
    }

    public int x(int slot, int fallback) {
        return positioned[slot] ? positionsX[slot] : fallback;
    }

    public int y(int slot, int fallback) {
        return positioned[slot] ? positionsY[slot] : fallback;
    }

    public boolean isDropping(int slot) {
        return drops.stream().anyMatch(drop -> drop.slot() == slot);
    }

    /**
     * Returns an unmodifiable snapshot, so callers cannot change the internal list.
     */
    public List<Drop> drops() {
        return List.copyOf(drops);
    }
}
