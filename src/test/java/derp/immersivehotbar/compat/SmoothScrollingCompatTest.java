/*
 * Checks that SmoothScrollingCompat.renderHotbar zeroes hotbarSmoothness and clears staticSelector
 * in both SmScCfg doubles only while its draw callback runs. Afterwards it puts back each class's
 * own starting value, even when the callback throws. When its first argument is false it leaves
 * all four fields alone.
 */
package derp.immersivehotbar.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import smsk.smoothscroll.cfg.SmScCfg;

/** Both SmScCfg test doubles are on the test class path, one under each package name the compat layer knows. */
class SmoothScrollingCompatTest {
    /**
     * Joins the four fields in a fixed order: smsk smoothness, smsk selector, then the other
     * package's smoothness and selector. The starting values print as 0.5 true 0.25 true.
     */
    private static String fields() {
        return SmScCfg.hotbarSmoothness + " " + SmScCfg.staticSelector + " "
                + io.github.smajloslovakian.smoothscroll.cfg.SmScCfg.hotbarSmoothness + " "
                + io.github.smajloslovakian.smoothscroll.cfg.SmScCfg.staticSelector;
    }

    @Test
    void everyHotbarFieldIsNeutralDuringTheDrawAndGetsItsOwnValueBack() {
        StringBuilder during = new StringBuilder();
        SmoothScrollingCompat.renderHotbar(true, () -> during.append(fields()));
        assertEquals("0.0 false 0.0 false", during.toString());
        // The two classes start at different smoothness values, 0.5 and 0.25, so this shows that
        // each gets its own value back rather than a shared one.
        assertEquals("0.5 true 0.25 true", fields());
    }

    @Test
    void aThrowingDrawStillRestoresAndDisabledScrollingLeavesTheFieldsAlone() {
        assertThrows(IllegalStateException.class, () -> SmoothScrollingCompat.renderHotbar(true, () -> {
            throw new IllegalStateException("draw failed");
        }));
        assertEquals("0.5 true 0.25 true", fields());
        StringBuilder during = new StringBuilder();
        SmoothScrollingCompat.renderHotbar(false, () -> during.append(fields()));
        assertEquals("0.5 true 0.25 true", during.toString());
        assertTrue(SmoothScrollingCompat.ownsSelector(true));
        assertFalse(SmoothScrollingCompat.ownsSelector(false));
    }
}
