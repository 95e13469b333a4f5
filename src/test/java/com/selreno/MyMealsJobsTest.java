/*
 * End-to-end Robolectric tests of the My Meals screens and the work around a claimed deal, run
 * through the Screens helpers against the test server. A test logs a new user in and claims a deal
 * through the REST API as the app would. It then sets the device's position in LocationDetails or
 * with a simulated GPS reading, drives HomePageActivity's drawer and fragments, and checks the
 * screen together with the claim status the server reports. setUp keeps the zone Screens.nearNoon
 * returns so that tearDown can set it back as the default. The static helpers shown, drawer and
 * dialogText are package-private.
 */
package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selreno.businesslogic.Autocheckin;
import com.selreno.login.Login;
import com.selreno.mymeals.MymealDetailsFragment;
import com.selreno.mymeals.MymealsListFragment;
import com.selreno.offerdetails.WebActivity;
import com.selreno.sns.MessageReceivingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(AppRunner.class)
public class MyMealsJobsTest {

    // About 30 m from Green Plate Kitchen (restaurant 106), whose deal 1009 (category 5) runs all day, every day.
    static final double LAT = 32.8133, LNG = -96.77;

    /**
     * JUnit builds a new instance for each test, so this is the application of the test being run.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private java.util.TimeZone zone;

    @Before
    public void setUp() {
        Screens.realClock();
        // The zone returned here is restored in tearDown; any default-zone change made by a test
        // is undone there too.
        zone = Screens.nearNoon();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @org.junit.After
    public void tearDown() {
        java.util.TimeZone.setDefault(zone);
    }

    /**
     * Logging in writes the user id, access token and email here. They are read again for each
     * call, so a token replaced during a test is used by the next request.
     */
    private SharedPreferences login() {
        return app.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
    }

    /**
     * Claims a deal for today as OfferDetailsFragment does (spec C1/B2): POST .../locations/{rest}/claim/{deal},
     * the intended wall-clock time in seconds read as UTC.
     */
    private void claim(int rest, int deal) {
        // The time sent is today's date at 23:59 turned into seconds with a UTC offset, which is
        // 86340 seconds after that day's UTC midnight; the details screen is expected to show it
        // as 11:59.
        post(rest, "/claim/" + deal, "&claim_intended_for="
                + java.time.LocalDate.now().atTime(23, 59).toEpochSecond(java.time.ZoneOffset.UTC));
    }

    private void post(int rest, String what, String form) {
        // A missing id or token becomes an empty string. The form is appended straight after the
        // token, so it must begin with "&".
        Screens.call("POST", "/api/v1/users/" + login().getString("usrid", "") + "/locations/" + rest + what,
                "access_token=" + login().getString("accesstoken", "") + form);
    }

