// Stand-in for Minecraft's MouseHandler: each wheel notch selects the next (positive) or previous hotbar slot.
package net.minecraft.client;

import net.minecraft.world.entity.player.Inventory;

public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onScroll(int notches) {
        Inventory inventory = minecraft.player.getInventory();
        for (int notch = 0; notch < Math.abs(notches); notch++) {
            inventory.setSelectedSlot(Math.floorMod(inventory.getSelectedSlot() + Integer.signum(notches), 9));
        }
    }
}
