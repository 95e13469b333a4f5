/*
 * Robolectric tests of the routing the app does at launch. Each test builds the splash screen,
 * lets the main looper run and reads the activity it started. That target is checked against what
 * preferences hold (the FIRSTRUN flag and the LoginDetails access token) and against the
 * fine-location permission. The @Before method grants that permission so routing needs no prompt.
 * The two permission tests deny it again before building their own splash screen and call its
 * permission callback themselves.
 */
package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.selreno.splashscreen.SplashActivity;
import com.selreno.viewpager.InstructionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(AppRunner.class)
public class LaunchRoutingTest {

    @Before
    public void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted for every test so that launch() reaches routing at once; tests about the prompt
        // must deny it again after this runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Builds and sets up a SplashActivity and runs one second of main-looper time so that delayed
     * routing fires. It then asserts the splash is finishing and returns the intent it started,
     * whose component names the chosen screen.
     */
    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only one second is run, so routing that waited longer than that would leave isFinishing
        // false and fail the assertion below.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheIntroWhoseLastPageLeadsToRegistration() {
        Intent intro = launch();
        assertEquals(InstructionFragment.class.getName(), intro.getComponent().getClassName());
        // "tt_impact" must end up holding one or more digits; the empty default never matches
        // "\\d+", so the wait lasts until launch has stored a number.
        SharedPreferences feed = RuntimeEnvironment.getApplication().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        Screens.waitUntil(() -> feed.getString("tt_impact", "").matches("\\d+"));

        // The intro is built from the exact intent the splash produced, so any extras it carries
        // reach the intro.
        InstructionFragment instructions = Robolectric.buildActivity(InstructionFragment.class, intro).setup().get();
        instructions.findViewById(R.id.cross).performClick();
        assertEquals(RegistrationLogin.class.getName(),
                shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
        ViewPager pager = (ViewPager) instructions.findViewById(R.id.pager);
        // getNextStartedActivity removes the intent it returns, so the second check sees only an
        // activity started by the drag. The pager jumps to its last page without animation, then
        // is fake-dragged left by 80 px in two steps, past the end.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-40);
        pager.fakeDragBy(-40);
        pager.endFakeDrag();
        assertEquals(RegistrationLogin.class.getName(),
                shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedTokenGoesHomeAndNoneToRegistration() {
        Context app = RuntimeEnvironment.getApplication();
        // With FIRSTRUN false and no access token stored, launch goes to registration; commit
        // writes synchronously, so the next launch sees the value.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("FIRSTRUN", false).commit();
        assertEquals(RegistrationLogin.class.getName(), launch().getComponent().getClassName());

        // After the same launch, a stored token routes to HomePageActivity instead.
        app.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit().putString("accesstoken", "t").commit();
        Intent home = launch();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        HomePageActivity homePage = Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
        assertTrue(homePage.getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void launchWaitsForTheLocationPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Denied before the splash is built, so setup must ask for the permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds pass while denied, and the splash must still be open; its last permission
        // request must have used request code 0.
        Screens.pass(2000);
        assertFalse(splash.isFinishing());
        assertEquals(0, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Called directly with a granted result, as the system would after the user answers;
        // routing then resumes and the intro starts within another second.
        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.pass(1000);
        assertEquals(InstructionFragment.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeniedLocationStillLaunches() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A denied answer still leads to the intro, so launch does not depend on getting the
        // permission.
        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        Screens.pass(1000);
        assertEquals(InstructionFragment.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
