// Stand-in for Minecraft's Language: the en_us texts of every mod on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    /** Each mod's assets live under its id, as Fabric's resource loader finds them. */
    private Language(ClassLoader loader) throws IOException {
        // Texts come only from the en_us file of each fabric.mod.json id, whatever language is
        // chosen, unlike Minecraft, which loads the selected language from resource packs.
        for (URL metadata : Collections.list(loader.getResources("fabric.mod.json"))) {
            String id = read(metadata.openStream()).getAsJsonObject().get("id").getAsString();
            InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
            if (lang != null) {
                read(lang).getAsJsonObject().entrySet()
                        .forEach(entry -> texts.put(entry.getKey(), entry.getValue().getAsString()));
            }
        }
    }

    private static JsonElement read(InputStream stream) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            try {
                instance = new Language(Language.class.getClassLoader());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
