/*
 * Robolectric tests that move the intro to its last slide, then check that the done button and a
 * Get Started view each finish the activity.
 */
package com.welledor.xenonsmartplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XenonIntroTest {

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh activity.
     */
    XenonIntro intro = Robolectric.buildActivity(XenonIntro.class).setup().get();

    void lastSlide() {
        // Five slides make index 4 the last one.
        assertEquals(5, intro.getSlides().size());
        intro.getPager().setCurrentItem(4);
        Plug.idle();
    }

    @Test
    public void doneClosesTheIntro() {
        lastSlide();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void getStartedClosesTheIntro() {
        lastSlide();
        ArrayList<View> buttons = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(buttons, "Get Started", View.FIND_VIEWS_WITH_TEXT);
        // If no view has that text, get(0) throws and the test fails.
        buttons.get(0).performClick();
        assertTrue(intro.isFinishing());
    }
}
