/*
 * Tests the two menus and the editor's cross-promo path with Robolectric. MenuActivity's start
 * button opens SecondMenuActivity only when write permission is held; otherwise it asks for it,
 * shows a toast on denial and goes on after a later grant. Setting up MenuActivity also copies the
 * stored spacing into the application. SecondMenuActivity opens the gallery and the editor with
 * frame type 1 or 2, and the editor's cross-promo screen closes from its close button.
 */
package com.jalbeza.app.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;


import com.jalbeza.app.frame.activities.CreateFrameActivity;
import com.jalbeza.app.frame.activities.CrossPromoActivity;
import com.jalbeza.app.frame.activities.GalleryActivity;
import com.jalbeza.app.frame.activities.MenuActivity;
import com.jalbeza.app.frame.activities.SecondMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Returns the next intent started after the click, or null when the click started nothing.
     */
    private static Intent click(android.app.Activity activity, int buttonId) {
        ((Button) activity.findViewById(buttonId)).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startWithThePermissionOpensTheSecondMenu() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        assertEquals(SecondMenuActivity.class.getName(), click(menu, R.id.buttonStart).getComponent().getClassName());
    }

    @Test
    public void startWithoutThePermissionAsksAndADenialShowsTheToast() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // Without the permission, the click starts the system permission request instead of the
        // second menu.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(menu, R.id.buttonStart).getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);

        // The result is fed back by hand with the request code the test passes: a denial shows the
        // toast and starts nothing.
        menu.onRequestPermissionsResult(124, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot use application without write permission.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // A grant that comes later in the same menu still opens the second menu.
        menu.onRequestPermissionsResult(124, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SecondMenuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void funnyAppsOpensTheDevelopersLink() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        Intent link = click(menu, R.id.buttonFunnyApps);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The button starts a VIEW intent whose data is the expected store page address.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", link.getDataString());
    }

    @Test
    public void theStoredSpacingReachesTheApplication() {
        WallpainterApplication application = (WallpainterApplication) RuntimeEnvironment.getApplication();
        // The spacing is stored as the string "25"; setting up MenuActivity turns it into the
        // application's Integer, whose default is 75.
        application.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit().putString("SETTINGS_SPACING", "25").commit();
        Robolectric.setupActivity(MenuActivity.class);
        assertEquals(25, application.getSpacing().intValue());
    }

    @Test
    public void secondMenuOpensTheGalleryAndBothEditors() {
        SecondMenuActivity menu = Robolectric.setupActivity(SecondMenuActivity.class);
        assertEquals(GalleryActivity.class.getName(), click(menu, R.id.buttonGallery).getComponent().getClassName());
        Intent own = click(menu, R.id.buttonCreateFrame);
        assertEquals(CreateFrameActivity.class.getName(), own.getComponent().getClassName());
        // getIntExtra returns its default 0 when the extra is missing, so 1 here proves the
        // own-frame type was sent.
        assertEquals(1, own.getIntExtra(CreateFrameActivity.KEY_FRAME_TYPE, 0));
        // The animated frames button sends frame type 2.
        assertEquals(2, click(menu, R.id.buttonAnimatedFrames).getIntExtra(CreateFrameActivity.KEY_FRAME_TYPE, 0));
    }

    @Test
    public void theEditorsCrossPromoButtonOpensTheListAndItsCloseButtonClosesIt() {
        CreateFrameActivity editor = Robolectric.buildActivity(CreateFrameActivity.class,
                new Intent().putExtra(CreateFrameActivity.KEY_FRAME_TYPE, 2)).setup().get();
        Intent promo = click(editor, R.id.buttonCrossPromo);
        assertEquals(CrossPromoActivity.class.getName(), promo.getComponent().getClassName());

        CrossPromoActivity list = Robolectric.buildActivity(CrossPromoActivity.class, promo).setup().get();
        // The close button finishes the list screen.
        list.findViewById(R.id.buttonCloseAds).performClick();
        assertTrue(list.isFinishing());
    }
}
