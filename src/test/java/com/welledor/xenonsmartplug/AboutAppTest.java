/*
 * Checks AboutApp under Robolectric: the version label, that the contact, FAQ and warranty labels
 * each start an activity with the expected intent, and that the credits heading toggles the
 * credits panel. JUnit makes a new instance for each test, so every test gets a freshly set-up
 * activity from this field.
 */
package com.welledor.xenonsmartplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {

    AboutApp about = Robolectric.buildActivity(AboutApp.class).setup().get();

    @Test
    public void showsTheVersion() {
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.txt_app_ver)).getText().toString());
    }

    @Test
    public void contactFaqsAndWarrantyOpenTheirTargets() {
        about.findViewById(R.id.txt_cntct).performClick();
        // Takes the oldest recorded start, so each click is read right after it happens.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser and is read back out of EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("About SmartPlug - From App", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        about.findViewById(R.id.txt_fqs).performClick();
        Intent faqs = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faqs.getAction());
        // Only the path endings of the links are checked.
        assertTrue(faqs.getDataString().endsWith("/support/"));
        about.findViewById(R.id.txt_wrty).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().endsWith("/warranty"));
    }

    @Test
    public void creditsHeadingOpensAndClosesThePanel() {
        View credits = about.findViewById(R.id.txt_crdts);
        // The first click must show the panel and the second hide it; the state before the first
        // click is not asserted.
        about.findViewById(R.id.txt_hd_credits).performClick();
        assertEquals(View.VISIBLE, credits.getVisibility());
        about.findViewById(R.id.txt_hd_credits).performClick();
        assertEquals(View.GONE, credits.getVisibility());
    }
}
