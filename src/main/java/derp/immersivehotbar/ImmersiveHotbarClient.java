package derp.immersivehotbar;

import derp.immersivehotbar.config.ImmersiveHotbarConfig;
import derp.immersivehotbar.config.ImmersiveHotbarConfigCommand;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.client.Minecraft;

/** The mod's client entrypoint: loads the settings and registers /ihconfig, whose bare form opens the config screen. */
public final class ImmersiveHotbarClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ImmersiveHotbarConfig.load();
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ImmersiveHotbarConfigCommand.create(ImmersiveHotbarConfig::save, ImmersiveHotbarClient::openScreen)));
    }

    /** A chat command can't replace the screen while it runs, so the screen opens on the next frame. */
    private static void openScreen() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.schedule(() -> minecraft.setScreen(ImmersiveHotbarConfig.createScreen(minecraft.screen)));
    }
}
