// Stand-in for Minecraft's MultiPlayerGameMode: dropping takes one item, or the whole stack, from the selected slot.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    public void dropItem(LocalPlayer player, boolean fullStack) {
        Inventory inventory = player.getInventory();
        ItemStack stack = inventory.getItem(inventory.getSelectedSlot());
        if (!stack.isEmpty()) {
            stack.shrink(fullStack ? stack.getCount() : 1);
        }
    }
}
