package derp.immersivehotbar;

import derp.immersivehotbar.config.ImmersiveHotbarConfig;
import derp.immersivehotbar.config.ImmersiveHotbarConfigCommand;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;

/** The mod's client entrypoint: loads the settings and registers /ihconfig. */
public final class ImmersiveHotbarClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ImmersiveHotbarConfig.load();
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ImmersiveHotbarConfigCommand.create(ImmersiveHotbarConfig::save, () -> {
                })));
    }
}