    /** A field of the user's newest claim as the server holds it. */
    private String serverClaim(String field) {
        try {
            // Only result[0] is read, so with several claims the server's ordering decides which
            // one answers. A JSONException is rethrown as an AssertionError so the failure fails
            // the test without a checked exception.
            return new org.json.JSONObject(Screens.call("GET", "/api/v1/users/" + login().getString("usrid", "")
                    + "/claims?access_token=" + login().getString("accesstoken", ""), null))
                    .getJSONArray("result").getJSONObject(0).getString(field);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private String serverStatus() {
        return serverClaim("status");
    }

    private void at(double lat, double lng) {
        // The test relies on the screens reading the user's position from these two string
        // entries; commit writes synchronously, so a screen opened next sees them.
        app.getSharedPreferences("LocationDetails", Context.MODE_PRIVATE).edit()
                .putString("LAT", String.valueOf(lat)).putString("LNG", String.valueOf(lng)).commit();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(HomePageActivity home, Class<T> type) {
        Screens.waitUntil(() -> {
            home.getFragmentManager().executePendingTransactions();
            return type.isInstance(home.getFragmentManager().findFragmentById(R.id.content_frame));
        });
        return (T) home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The view argument is null and the id equals the position; position 4 is the one these tests
     * use to reach My Meals.
     */
    static void drawer(HomePageActivity home, int position) {
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, position, position);
    }

    /**
     * Gives "" when no dialog has been shown or it has no textdetails view, so tests can poll for
     * a popup's text before any dialog exists.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        View text = d == null ? null : d.findViewById(R.id.textdetails);
        return text == null ? "" : ((TextView) text).getText().toString();
    }

    /** The list, loaded with the user's claims. */
    private ListView loaded(MymealsListFragment list, int count) {
        ListView rows = (ListView) list.getView().findViewById(R.id.listview);
        // The wait ends only when the adapter holds exactly count rows, so a list with more or
        // fewer claims never satisfies it.
        Screens.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    /** Opens the newest of the user's meals on its details screen. */
    private MymealDetailsFragment details(HomePageActivity home, int meals) {
        drawer(home, 4);
        ListView rows = loaded(shown(home, MymealsListFragment.class), meals);
        // Row 0 is tapped, and the details screen is waited for rather than read at once.
        rows.performItemClick(null, 0, 0);
        return shown(home, MymealDetailsFragment.class);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void myMealsListsClaimsAndComesBackAfterTheSessionExpires() {
        HomePageActivity home = Screens.logIn("mymeals-list@example.org");
        drawer(home, 4);
        MymealsListFragment empty = shown(home, MymealsListFragment.class);
        // A new user has no claims, so the list shows its empty text first.
        Screens.waitUntil(() -> empty.getView().findViewById(R.id.empty_mealList).getVisibility() == View.VISIBLE);

        claim(106, 1009);
        // Back from another app, the reload shows the claim in place of the empty text.
        empty.onStop();
        empty.onResume();
        assertEquals(View.VISIBLE, loaded(empty, 1).getVisibility());
        assertEquals(View.GONE, empty.getView().findViewById(R.id.empty_mealList).getVisibility());
        // Back returns to HomeFragment, whose myoffer_btn is a second way into the same list.
        home.onBackPressed();
        shown(home, HomeFragment.class).getView().findViewById(R.id.myoffer_btn).performClick();
        ListView rows = loaded(shown(home, MymealsListFragment.class), 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Green Plate Kitchen", ((TextView) row.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(app.getString(R.string.mymeals_status_claimed), ((TextView) row.findViewById(R.id.tv_dist)).getText().toString());
        // A meal the server sends with no status reads as not gone, on the list and when tapped.
        ((com.selreno.mymeals.MymealsDealdetailsBase) rows.getAdapter().getItem(0)).setStatus(null);
        // The status was cleared on the adapter's own item, so the tap reads the changed object.
        rows.performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.OFFER_MARKED_AS_DIDNOTGO_POPUP), dialogText());

        String email = login().getString("email", "");
        // The email is kept before the token is spoiled, so the user can log in again on the Login
        // screen the session-expired dialog opens. Login is expected to carry "myOffers" as
        // navigate_to.
        login().edit().putString("accesstoken", "expired").commit();
        drawer(home, 4);
        Screens.waitUntil(() -> app.getString(R.string.Session_Expired).equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnclaim).performClick();
        Login screen = Screens.follow(home, Login.class);
        assertEquals("myOffers", screen.getIntent().getStringExtra("navigate_to"));
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        screen.findViewById(R.id.submit).performClick();
        // The test waits until Login has started an activity, then follows it to the home page,
        // which must show the list again with the one claim.
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        loaded(shown(Screens.follow(screen, HomePageActivity.class), MymealsListFragment.class), 1);
    }

    @Test
    public void mealDetailsShowTheClaimAndOfferCallWebsiteReminderAndShare() {
        HomePageActivity home = Screens.logIn("mymeals-details@example.org");
        claim(106, 1009);
        at(LAT, LNG);
        MymealDetailsFragment meal = details(home, 1);
        assertEquals("Green Plate Kitchen", text(meal, R.id.title_text));
        assertEquals(app.getString(R.string.CLAIMED_TTGB_WB), text(meal, R.id.tv_instruction));
        assertEquals(View.VISIBLE, meal.getView().findViewById(R.id.deal_cancel_btn).getVisibility());
        // The shown time is passed as the failure message so a mismatch prints it.
        assertTrue(text(meal, R.id.tv_time), text(meal, R.id.tv_time).contains("11:59"));
        // 30 m, in the unit its label names.
        assertEquals("0.03" + app.getString(R.string.kms), text(meal, R.id.tv_dist1));

        meal.getView().findViewById(R.id.call_bt).performClick();
        // Each button starts its own intent, and getNextStartedActivity consumes one intent per
        // call: a dial action, WebActivity, a calendar insert, then a share dialog with a Facebook
        // image view.
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        meal.getView().findViewById(R.id.website_bt).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        meal.getView().findViewById(R.id.img_nav).performClick();
        Intent reminder = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, reminder.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, reminder.getData());
        meal.getView().findViewById(R.id.img_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.fbimageView) != null);
    }

    /** Whether deal 1004 (weekdays 14) is valid on the device when its zone runs the given days ahead. */
    private static boolean validIn(int days) {
        // days * 86400000 ms is that many whole days, so the device's date moves forward by days.
        // The answer is whatever checkDayValidity gives under that default zone.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(days * 86400000, "ahead"));
        return Autocheckin.checkDayValidity(14);
    }

    private static void selrenoIt(MymealDetailsFragment meal, String popup) {
        View button = meal.getView().findViewById(R.id.claim_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Clearing old dialogs keeps an earlier popup with the same text from ending the wait
        // before this tap has had an effect.
        ShadowDialog.reset();
        button.performClick();
        Screens.waitUntil(() -> popup.equals(dialogText()));
    }

    @Test
    public void aPushNamingAReservationOpensItsMeal() {
        Screens.logIn("push-meal@example.org");
        // Pasta night, an exclusive (category 9) deal.
        claim(103, 1005);
        Bundle push = new Bundle();
        push.putString("message", "Your meal today");
        // rev_id is the reservation id the server gave the claim just made; the notification's
        // content intent, built into HomePageActivity, must open that meal's details.
        push.putString("rev_id", serverClaim("reservation_id"));
        MessageReceivingService.sendToApp(push, app);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Uptown Trattoria", text(shown(home, MymealDetailsFragment.class), R.id.title_text));
    }

    @Test
    public void selrenoItAtTheRestaurantChecksTheMealIn() {
        HomePageActivity home = Screens.logIn("checkin@example.org");
        claim(106, 1009);
        at(LAT, LNG);
        MymealDetailsFragment meal = details(home, 1);
        // The user has been to another app (the screen's Reminder or Share) and comes back.
        meal.onStop();
        meal.onResume();
        selrenoIt(meal, app.getString(R.string.MANUAL_CHECKIN_SUCCESS_TTGB_POPUP_mymeal));
        Screens.loaded();
        // A manual check-in at the restaurant sets status 1 on the server, hides the button and
        // shows the checked-in message.
        assertEquals("1", serverStatus());
        assertEquals(View.GONE, meal.getView().findViewById(R.id.claim_btn).getVisibility());
        assertEquals(app.getString(R.string.CHECKEDIN_TTGB_OB), text(meal, R.id.msg));
    }

    @Test
    public void selrenoItFarAwayOnAnInvalidDayAndAfterAnAutomaticCheckIn() {
        HomePageActivity home = Screens.logIn("checkin-rules@example.org");
        claim(106, 1009);
        // 0.01 degrees north, about 1.1 km away, gives the failure popup, and the claim stays at
        // status 0.
        at(LAT + 0.01, LNG);
        selrenoIt(details(home, 1), app.getString(R.string.MANUAL_CHECKIN_FAIL_TTGB_POPUP));
        assertEquals("0", serverStatus());

        // Checked in automatically today (status 2): the meal can still be confirmed, as status 6.
        post(106, "/redeem/1009", "&status=2");
        at(LAT, LNG);
        selrenoIt(details(home, 1), app.getString(R.string.MANUAL_CHECKIN_SUCCESS_TTGB_POPUP_mymeal));
        assertEquals("6", serverStatus());

        // Uptown Trattoria's deal 1004 runs on some days only: the screen is opened on one of them,
        // and the device's day moves on (a zone some days ahead) before the button is pressed.
        claim(103, 1004);
        // Kept because validIn changes the default zone; the finally block restores it even when
        // an assertion fails.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            // The first loop finds the first offset on which the deal is valid, and the screen
            // opens there. The second loop advances until it is not. For example, if offsets 0 to
            // 2 are valid, the screen opens at 0 and the button is pressed at 3. There are two
            // claims now, hence details(home, 2).
            int day = 0;
            while (!validIn(day)) day++;
            MymealDetailsFragment meal = details(home, 2);
            while (validIn(day)) day++;
            selrenoIt(meal, app.getString(R.string.MANUAL_CHECKIN_FAIL_INHOUSE_NOTVALID_TODAY_POPUP));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cantGoCancelsTheClaim() {
        HomePageActivity home = Screens.logIn("cancel@example.org");
        claim(106, 1009);
        // At the restaurant's own pin: 0 away.
        at(32.8130, -96.77);
        MymealDetailsFragment meal = details(home, 1);
        assertEquals("0.0" + app.getString(R.string.kms), text(meal, R.id.tv_dist1));
        meal.getView().findViewById(R.id.deal_cancel_btn).performClick();
        // The test expects the button disabled right after the tap, before the server's reply and
        // its dialog arrive.
        assertFalse(meal.getView().findViewById(R.id.deal_cancel_btn).isEnabled());
        Screens.waitUntil(() -> app.getString(R.string.deal_cancel_message).equals(dialogText()));
        // A cancelled claim is status -3 on the server. The dialog's button returns to the list,
        // where the row shows the did-not-go label.
        assertEquals("-3", serverStatus());
        assertEquals(View.GONE, meal.getView().findViewById(R.id.deal_cancel_btn).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnclaim).performClick();
        ListView rows = loaded(shown(home, MymealsListFragment.class), 1);
        assertEquals(app.getString(R.string.mymeals_status_didnotgo),
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_dist)).getText().toString());
    }

    @Test
    public void aFixNearAClaimedMealChecksItInWhileMyMealsIsShown() {
        HomePageActivity home = Screens.logIn("autocheckin@example.org");
        claim(106, 1009);
        drawer(home, 4);
        MymealsListFragment list = shown(home, MymealsListFragment.class);
        ListView rows = loaded(list, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // The reading is stamped with the current time and placed at LAT/LNG. The test waits for
        // the server to record status 2 and for the open list's row to show the redeemed label,
        // without any tap.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Screens.waitUntil(() -> "2".equals(serverStatus()));
        Screens.waitUntil(() -> app.getString(R.string.mymeals_status_redeemed).equals(
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_dist)).getText().toString()));
    }
}
