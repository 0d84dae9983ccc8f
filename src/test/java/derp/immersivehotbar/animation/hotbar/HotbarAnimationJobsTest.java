/*
 * Starts the game client with run for each test, in a fresh temporary game directory, types
 * settings changes and actions, and checks where the hotbar sprites and items were drawn frame by
 * frame. frames splits the printed output at each frame header, and draws pulls each matching
 * line's position and size, so the asserts compare those numbers with the slot positions above.
 */
package derp.immersivehotbar.animation.hotbar;

import static derp.immersivehotbar.StandInClient.draws;
import static derp.immersivehotbar.StandInClient.frames;
import static derp.immersivehotbar.StandInClient.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 11 to 15 in the stand-in game, whose window is 400x240: slot s's selection is drawn at x 108 + 20s and its
 * item at x 112 + 20s, y 221; the left offhand frame at 80,217 and its item at 83,221.
 */
class HotbarAnimationJobsTest {
    /**
     * Start of the line printed when the selection highlight is drawn; draws matches lines
     * beginning with it.
     */
    private static final String SELECTION = "blitSprite minecraft:hud/hotbar_selection";

    /**
     * JUnit makes a new directory for each test, which run receives as the game directory.
     */
    @TempDir
    Path gameDir;

    @Test
    void smoothScrollingSlidesAcrossTheBarsEndDrawnTwiceInAScissorAndSettles() throws Exception {
        List<String> frames = frames(run(gameDir, "/ihconfig set smoothHotbarScrolling true", "select 7", "frame",
                "scroll 2", "frame 40 16"));
        // Slot 7's highlight is at x 108 + 20 × 7 = 248, 24 wide and 23 tall.
        assertArrayEquals(new float[]{248, 217, 24, 23}, draws(frames.get(0), SELECTION).get(0));
        // Scrolling 2 from slot 7 passes slot 8 to slot 0; with wraparound on by default, the
        // highlight keeps moving right past 248 instead of heading back left.
        assertTrue(draws(frames.get(2), SELECTION).get(0)[0] > 248.0F, frames.get(2));
        // The scissor spans the bar, from slot 0's left edge 108 to slot 8's right edge 268 + 24 =
        // 292; inside it one copy leaves the right end while the other enters from the left.
        assertTrue(frames.stream().anyMatch(frame -> frame.contains("enableScissor 108.0,217.0 to 292.0,241.0")
                && draws(frame, SELECTION).size() == 2));
        String last = frames.get(frames.size() - 1);
        assertFalse(last.contains("enableScissor"), last);
        assertEquals(List.of(108.0F), draws(last, SELECTION).stream().map(draw -> draw[0]).toList());
    }

    @Test
    void withoutWraparoundTheSelectionCrossesTheBarAndBouncySquashStretchChangeItsMotion() throws Exception {
        String output = run(gameDir, "/ihconfig set smoothHotbarScrolling true", "/ihconfig set hotbarScrollWraparound false",
                "/ihconfig set hotbarScrollBouncy true", "/ihconfig set hotbarScrollSquashStretch true", "select 7",
                "frame", "scroll 2", "frame 30 16");
        // With wraparound off the highlight travels left across the bar, so no scissor is drawn.
        assertFalse(output.contains("enableScissor"), output);
        List<float[]> selection = frames(output).stream().skip(1).map(frame -> draws(frame, SELECTION).get(0)).toList();
        assertTrue(selection.get(1)[0] < 248.0F, output);
        // The centre of slot 0's selection is x 120: bouncy overshoots it, and fast motion stretches the sprite.
        assertTrue(selection.stream().anyMatch(draw -> draw[0] + draw[2] / 2 < 119.0F), output);
        // Stretched means wider than the normal 24 and shorter than the normal 23.
        assertTrue(selection.stream().anyMatch(draw -> draw[2] > 25.0F && draw[3] < 22.0F), output);
    }

