/*
 * Detects when the drop key removes items from the selected hotbar slot and records the removed
 * stack so the hotbar can animate it. Two wrappers in one group hook the older and the newer form
 * of the drop call in the keybind handler. require = 0 lets either of them miss, while the group's
 * min and max of 1 demand that exactly one applies. Both snapshot the slot before the drop and
 * pass it to one shared check afterwards.
 */
package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import derp.immersivehotbar.animation.hotbar.HotbarDropController;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Group;

@Mixin(Minecraft.class)
public abstract class ItemDropInputMixin {
    @Group(name = "immersiveHotbar$drop", min = 1, max = 1)
    @WrapOperation(
        method = "handleKeybinds",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;drop(Z)Z"
        ),
        require = 0
    )
    private boolean immersiveHotbar$dropItem(LocalPlayer player, boolean wholeStack, Operation<Boolean> original) {
        int slot = player.getInventory().getSelectedSlot();
        // copy() keeps the snapshot unchanged if the drop shrinks the live stack in place.
        ItemStack before = player.getInventory().getItem(slot).copy();
        boolean dropped = original.call(player, wholeStack);
        // The older call reports success, so the check runs only for drops it reports as done.
        if (dropped) {
            immersiveHotbar$animateDrop(player, slot, before);
        }

        return dropped;
    }

    @Group(name = "immersiveHotbar$drop", min = 1, max = 1)
    @WrapOperation(
        method = "handleKeybinds",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/MultiPlayerGameMode;dropItem(Lnet/minecraft/client/player/LocalPlayer;Z)V"
        ),
        require = 0
    )
    private void immersiveHotbar$dropItemModern(MultiPlayerGameMode gameMode, LocalPlayer player, boolean wholeStack, Operation<Void> original) {
        int slot = player.getInventory().getSelectedSlot();
        ItemStack before = player.getInventory().getItem(slot).copy();
        original.call(gameMode, player, wholeStack);
        // The newer call returns nothing, so the count comparison in the shared check is the only
        // sign that anything left the slot.
        immersiveHotbar$animateDrop(player, slot, before);
    }

    @Unique
    private static void immersiveHotbar$animateDrop(LocalPlayer player, int slot, ItemStack before) {
        // A drop is recorded only when the count actually fell: dropping one from a stack of 16
        // leaves 15 and is recorded, and dropping the whole stack leaves 0. An unchanged 16 is
        // skipped, as is an empty snapshot.
        if (!ImmersiveHotbarConfig.hotbarItemAnimationsEnabled
            || !ImmersiveHotbarConfig.itemDropAnimationEnabled
            || before.isEmpty()
            || player.getInventory().getItem(slot).getCount() >= before.getCount()) {
            return;
        }

        HotbarDropController.hud().record(player, slot, before, System.nanoTime());
    }
}
