/*
 * Feeds OffhandTransferController the player's inventory over two updates a frame apart and checks
 * which hotbar slot it names as the offhand item's source and destination, and what it marks as
 * dropping.
 */
package derp.immersivehotbar.animation.hotbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Which hotbar slot an offhand change came from and went to. */
class OffhandTransferControllerTest {
    private static final long FRAME = 16_000_000L;
    private final OffhandTransferController controller = new OffhandTransferController();
    private final Player player = new Player();
    private final Inventory inventory = player.getInventory();

    private static ItemStack stack(String item, int count) {
        return new ItemStack(Identifier.withDefaultNamespace(item), count);
    }

    @Test
    void aSwapMakesTheSlotBothSourceAndDestinationAndDropsItsOldItem() {
        inventory.setItem(3, stack("dirt", 5));
        inventory.setItem(Inventory.SLOT_OFFHAND, stack("apple", 3));
        // The first update records the inventory as it stands; the next update's changes are
        // judged against it.
        controller.update(player, true, 0L);
        inventory.setItem(3, stack("apple", 3));
        inventory.setItem(Inventory.SLOT_OFFHAND, stack("dirt", 5));
        controller.update(player, true, FRAME);
        // Dirt leaves slot 3 for the offhand while the apple comes back into slot 3, so slot 3 is
        // both ends and its old dirt is what drops.
        assertTrue(controller.isSource(3) && controller.isDestination(3) && controller.dropping());
        assertEquals("minecraft:dirt x5", controller.outgoing().toString());
        assertEquals("minecraft:apple x3", controller.departingOffhand().toString());
        assertEquals(28.0F, controller.offhandOffset());
    }

    @Test
    void theSelectedSlotWinsWhenSeveralSlotsCouldBeTheSource() {
        inventory.setItem(1, stack("dirt", 5));
        inventory.setItem(6, stack("dirt", 5));
        inventory.setSelectedSlot(6);
        controller.update(player, true, 0L);
        inventory.setItem(1, ItemStack.EMPTY);
        inventory.setItem(6, ItemStack.EMPTY);
        inventory.setItem(Inventory.SLOT_OFFHAND, stack("dirt", 5));
        // Slots 1 and 6 both lost the 5 dirt the offhand gained; slot 6 is selected, so it is the
        // source, and neither emptied slot is a destination.
        controller.update(player, true, FRAME);
        assertTrue(controller.isSource(6));
        assertFalse(controller.isSource(1) || controller.isDestination(6) || controller.isDestination(1));
    }

    @Test
    void aNewPlayerOrAPauseOverHalfASecondOnlyRebaselines() {
        controller.update(new Player(), true, 0L);
        inventory.setItem(Inventory.SLOT_OFFHAND, stack("dirt", 5));
        // The previous update saw another Player, so this one only records a baseline.
        controller.update(player, true, FRAME);
        inventory.setItem(Inventory.SLOT_OFFHAND, stack("apple", 5));
        // 600 ms since the last update is over half a second, so this change becomes a new
        // baseline and nothing moves.
        controller.update(player, true, FRAME + 600_000_000L);
        assertEquals(0.0F, controller.offhandOffset());
        assertFalse(controller.dropping());
    }
}
