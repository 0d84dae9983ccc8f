// Stand-in for Fabric Loader's FabricLoader: where mods keep their settings.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.knot.KnotClient;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> KnotClient.gameDir().resolve("config");
    }

    Path getConfigDir();
}
