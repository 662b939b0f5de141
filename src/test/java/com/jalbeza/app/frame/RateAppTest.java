/*
 * Checks the rating prompt across repeated editor openings: none of the first six shows it, the
 * seventh does, "Remind me later" closes it and it returns on the next opening, and after "No,
 * thanks" it stays away. The opening count persists from one openEditor call to the next within
 * the test. openEditor clears Robolectric's dialog record, opens an editor and returns the latest
 * dialog only if its title starts with "Rate "; press clicks a button by its text.
 */
package com.jalbeza.app.frame;

import static com.jalbeza.app.frame.EditorTestSupport.editor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    /** Opens the editor and answers whether it asked for a rating. */
    private static Dialog openEditor() {
        // Clearing first keeps a dialog from an earlier opening from being taken for one shown
        // now.
        ShadowDialog.reset();
        editor(1);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && String.valueOf(shadowOf(latest).getTitle()).startsWith("Rate ") ? latest : null;
    }

    private static void press(Dialog dialog, String text) {
        // Buttons are searched only among the children of the content view's first child; if no
        // match is found, the AssertionError fails the test.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button && text.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void theSeventhOpeningAsksRemindMeLaterKeepsCountingAndNoThanksStopsForGood() {
        for (int i = 1; i < 7; i++) {
            assertEquals(null, openEditor());
        }
        Dialog rate = openEditor();
        assertEquals("Rate " + rate.getContext().getString(R.string.app_name), String.valueOf(shadowOf(rate).getTitle()));
        press(rate, "Remind me later");
        assertFalse(rate.isShowing());

        Dialog again = openEditor();
        assertTrue(again.isShowing());
        press(again, "No, thanks");
        assertEquals(null, openEditor());
        assertEquals(null, openEditor());
    }
}
