package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import derp.immersivehotbar.animation.hotbar.HotbarScrollInput;

import net.minecraft.client.MouseHandler;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(MouseHandler.class)
public abstract class HotbarScrollInputMixin {
    /**
     * Records each selected-slot change of the wheel, so that the HUD's slide follows the steps taken, even when a
     * frame holds several of them.
     */
    @WrapOperation(
        method = "onScroll",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/player/Inventory;setSelectedSlot(I)V"
        )
    )
    private void immersiveHotbar$recordScroll(Inventory inventory, int slot, Operation<Void> original) {
        HotbarScrollInput.record(inventory, inventory.getSelectedSlot(), slot);
        original.call(inventory, slot);
    }
}
