/*
 * Checks the splash screen's timing and consent flow, moving the main looper's clock by hand.
 * After about three seconds it opens the menu and finishes. Inside the EEA with unknown consent,
 * it opens the consent screen first and opens the menu once that returns OK. A cancelled consent
 * screen is shown again after another wait, consent already given skips it, and a home key press
 * or destroying the splash during the wait prevents anything from opening.
 */
package com.jalbeza.app.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.camocode.android.ads.gdpr.GdprActivity;
import com.camocode.android.ads.gdpr.GdprHelper;
import com.google.ads.consent.ConsentStatus;
import com.jalbeza.app.frame.activities.MenuActivity;
import com.jalbeza.app.frame.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The territory and consent status live in GdprHelper statics, so they are put back after each
     * test to keep one test's settings out of the next.
     */
    @After
    public void resetConsent() {
        GdprHelper.setEEATeritory(false);
        GdprHelper.setConsentStatus(ConsentStatus.UNKNOWN);
    }

    /**
     * idleFor runs every main-looper task due within that time, so delays posted by the splash
     * fire without real waiting.
     */
    private static void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashOpensTheMenuAfterThreeSeconds() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitMillis(2900);
        // Nothing has started at 2900 ms but the menu has at 3100 ms, which places the wait
        // between the two.
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitMillis(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unknownConsentInTheEeaAsksFirstAndTheMenuFollowsItsAnswer() {
        GdprHelper.setEEATeritory(true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitMillis(3100);
        Intent consent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GdprActivity.class.getName(), consent.getComponent().getClassName());
        // Only the consent screen starts; the menu waits for its result.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(splash).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheConsentScreenWithoutAnAnswerAsksAgainAfterTheWait() {
        GdprHelper.setEEATeritory(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        waitMillis(3100);
        Intent consent = shadowOf(splash).getNextStartedActivity();
        // The cancelled result arrives while the splash is paused, and resuming must not start
        // anything at once; consent is asked again only after another full wait.
        controller.pause();
        shadowOf(splash).receiveResult(consent, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitMillis(3100);
        assertEquals(GdprActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void givenConsentInTheEeaGoesStraightToTheMenu() {
        GdprHelper.setEEATeritory(true);
        GdprHelper.setConsentStatus(ConsentStatus.PERSONALIZED);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitMillis(3100);
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homePressCancelsTheWait() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitMillis(1000);
        // A close-dialogs broadcast with reason homekey is what the system sends for a home press.
        splash.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // 5000 ms is well past the three-second wait, so any pending start would have happened.
        waitMillis(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(!splash.isFinishing());

        // a splash destroyed during the wait, as on rotation, opens nothing
        ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
        waitMillis(1000);
        // Destroying the splash one second in must cancel its pending start, even after the
        // remaining wait passes.
        rotated.pause().stop().destroy();
        waitMillis(3000);
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());
    }
}
