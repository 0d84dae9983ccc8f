/*
 * Drives HotbarDropController directly with a Player, stacks and nanosecond times, checking how
 * many drops it keeps, how long they last and what a change of player makes it forget.
 */
package derp.immersivehotbar.animation.hotbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The eight-drop limit and what a change of player clears. */
class HotbarDropControllerTest {
    private final HotbarDropController controller = new HotbarDropController();
    private final Player player = new Player();

    private static ItemStack stone(int count) {
        return new ItemStack(Identifier.withDefaultNamespace("stone"), count);
    }

    private List<Integer> droppingSlots() {
        return controller.drops().stream().map(HotbarDropController.Drop::slot).toList();
    }

    @Test
    void keepsEightOneItemDropsLosingTheOldestFirstUntilTheyFinish() {
        // Slots 0 to 8 each drop from a 16-stack, and the ninth pushes out slot 0's, the oldest.
        // The empty stack and slot 9 add nothing, which leaves slots 1 to 8 in order, each
        // dropping one item.
        for (int slot = 0; slot < 9; slot++) {
            controller.record(player, slot, stone(16), 0L);
        }
        controller.record(player, 4, ItemStack.EMPTY, 0L);
        controller.record(player, 9, stone(1), 0L);
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8), droppingSlots());
        assertEquals(1, controller.drops().get(0).stack().getCount());
        // All eight are still there 100 ms after recording, and none by 170 ms.
        controller.update(player, true, 100_000_000L);
        assertEquals(8, controller.drops().size());
        controller.update(player, true, 170_000_000L);
        assertTrue(controller.drops().isEmpty());
    }

    @Test
    void anotherPlayerClearsThePendingDropsAndTheSlotPositions() {
        controller.update(player, true, 0L);
        // The drop recorded next takes slot 3's stored scale; x returns the stored x, or the
        // fallback 7 for a slot with nothing stored.
        controller.position(3, 50, 60, 1.5F);
        controller.record(player, 3, stone(4), 0L);
        assertEquals(1.5F, controller.drops().get(0).scale());
        assertEquals(50, controller.x(3, 7));
        // A record for a different Player clears the earlier drop and slot 3's stored position; an
        // update with no player clears the drops.
        controller.record(new Player(), 2, stone(1), 0L);
        assertEquals(List.of(2), droppingSlots());
        assertEquals(7, controller.x(3, 7));
        controller.update(null, true, 0L);
        assertTrue(controller.drops().isEmpty());
    }
}