    @Test
    void theSelectedItemTiltsWhileScrollingOnlyWithDirectionalTilt() throws Exception {
        List<String> frames = frames(run(gameDir, "/ihconfig set smoothHotbarScrolling true", "give 0 stone",
                "give 1 stone", "frame", "scroll 1", "frame 3 16", "/ihconfig set hotbarScrollDirectionalTilt false",
                "scroll -1", "frame 3 16"));
        for (String frame : frames.subList(2, 4)) {
            // The turn must start with a digit from 1 to 9, so it is non-zero and not negative.
            assertTrue(frame.matches("(?s).*item minecraft:stone x1 at \\S+ size 16.0x16.0 turn [1-9].*"), frame);
        }
        // These frames follow the scroll back after tilt is turned off, and none of them may turn.
        frames.subList(4, 7).forEach(frame -> assertFalse(frame.contains("turn"), frame));
    }

    @Test
    void droppingFromTheSelectedSlotDrawsAOneItemGhostFallingOutOfIt() throws Exception {
        List<String> frames = frames(run(gameDir, "/ihconfig set itemDropAnimationEnabled true", "give 0 stone 16",
                "frame", "drop", "frame 3 30", "frame 2 200", "select 1", "drop", "frame"));
        // Dropping takes one item, leaving 15 drawn at slot 0's place, 112,221.
        assertTrue(frames.get(1).contains("item minecraft:stone x15 at 112.0,221.0"), frames.get(1));
        List<Float> ghost = frames.subList(1, 4).stream()
                .map(frame -> draws(frame, "item minecraft:stone x1").get(0)[1]).toList();
        // y grows downwards, so the ghost starts at or below the slot's 221 and falls further each
        // frame.
        assertTrue(ghost.get(0) >= 221.0F, ghost.toString());
        assertTrue(ghost.get(1) > ghost.get(0) && ghost.get(2) > ghost.get(1), ghost.toString());
        // By these frames the ghost is gone, and the drop from empty slot 1 draws no one-item
        // stack.
        frames.subList(5, 7).forEach(frame -> assertFalse(frame.contains(" x1 "), frame));
    }

    @Test
    void swappingWithTheOffhandDropsTheSlotItemAndRaisesTheOffhand() throws Exception {
        List<String> frames = frames(run(gameDir, "give 3 dirt 5", "offhand apple 3", "select 3", "frame", "swap",
                "frame 9 40"));
        // Slot 3's item sits at x 112 + 20 × 3 = 172; the dirt is seen there below its resting y
        // of 221 as it leaves.
        assertTrue(frames.stream().anyMatch(frame -> draws(frame, "item minecraft:dirt x5").stream()
                .anyMatch(draw -> draw[0] == 172.0F && draw[1] > 221.0F)), "the slot item falls");
        assertTrue(frames.stream().anyMatch(frame -> draws(frame, "blitSprite minecraft:hud/hotbar_offhand_left")
                .get(0)[1] > 217.0F), "the offhand frame comes from below");
        String last = frames.get(frames.size() - 1);
        // Once settled, the offhand shows the dirt and slot 3 the apple, both at their resting
        // places.
        assertTrue(last.contains("blitSprite minecraft:hud/hotbar_offhand_left at 80.0,217.0")
                && last.contains("item minecraft:dirt x5 at 83.0,221.0")
                && last.contains("item minecraft:apple x3 at 172.0,221.0"), last);
    }

    @Test
    void smoothScrollingsHotbarFieldsAreNeutralDuringTheHotbarDrawAndRestoredAfter() throws Exception {
        // Test classes join the class path here so that the class printing these two lines is
        // loaded; the fields must read neutral during the hotbar draw and have their earlier
        // values back after it.
        String output = run(gameDir, true, "/ihconfig set smoothHotbarScrolling true", "frame");
        assertTrue(output.matches("(?s).*\\[smooth scrolling] during the hotbar draw: 0.0 false\n.*"
                + "\n\\[smooth scrolling] after the hotbar draw: 0.5 true\n.*"), output);
    }
}
