/*
 * Checks that PendingScrollState treats a value as pending until it is set back to its sentinel:
 * Integer.MAX_VALUE for scroll-top and null for scroll-into-view.
 */
package com.dorrobex.scroll;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PendingScrollStateTest {

    @Test
    public void valuesArePendingUntilResetToTheirSentinels() {
        PendingScrollState state = new PendingScrollState();
        assertTrue(state.isEmpty());

        // Zero is a real pending offset here, so it is not mistaken for 'nothing set'.
        state.setScrollTop(0);
        state.setScrollIntoView("item3");
        assertFalse(state.isEmpty());
        assertTrue(state.hasScrollTop());
        assertTrue(state.hasScrollIntoView());
        assertFalse(state.hasScrollLeft());

        // ScrollComponent clears each value after applying it after attach.
        state.setScrollTop(Integer.MAX_VALUE);
        state.setScrollIntoView(null);
        assertTrue(state.isEmpty());
    }
}
