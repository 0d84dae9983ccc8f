/*
 * Registers the tree from ImmersiveHotbarConfigCommand.create on a bare Brigadier dispatcher and
 * collects the text of each reply. The first callback throws while saveFails is set, and the
 * second does nothing. Each test then checks how values are parsed and how failures are worded.
 * Every test begins with reset all confirm, so the static ImmersiveHotbarConfig fields start at
 * their defaults whatever an earlier test left.
 */
package derp.immersivehotbar.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules /ihconfig's jobs rest on: how values are read, and the rollback when saving fails. */
class ImmersiveHotbarConfigCommandTest {
    /**
     * Cleared before each command, so a result holds only that command's replies.
     */
    private final List<String> replies = new ArrayList<>();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private boolean saveFails;

    @BeforeEach
    void register() throws CommandSyntaxException {
        // The first callback stands in for saving; throwing from it simulates a failed save.
        dispatcher.register(ImmersiveHotbarConfigCommand.create(() -> {
            if (saveFails) throw new IllegalStateException("disk full");
        }, () -> { }));
        // JUnit builds a fresh instance per test with saveFails false, so this reset always saves.
        run("reset all confirm");
    }

    private String run(String arguments) throws CommandSyntaxException {
        replies.clear();
        // Prefixes the command name, so callers pass only the arguments; the lambda source records
        // each message's text.
        dispatcher.execute("ihconfig " + arguments, message -> replies.add(message.getString()));
        return String.join("\n", replies);
    }

    @Test
    void booleansTakeTrueOrFalseInAnyCaseOnly() throws CommandSyntaxException {
        // 'yes' is refused and the field keeps its default, false; 'True' is then accepted because
        // case is ignored.
        assertTrue(run("set smoothHotbarScrolling yes").contains("expected true or false"));
        assertEquals(false, ImmersiveHotbarConfig.smoothHotbarScrolling);
        run("set smoothHotbarScrolling True");
        assertEquals(true, ImmersiveHotbarConfig.smoothHotbarScrolling);
    }

    @Test
    void numbersAreCheckedAgainstTheRangeBeforeTheyAreConverted() throws CommandSyntaxException {
        // 30 is below 40 and fails the range check; 52.5 is within range but not a whole number,
        // so it fails the later integer check.
        assertTrue(run("set tooltipYOffset 30").contains("expected 40.0 to 300.0 (range 40.0-300.0)"));
        assertTrue(run("set tooltipYOffset 52.5").contains("expected a whole number"));
        assertTrue(run("set hotbarScrollSpeed NaN").contains("number must be finite"));
        assertTrue(run("set hotbarScrollSpeed fast").contains("expected a number"));
        assertEquals(52, ImmersiveHotbarConfig.tooltipYOffset);
        assertEquals(1.0F, ImmersiveHotbarConfig.hotbarScrollSpeed);
        // 1e2 is 100, whole and within range, so exponent notation is accepted; the padded ' 0.25
        // ' shows that surrounding spaces are tolerated.
        run("set tooltipYOffset 1e2");
        run("set hotbarScrollSpeed  0.25 ");
        assertEquals(100, ImmersiveHotbarConfig.tooltipYOffset);
        assertEquals(0.25F, ImmersiveHotbarConfig.hotbarScrollSpeed);
    }

    @Test
    void coloursTakeSixOrEightHexDigitsWithAlphaLast() throws CommandSyntaxException {
        run("set xpGlowColor ff8000");
        // Six digits get alpha 255; with eight digits the alpha comes last, and hex 80 is 128.
        assertEquals(new Color(255, 128, 0, 255), ImmersiveHotbarConfig.xpGlowColor);
        run("set xpGlowColor #FF800080");
        assertEquals(new Color(255, 128, 0, 128), ImmersiveHotbarConfig.xpGlowColor);
        // Four digits fit neither form, and the previous colour stays.
        assertTrue(run("set xpGlowColor #FF80").contains("expected #RRGGBB or #RRGGBBAA"));
        assertEquals(new Color(255, 128, 0, 128), ImmersiveHotbarConfig.xpGlowColor);
    }

    @Test
    void theEnumMatchesIgnoringCaseAndAnErrorListsItsConstants() throws CommandSyntaxException {
        assertTrue(run("set showBackground Disabled").contains("Show Background = DISABLED"));
        // 'on' matches no constant, and the error lists the constants, which here print as
        // [DISABLED].
        assertTrue(run("set showBackground on").contains("expected [DISABLED]"));
    }

    @Test
    void aFailedSaveRollsBackSetResetAndResetAll() throws CommandSyntaxException {
        run("set hotbarScrollSpeed 2");
        run("set tooltipYOffset 60");
        // From here every save throws, so each of the three commands below must undo its own
        // change.
        saveFails = true;
        assertTrue(run("set hotbarScrollSpeed 3").contains("Could not save the configuration"));
        assertTrue(run("reset hotbarScrollSpeed").contains("Could not reset hotbarScrollSpeed: disk full"));
        assertTrue(run("reset all confirm").contains("Could not reset all settings: disk full"));
        // The values set before the failures, 2.0 and 60, survive the failed set, reset and reset
        // all.
        assertEquals(2.0F, ImmersiveHotbarConfig.hotbarScrollSpeed);
        assertEquals(60, ImmersiveHotbarConfig.tooltipYOffset);
    }
}
