/*
 * Calls HotbarScrollAnimation.update with a slot, three flags, a speed, an optional Motion and a
 * nanosecond time, and reads the position back in pixels, 20 per slot, so slot 5 is 100 and slot 7
 * is 140. It also checks how HotbarScrollInput chains wheel steps per inventory.
 */
package derp.immersivehotbar.animation.hotbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import derp.immersivehotbar.animation.hotbar.HotbarScrollInput.Motion;

import org.junit.jupiter.api.Test;

/** Wrap, snap and tilt in HotbarScrollAnimation, and step merging in HotbarScrollInput. */
class HotbarScrollRulesTest {
    /**
     * One 16 ms frame in nanoseconds.
     */
    private static final long FRAME = 16_000_000L;
    private final HotbarScrollAnimation animation = new HotbarScrollAnimation();

    @Test
    void recordedStepsWrapForwardsAndAnUnrecordedJumpGoesBackUnlessItIsOneWrappedStep() {
        animation.update(7, true, true, false, 1.0F, 0L);
        // Motion(7, 0, 2) records two forward steps, 7 to 8 to 0, so the slide heads right past
        // slot 7's 140 and wraps.
        assertTrue(animation.update(0, true, true, false, 1.0F, new Motion(7, 0, 2), FRAME) > 140.0F);
        assertTrue(animation.isWrapping());
        HotbarScrollAnimation unrecorded = new HotbarScrollAnimation();
        unrecorded.update(7, true, true, false, 1.0F, 0L);
        // This Motion doesn't describe 7 to 0, so it is ignored and the slide goes left, below
        // 140, without wrapping.
        assertTrue(unrecorded.update(0, true, true, false, 1.0F, new Motion(3, 4, 1), FRAME) < 140.0F);
        assertFalse(unrecorded.isWrapping());
        unrecorded.update(8, true, true, false, 1.0F, 300_000_000L);
        // After a 300 ms pause the position snaps to slot 8's 160; the unrecorded move to 0 is one
        // wrapped step, so it still wraps right past 160.
        assertTrue(unrecorded.update(0, true, true, false, 1.0F, 300_000_000L + FRAME) > 160.0F);
        assertTrue(unrecorded.isWrapping());
    }

    @Test
    void aPauseAChangedWrapSettingOrInactivitySnapsToTheSlot() {
        animation.update(0, true, true, false, 1.0F, 0L);
        // The 300 ms gap snaps straight to slot 5, 100; changing the third argument snaps to 40,
        // and a false second argument snaps to 60.
        assertEquals(100.0F, animation.update(5, true, true, false, 1.0F, 300_000_000L));
        assertEquals(40.0F, animation.update(2, true, false, false, 1.0F, 300_000_000L + FRAME));
        assertEquals(60.0F, animation.update(3, false, false, false, 1.0F, 300_000_000L + 2 * FRAME));
    }

    @Test
    void theSlideSettlesExactlyOnTheSlotAndEndsTheWrap() {
        animation.update(8, true, true, true, 1.0F, 0L);
        long now = FRAME;
        float position = animation.update(0, true, true, true, 1.0F, new Motion(8, 0, 1), now);
        for (int frame = 0; frame < 200; frame++) {
            position = animation.update(0, true, true, true, 1.0F, now += FRAME);
        }
        // After 200 frames, 3.2 s, the slide ends at exactly 0, not merely near it, and the
        // stretch is back to 1.
        assertEquals(0.0F, position);
        assertFalse(animation.isWrapping());
        assertEquals(1.0F, animation.stretchScale(true));
    }

    @Test
    void theTiltLeansWithTheScrollWithinEighteenDegreesAndClearsWhenDisabled() {
        animation.update(0, true, true, false, 1.0F, 0L);
        animation.update(1, true, true, false, 1.0F, new Motion(0, 1, 1), FRAME);
        float lean = animation.itemTilt(true, 18.0F);
        assertTrue(lean > 0.0F);
        // Intensity is capped at 18, so 40 leans no further; NaN falls back to 12, which gives
        // 12/18 of the lean at 18.
        assertEquals(lean, animation.itemTilt(true, 40.0F));
        assertEquals(lean * 12.0F / 18.0F, animation.itemTilt(true, Float.NaN), 1.0E-4F);
        assertEquals(0.0F, animation.itemTilt(false, 18.0F));
        assertEquals(0.0F, animation.itemTilt(true, 18.0F));
    }

    @Test
    void wheelStepsThatContinueOnOneInventoryMergeAndAWrapCountsAsOneStep() {
        Object inventory = new Object();
        HotbarScrollInput.record(inventory, 7, 8);
        HotbarScrollInput.record(inventory, 8, 0);
        // 7 to 8 and 8 to 0 continue one another and merge into one Motion of two steps; consuming
        // it leaves nothing pending.
        assertEquals(new Motion(7, 0, 2), HotbarScrollInput.consume(inventory));
        assertNull(HotbarScrollInput.consume(inventory));
    }

    @Test
    void anotherInventoryOrABrokenChainStartsAfreshAndOnlyTheOwnerConsumes() {
        Object first = new Object();
        Object second = new Object();
        HotbarScrollInput.record(first, 0, 1);
        HotbarScrollInput.record(second, 1, 2);
        // Recording on second replaces first's pending chain, and once first has consumed, second
        // gets nothing either.
        assertNull(HotbarScrollInput.consume(first));
        assertNull(HotbarScrollInput.consume(second));
        HotbarScrollInput.record(first, 0, 1);
        HotbarScrollInput.record(first, 5, 4);
        // 5 to 4 doesn't continue from 1, so a new chain starts at 5; 4 to 4 moves nothing,
        // leaving one step back.
        HotbarScrollInput.record(first, 4, 4);
        assertEquals(new Motion(5, 4, -1), HotbarScrollInput.consume(first));
    }
}
