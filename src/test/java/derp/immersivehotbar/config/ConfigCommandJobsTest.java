/*
 * Drives the mod end to end through StandInClient.run, which takes a game folder and a series of
 * input lines and returns the printed output. Each test then checks the [chat] and [tab] lines,
 * and sometimes the JSON settings file written under config. Every test gets its own temporary
 * game folder, so a file saved by one test never reaches another. The last test calls run twice on
 * the same folder to show that values saved in one run are loaded in the next.
 */
package derp.immersivehotbar.config;

import static derp.immersivehotbar.StandInClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 9: the mod starts in the stand-in client and /ihconfig works from chat. */
class ConfigCommandJobsTest {
    @TempDir
    Path gameDir;

    /**
     * Parses the file the mod wrote, so assertions see what was saved rather than what is held in
     * memory.
     */
    private JsonObject savedSettings() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/immersive-hotbar.json"))).getAsJsonObject();
    }

    @Test
    void startLoadsTheSettingsFileAndRegistersTheCommand() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // Mixes value forms: a colour with alpha, six-digit colours with and without '#', and a
        // size that is not a number. The gets below show how each is read on load: #112233 becomes
        // #112233FF, 445566 becomes #445566FF, and Selected Item Size comes back as 1.2.
        Files.writeString(gameDir.resolve("config/immersive-hotbar.json"),
                "{\"hotbarScrollSpeed\": 2.0, \"hotbarSelectionColor\": \"#FF800080\", \"xpGlowColor\": \"#112233\","
                        + " \"xpBarPulseColor\": \"445566\", \"selectedItemSize\": \"big\"}");
        String output = run(gameDir, "/ihconfig get hotbarScrollSpeed", "/ihconfig get hotbarSelectionColor",
                "/ihconfig get hotbarScrollWraparound", "/ihconfig get xpGlowColor", "/ihconfig get xpBarPulseColor",
                "/ihconfig get selectedItemSize");
        assertTrue(output.contains("[chat] Scroll Speed = 2.0\n"), output);
        assertTrue(output.contains("[chat] Selection Colour = #FF800080\n"), output);
        assertTrue(output.contains("[chat] XP Glow Colour = #112233FF\n"), output);
        assertTrue(output.contains("[chat] XP Bar Pulse Colour = #445566FF\n"), output);
        assertTrue(output.contains("[chat] Selected Item Size = 1.2\n"), output);
        // hotbarScrollWraparound is absent from the file, yet it still reads true.
        assertTrue(output.contains("[chat] Wraparound = true\n"), output);
    }

    @Test
    void helpPrintsTheUsageLines() throws Exception {
        String output = run(gameDir, "/ihconfig help");
        assertTrue(output.contains("[chat] /ihconfig list [page] Browse settings (hover for details, click to edit)\n"));
        assertTrue(output.contains("[chat] /ihconfig reset all Restore all defaults (requires confirmation)\n"));
        assertTrue(output.contains("[chat] Colors: #RRGGBB or #RRGGBBAA (alpha last)\n"), output);
    }

    @Test
    void listShowsTenLabelledSettingsAPageAndRejectsAPagePastTheLast() throws Exception {
        String output = run(gameDir, "/ihconfig list 7", "/ihconfig list 8");
        // Cuts the text from the page heading to the Previous button, so the count below sees only
        // this page's lines.
        String page = output.substring(output.indexOf("Settings 7/7"), output.indexOf("[« Previous]"));
        // Every setting line carries " = ", so ten such lines make a full last page. With 70
        // settings (see the reset-all test), seven pages of ten fit exactly, which is why page 8
        // is refused.
        assertEquals(10, page.lines().filter(line -> line.contains(" = ")).count(), page);
        assertTrue(page.contains("[chat] Level-Up Particles Every = 5\n"), page);
        assertTrue(output.contains("[chat] ✘ Page out of range. Valid pages: 1-7\n"), output);
    }

    @Test
    void getFindsASettingInAnyCaseAndRejectsAnUnknownName() throws Exception {
        // The mixed-case name shows that lookup ignores case.
        String output = run(gameDir, "/ihconfig get HOTBARscrollSPEED", "/ihconfig get xpLevelUpParticleLevels",
                "/ihconfig get nosuch");
        // A get prints the label and value, then the key, the description and the range as
        // indented lines.
        assertTrue(output.contains("[chat] Scroll Speed = 1.0\n[chat]   Key: hotbarScrollSpeed\n"
                + "[chat]   How fast the selection slides, from 0.25 to 3.\n[chat]   (range 0.25-3.0)\n"), output);
        assertTrue(output.contains("[chat]   Particles burst every 5 levels (1 to 30).\n"), output);
        assertTrue(output.contains("[chat] ✘ Unknown setting: nosuch. Try /ihconfig list\n"), output);
    }

    @Test
    void setParsesEachTypeChecksTheRangeAndSaves() throws Exception {
        // Covers each value type: a float, a float out of range, a boolean in capitals, an
        // integer, a colour with alpha and an enum typed in lower case.
        String output = run(gameDir, "/ihconfig set hotbarScrollSpeed 2.5", "/ihconfig set hotbarScrollSpeed 9",
                "/ihconfig set smoothHotbarScrolling TRUE", "/ihconfig set tooltipYOffset 60",
                "/ihconfig set hotbarSelectionColor #FF800080", "/ihconfig set showBackground disabled");
        assertTrue(output.contains("[chat] ✔ Saved Scroll Speed = 2.5\n"), output);
        // 9 is above 3.0, so it is refused and the 2.5 saved just before stays.
        assertTrue(output.contains("[chat] ✘ Invalid value for hotbarScrollSpeed: expected 0.25 to 3.0 (range 0.25-3.0)\n"));
        assertTrue(output.contains("[chat] ✔ Saved Selection Colour = #FF800080\n"), output);
        // Reads the file after all six commands. The enum is stored by constant name in capitals,
        // DISABLED, although it was typed as disabled.
        JsonObject saved = savedSettings();
        assertEquals(2.5F, saved.get("hotbarScrollSpeed").getAsFloat());
        assertTrue(saved.get("smoothHotbarScrolling").getAsBoolean());
        assertEquals(60, saved.get("tooltipYOffset").getAsInt());
        assertEquals("#FF800080", saved.get("hotbarSelectionColor").getAsString());
        assertEquals("DISABLED", saved.get("showBackground").getAsString());
    }

    @Test
    void aSettingsFileThatCannotBeWrittenLeavesTheSettingUnchanged() throws Exception {
        // A plain file in place of the config folder makes every save fail.
        Files.writeString(gameDir.resolve("config"), "a file where the config folder should be");
        String output = run(gameDir, "/ihconfig set hotbarScrollSpeed 2", "/ihconfig get hotbarScrollSpeed");
        assertTrue(output.contains("[chat] ✘ Invalid value for hotbarScrollSpeed: Could not save the configuration"), output);
        // The get still shows 1.0, so the failed save left the setting unchanged.
        assertTrue(output.contains("[chat] Scroll Speed = 1.0\n"), output);
    }

    @Test
    void resetRestoresOneDefaultAndSaves() throws Exception {
        // Changes two settings but resets only one, to check that reset touches nothing else.
        String output = run(gameDir, "/ihconfig set hotbarScrollSpeed 2.5", "/ihconfig set tooltipYOffset 60",
                "/ihconfig reset hotbarScrollSpeed");
        assertTrue(output.contains("[chat] ✔ Reset to default: Scroll Speed = 1.0\n"), output);
        assertEquals(1.0F, savedSettings().get("hotbarScrollSpeed").getAsFloat());
        assertEquals(60, savedSettings().get("tooltipYOffset").getAsInt());
    }

    @Test
    void resetAllAsksFirstAndRestoresEverySettingOnConfirm() throws Exception {
        // The get between the prompt and the confirm shows that a bare reset all changes nothing.
        String output = run(gameDir, "/ihconfig set tooltipYOffset 60", "/ihconfig reset all",
                "/ihconfig get tooltipYOffset", "/ihconfig reset all confirm");
        assertTrue(output.contains("[chat] Reset all Immersive Hotbar settings to defaults? [Confirm Reset]\n"
                + "[chat] Tooltip Height = 60\n"), output);
        // The confirm reports 70 settings, and the saved file holds 70 entries, one per setting.
        assertTrue(output.contains("[chat] ✔ Reset all 70 settings to defaults.\n"), output);
        assertEquals(70, savedSettings().size());
        // 52 is the tooltipYOffset value after reset all, the same value the command test starts
        // from.
        assertEquals(52, savedSettings().get("tooltipYOffset").getAsInt());
    }

    @Test
    void tabCompletesSettingNamesAndValues() throws Exception {
        // Each [tab] line is one request's completions. A partial word is matched by prefix, with
        // case ignored for DISABLED. A trailing space lists the next value's choices, and a colour
        // gives the #RRGGBB hint.
        String output = run(gameDir, "tab /ihconfig get hotbarScrollS", "tab /ihconfig set smoothHotbarScrolling ",
                "tab /ihconfig set showBackground d", "tab /ihconfig set xpGlowColor ", "tab /ihconfig re");
        assertTrue(output.contains("[tab] hotbarScrollSpeed hotbarScrollSquashStretch\n"
                + "[tab] false true\n[tab] DISABLED\n[tab] #RRGGBB\n[tab] reset\n"), output);
    }

    @Test
    void settingsPersistIntoTheNextRun() throws Exception {
        // The first run saves two values; the second run starts over on the same folder and must
        // read them back from the file.
        run(gameDir, "/ihconfig set hotbarSelectionColor #11223344", "/ihconfig set xpBarPulseLines 5");
        String output = run(gameDir, "/ihconfig get hotbarSelectionColor", "/ihconfig get xpBarPulseLines");
        assertTrue(output.contains("[chat] Selection Colour = #11223344\n"), output);
        assertTrue(output.contains("[chat] XP Bar Pulse Lines = 5\n"), output);
        // No ✘ anywhere means that neither loading nor the gets printed an error.
        assertFalse(output.contains("✘"), output);
    }
}
