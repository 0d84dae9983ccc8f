/*
 * Runs a bare /ihconfig through StandInClient and follows the config screen over several frames.
 * Each frame's printed blit of the diamond sword preview is matched to check that its size tracks
 * the pending Unselected Item Size. The live setting changes only once the screen saves.
 */
package derp.immersivehotbar.config;

import static derp.immersivehotbar.StandInClient.frames;
import static derp.immersivehotbar.StandInClient.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 10: a bare /ihconfig opens the config screen, whose previews follow the pending values until they are saved. */
class ConfigScreenJobTest {
    @TempDir
    Path gameDir;

    @Test
    void theScreenOpensOnTheNextFrameItsPreviewFollowsPendingValuesAndSavingAppliesThem() throws Exception {
        String output = run(gameDir, "/ihconfig", "/ihconfig get nonSelectedItemSize", "frame",
                "focus unselecteditemsize", "frame", "pending unselecteditemsize 2", "frame",
                "/ihconfig get nonSelectedItemSize", "save", "close", "/ihconfig get nonSelectedItemSize");
        // The get typed right after /ihconfig still prints before the screen line, so the screen
        // opens on a later frame, not at once.
        assertTrue(output.indexOf("[chat] Unselected Item Size = 1.0") < output.indexOf("[screen] Immersive Hotbar"), output);
        assertTrue(output.contains("[option] Unselected Item Size = 1.0\n"), output);
        List<String> frames = frames(output);
        // At 1.0 the preview sword draws 16x16. After the pending value 2 it draws 32x32, since 16
        // × 2 = 32, while a chat get still reports 1.0 until the save.
        assertTrue(frames.get(1).matches("(?s).*blit minecraft:textures/item/diamond_sword.png at \\S+ size 16.0x16.0\n.*"));
        assertTrue(frames.get(2).matches("(?s).*blit minecraft:textures/item/diamond_sword.png at \\S+ size 32.0x32.0\n"
                + ".*\\[chat] Unselected Item Size = 1.0\n.*\\[screen] saved\n\\[screen] closed\n"
                + "\\[chat] Unselected Item Size = 2.0\n.*"), frames.get(2));
        // The saved file holds 2.0, so saving wrote the value to disk and not just to memory.
        assertTrue(Files.readString(gameDir.resolve("config/immersive-hotbar.json")).contains("\"nonSelectedItemSize\": 2.0"));
    }
}
