/*
 * Drives the deal screens of HomePageActivity against StubServer: the home panel, the breakfast,
 * lunch, dinner, nearby and trending lists, top picks, the search form with its date and place
 * pickers, offer details and claiming. Each test sets the stored location by writing the
 * LocationDetails preferences before a screen reads them. Each test also runs in a zone where it
 * is just past noon, so every deal window is fixed. Helpers wait for the fragment in
 * content_frame, the rows of its list or a dialog, and call reads StubServer's JSON replies
 * directly to set up users and claims.
 */
package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.selreno.commonlist.CommonListFragment;
import com.selreno.commonlist.CustomListAdapter;
import com.selreno.commonlist.SearchFragment;
import com.selreno.login.Login;
import com.selreno.mymeals.MymealsListFragment;
import com.selreno.offerdetails.OfferDetailsFragment;
import com.selreno.offerdetails.WebActivity;
import com.selreno.searchview.LaunchCalenderActivity;
import com.selreno.searchview.LaunchGoogleMapActivity;
import com.selreno.splashscreen.SplashActivity;
import com.selreno.webservice.DealDetailsBase;
import com.selreno.webservice.TTSearchParams;
import com.selreno.webservice.TimeAlarm;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(AppRunner.class)
public class DealJobsTest {

    /**
     * The app's Context, used for preferences and resource strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The default zone from before Screens.nearNoon changed it, put back after each test.
     */
    private TimeZone zone;

    /** The deal windows go by the local hour: the tests run at some minute past noon, local time. */
    @Before
    public void setUp() {
        Screens.realClock();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        zone = Screens.nearNoon();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void at(double lat, double lng) {
        // Stores the coordinates as text, the form the app reads them in. 32.80 becomes "32.8"
        // because Double.toString drops the trailing zero.
        app.getSharedPreferences("LocationDetails", 0).edit().putString("LAT", "" + lat).putString("LNG", "" + lng).commit();
    }

    private static Fragment shown(Activity a) {
        // Fragment transactions are committed asynchronously. Running the pending ones first lets
        // findFragmentById see a fragment that was only just shown.
        a.getFragmentManager().executePendingTransactions();
        return a.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static <T> T shown(Activity a, Class<T> type) {
        // Polls until content_frame holds a fragment of the given type, then casts it.
        Screens.waitUntil(() -> type.isInstance(shown(a)));
        return type.cast(shown(a));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The deal ids the shown list ends with, or none when it shows the UH OH panel. */
    private static List<String> deals(Activity a) {
        Fragment list = shown(a, CommonListFragment.class);
        ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        View panel = list.getView().findViewById(R.id.linearlayout);
        // Stops waiting once the list has rows or the panel is visible. If the panel shows, the
        // returned list is empty.
        Screens.waitUntil(() -> lv.getAdapter().getCount() > 0 || panel.getVisibility() == View.VISIBLE);
        List<String> ids = new ArrayList<String>();
        // The ids come from the adapter's items in row order, not from the rows drawn on screen.
        for (DealDetailsBase d : ((CustomListAdapter) lv.getAdapter()).getListItems()) ids.add(d.getDeal_id());
        return ids;
    }

    private static void openRow(Activity a, String dealId) {
        ListView lv = (ListView) shown(a).getView().findViewById(R.id.listview);
        // The row is found by deal id. An id missing from the list gives -1, and getView then
        // fails.
        int row = deals(a).indexOf(dealId);
        // A row view is built and passed in, so the click listener receives a real view, position
        // and id.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    /** The latest dialog, once one showing the given view is up. */
    private static Dialog dialog(int id) {
        // A dialog must be showing and contain the given view, so an older dialog still held in
        // the shadow does not end the wait.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static JSONObject call(String method, String path, String form) throws Exception {
        // Screens.call returns the response body as text, which is parsed as one JSON object.
        return new JSONObject(Screens.call(method, path, form));
    }

    @Test
    public void homeShowsRewardsAndImpactOrLeadsToLogin() throws Exception {
        // Logged out: the rewards text and My meals lead to Login.
        HomePageActivity out = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View home = shown(out, HomeFragment.class).getView();
        // Checks that the home text uses the typeface loaded from the app's fonts asset.
        assertEquals("fonts/Avenir-Book.ttf", shadowOf(((TextView) home.findViewById(R.id.textView2)).getTypeface())
                .getFontDescription().getFamilyName());
        // The people-fed count shown before anyone logs in.
        assertEquals("2", text(home, R.id.ppl_number));
        home.findViewById(R.id.textViewrewards).performClick();
        Screens.follow(out, Login.class);
        home.findViewById(R.id.myoffer_btn).performClick();
        Screens.follow(out, Login.class);

        // A user who ate two deals (5 people fed, 500 points) elsewhere, then logs in here.
        String email = "home@example.org";
        // The user is created, and given deals, through the API rather than the screens, so the
        // home screen meets an existing history at log-in.
        String id = call("POST", "/api/v1/users/signup", "first_name=H&last_name=U&password=secret1&city_id=1&email=" + email)
                .getJSONObject("result").get("user_id").toString();
        // The token is the access_token of the first entry in the result array.
        String token = call("POST", "/oauth2/token", "grant_type=password&password=secret1&username=" + email)
                .getJSONArray("result").getJSONObject(0).getString("access_token");
        // Status 5 records a deal as redeemed, the same status the claims list reports for a
        // redeemed deal at the end of the last test.
        call("POST", "/api/v1/users/" + id + "/locations/105/redeem/1007", "status=5&access_token=" + token);
        call("POST", "/api/v1/users/" + id + "/locations/106/redeem/1009", "status=5&access_token=" + token);
        HomePageActivity in = Screens.logIn(email);
        home = shown(in, HomeFragment.class).getView();
        // A user who has a reward gets a dialog at once, with Later and Claim buttons.
        Dialog rewards = dialog(R.id.btnlater);
        // getWeekdays is indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
        // Saturday, so on a Tuesday this gives "Tuesday". Index 0 is empty and is never used.
        String day = new java.text.DateFormatSymbols().getWeekdays()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
        // The heading says "afternoon" because nearNoon sets the local time just past 12:00.
        assertEquals("It's " + day + " afternoon,", text(home, R.id.headingline));
        assertEquals(R.drawable.home_day, shadowOf(home.findViewById(R.id.landing_pg_bg).getBackground()).getCreatedFromResId());
        // Two redeemed deals give 500 points and one reward.
        assertEquals("500", text(home, R.id.textViewPoints));
        assertTrue(text(home, R.id.textViewrewards).startsWith("1 reward(s) available."));
        assertEquals("5", text(home, R.id.ppl_number));
        assertEquals(500, app.getSharedPreferences("RewardsDetails", 0).getInt("count", 0));
        rewards.findViewById(R.id.btnclaim).performClick();
        shown(in, RewardsFragments.class);
        Screens.loaded();

        // Home fetches the points again and is left before they come.
        app.getSharedPreferences("RewardsDetails", 0).edit().clear().commit();
        // RewardsDetails was cleared just before, so home has to fetch the points again as it
        // returns.
        in.onBackPressed();
        // Leaving home for a list straight away checks that a points answer arriving late does not
        // break the list screen.
        shown(in, HomeFragment.class).getView().findViewById(R.id.nearby_btn).performClick();
        shown(in, CommonListFragment.class);
        Screens.loaded();
    }

    @Test
    public void dealListsShowTheDealsOfTheirWindow() {
        at(32.80, -96.80);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // button, a deal of its window (Dallas, at noon), a deal outside it
        Object[][] lists = {
                {R.id.breakfast_btn, "1008", "1006"}, {R.id.lunch_btn, "1006", "1007"},
                {R.id.dinner_btn, "1007", "1006"}, {R.id.nearby_btn, "1007", "2001"}, {R.id.trending_btn, "1007", "2001"}};
        // Each row holds a button, a deal id its list must contain, and one it must not.
        for (Object[] list : lists) {
            shown(home, HomeFragment.class).getView().findViewById((Integer) list[0]).performClick();
            List<String> ids = deals(home);
            assertTrue(list[1] + " in " + ids, ids.contains(list[1]));
            assertFalse(list[2] + " in " + ids, ids.contains(list[2]));
            // Going back returns to home before the next button is pressed.
            home.onBackPressed();
        }

        // A list left before its deals came gets them itself; the next list shows only its own.
        shown(home, HomeFragment.class).getView().findViewById(R.id.nearby_btn).performClick();
        // The nearby list is kept so its adapter can be checked after the list has been left.
        Fragment near = shown(home);
        home.onBackPressed();
        shown(home, HomeFragment.class).getView().findViewById(R.id.lunch_btn).performClick();
        deals(home);
        // The list that was left still fills its own adapter, which is read through its private
        // field.
        Screens.waitUntil(() -> ((CustomListAdapter) ReflectionHelpers.getField(near, "adapter")).getCount() > 0);
        // The lunch list did not take the nearby answer, since 1007 is a nearby deal and not a
        // lunch one.
        assertFalse(deals(home).contains("1007"));
        home.onBackPressed();

        // A list whose search the server refuses, left before the answer.
        home.getIntent().putExtra("search_url", System.getProperty("selreno.server") + "/api/v1/none?");
        // The search_url extra just put on the activity's intent sends this list's search to a
        // path the server refuses.
        shown(home, HomeFragment.class).getView().findViewById(R.id.nearby_btn).performClick();
        shown(home, CommonListFragment.class);
        home.onBackPressed();
        shown(home, HomeFragment.class);
        // Screens.loaded lets the refused answer arrive while no list is on screen.
        Screens.loaded();

        // At Green Plate Kitchen's own pin, its smoothie deal is 0 away.
        at(32.8130, -96.77);
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        // Drawer row 2 is Nearby, the same row used further down.
        int here = deals(home).indexOf("1008");
        ListView rows = (ListView) shown(home).getView().findViewById(R.id.listview);
        // The distance is shown with one decimal and the unit mi.
        assertEquals("0.0 mi", text(rows.getAdapter().getView(here, null, rows), R.id.tv_dist));

        // The drawer's Nearby, far from every restaurant: the UH OH panel, whose Contact us opens the page.
        at(40.71, -74.0);
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        // An empty result shows the panel, so deals returns no ids.
        assertTrue(deals(home).isEmpty());
        View list = shown(home).getView();
        assertEquals("UH OH!", text(list, R.id.title_text));
        // The fallback pager's New York page searches at New York.
        CommonListFragment none = (CommonListFragment) shown(home);
        ((View) none.new ImagePagerAdapter().instantiateItem(new android.support.v4.view.ViewPager(home), 3)).performClick();
        // The pager adapter is an inner class, so it is built from this fragment, and page 3 is
        // created and clicked directly. The search then holds a longitude within 0.1 of -73.95.
        assertEquals(-73.95, Double.parseDouble(((TTSearchParams) ReflectionHelpers.getField(none, "searchparam")).getLng()), 0.1);
        list.findViewById(R.id.tv_contact_Us).performClick();
        shown(home, RealStoriesFragment.class);

        // A pushed search whose server is out of reach: the Oops dialog.
        HomePageActivity pushed = Robolectric.buildActivity(HomePageActivity.class, new Intent()
                .putExtra("category", "search").putExtra("url", "http://127.0.0.1:1/api/v1/deals?")).setup().get();
        // The pushed URL uses port 1 on the loopback address, which refuses connections, so the
        // search fails without any answer.
        shown(pushed, CommonListFragment.class);
        // The dialog's title view lives in its window's decor view.
        assertEquals("Oops!", text(dialog(R.id.title).getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void frenchDistancesAreKilometres() {
        java.util.Locale locale = java.util.Locale.getDefault();
        // Locale.FRENCH switches distances to kilometres. The old locale is restored in the
        // finally block, so later tests get miles again.
        java.util.Locale.setDefault(java.util.Locale.FRENCH);
        try {
            at(32.8130, -96.77);
            HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            shown(home, HomeFragment.class).getView().findViewById(R.id.nearby_btn).performClick();
            int here = deals(home).indexOf("1008");
            ListView rows = (ListView) shown(home).getView().findViewById(R.id.listview);
            assertEquals("0.0 km", text(rows.getAdapter().getView(here, null, rows), R.id.tv_dist));
            openRow(home, "1008");
            // The details screen uses the same unit as the list.
            assertEquals("0.0 km", text(shown(home, OfferDetailsFragment.class).getView(), R.id.tv_disti));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void topPicksNearTheUserOpenTheirDeals() {
        at(32.80, -96.80);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shown(home, HomeFragment.class).getView().findViewById(R.id.toppicks_btn).performClick();
        ListView picks = (ListView) shown(home, TopPicksFragment.class).getView().findViewById(R.id.listview);
        // The adapter is set only after the picks have arrived.
        Screens.waitUntil(() -> picks.getAdapter() != null);
        List<String> names = new ArrayList<String>();
        // Each pick's name is the header of its row.
        for (int i = 0; i < picks.getAdapter().getCount(); i++)
            names.add(text(picks.getAdapter().getView(i, null, picks), R.id.tv_header));
        assertEquals(Arrays.asList("Chef Maria's Dallas favorites", "Eat light"), names);

        // Clicking the first pick opens a deal list titled with that pick's name.
        picks.performItemClick(picks.getAdapter().getView(0, null, picks), 0, 0);
        List<String> ids = deals(home);
        assertEquals("Chef Maria's Dallas favorites", text(shown(home).getView(), R.id.title_text));
        // The list must contain 1001 and 1003, and nothing outside 1001, 1003 and 1005.
        assertTrue(ids.containsAll(Arrays.asList("1001", "1003")) && Arrays.asList("1001", "1003", "1005").containsAll(ids));
    }

    @Test
    public void searchAppliesEveryChosenFilter() throws Exception {
        Screens.searchLists();
        at(30.2672, -97.7431);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shown(home, HomeFragment.class).getView().findViewById(R.id.search_btn).performClick();
        SearchFragment search = shown(home, SearchFragment.class);
        View screen = search.getView();

        // Each field's X clears that field alone.
        EditText terms = (EditText) screen.findViewById(R.id.search_edit);
        terms.setText("tacos");
        ((ViewGroup) screen.findViewById(R.id.loc_edit).getParent()).getChildAt(2).performClick();
        // The click just made was on child 2 of the place field's parent, its X, and it left the
        // terms untouched.
        assertEquals("tacos", terms.getText().toString());
        ((ViewGroup) terms.getParent()).getChildAt(1).performClick();
        // Child 1 of the terms field's parent is the terms' own X, and clicking it empties them.
        assertEquals("", terms.getText().toString());

        // The date: yesterday is refused, today is taken.
        screen.findViewById(R.id.calender_txt).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        LaunchCalenderActivity calendar = Robolectric.buildActivity(LaunchCalenderActivity.class, pick).setup().get();
        CalendarView days = (CalendarView) calendar.findViewById(R.id.calendar);
        // 86400000 ms is one day, so this sets the date to this time yesterday.
        days.setDate(System.currentTimeMillis() - 86400000L);
        calendar.onDoneclick(null);
        assertEquals("Please don't select previous dates.", ShadowToast.getTextOfLatestToast());
        // A refused date keeps the calendar open.
        assertFalse(calendar.isFinishing());
        days.setDate(System.currentTimeMillis());
        calendar.onDoneclick(null);
        // The calendar's result is handed back to home explicitly, since Robolectric does not
        // return it on its own.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        assertEquals("Today", text(screen, R.id.calender_txt));

        // The place: picked by a long press on the map, which opens at the stored location...
        screen.findViewById(R.id.loc_icon).performClick();
        Intent mapIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        LaunchGoogleMapActivity map = Robolectric.buildActivity(LaunchGoogleMapActivity.class, mapIntent).setup().get();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getView().performLongClick();
        // A long press on the map picks a point. The wait gives the map two seconds of scheduled
        // work before its result is read.
        Screens.pass(2000);
        shadowOf(home).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        double picked = (Double) ReflectionHelpers.getField(search, "lat");
        // The picked latitude differs from the stored one but lies within 0.01 of it.
        assertTrue(picked != 30.2672 && Math.abs(picked - 30.2672) < 0.01);

        // ...or typed, and picked among the suggestions.
        AutoCompleteTextView place = (AutoCompleteTextView) screen.findViewById(R.id.loc_edit);
        place.requestFocus();
        place.setText("Dallas");
        // Each poll lets 100 ms of scheduled work run so the suggestions can load.
        Screens.waitUntil(() -> { Screens.pass(100); return place.getAdapter().getCount() > 0; });
        // onItemClick needs a parent AdapterView, and a new ListView over the same adapter serves
        // as that parent.
        ListView suggestions = new ListView(home);
        suggestions.setAdapter(place.getAdapter());
        place.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // The platform geocoder has no answer here and gives up after 15 s; the app then asks the Geocoding API.
        long giveUp = System.nanoTime() + 40_000_000_000L;
        // The deadline is 40_000_000_000 ns, which is 40 s, leaving room for the 15 s geocoder
        // timeout and the request after it. The loop ends once the latitude reaches 32, north of
        // the stored place, or when the deadline passes; a timeout shows up as a failure of the
        // list assertion below.
        while ((Double) ReflectionHelpers.getField(search, "lat") < 32 && System.nanoTime() < giveUp) {
            Screens.pass(100);
            // The geocoding runs on other threads, so real time has to pass as well as scheduled
            // time.
            Thread.sleep(50);
        }

        // Any cuisine, any type, "$"; no terms.
        ((WheelView) screen.findViewById(R.id.price)).setCurrentItem(1);
        screen.findViewById(R.id.search_button).performClick();
        List<String> ids = deals(home);
        // Sorted so the check does not depend on the order the server returns.
        ids.sort(null);
        assertEquals(Arrays.asList("1001", "1008", "1009"), ids);

        // Back on the form, which starts again from the stored place, a term of two words finds the
        // deal that holds both.
        at(32.80, -96.80);
        home.onBackPressed();
        View again = shown(home, SearchFragment.class).getView();
        ((EditText) again.findViewById(R.id.search_edit)).setText("free smoothie");
        again.findViewById(R.id.search_button).performClick();
        assertEquals(Arrays.asList("1008"), deals(home));
    }

    @Test
    public void offerDetailsShowTheDealAndStartWhatTheButtonsName() {
        at(32.80, -96.80);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shown(home, HomeFragment.class).getView().findViewById(R.id.nearby_btn).performClick();
        openRow(home, "1003");
        View offer = shown(home, OfferDetailsFragment.class).getView();
        assertEquals("Deep Ellum Smokehouse", text(offer, R.id.title_text));
        assertEquals("20% off the brisket plate", text(offer, R.id.tv_offer_condition));
        assertEquals("11:00 AM - 9:00 PM", text(offer, R.id.tv_time));
        // " +" allows one or more spaces after "on".
        assertTrue(text(offer, R.id.tvday).matches("Deal available on +Sun Mon Tue Wed Thu Fri Sat"));
        assertTrue(text(offer, R.id.tv_disti).endsWith(" mi"));
        assertEquals("Gives 2 meals", text(offer, R.id.tv_ttgb));
        // The map camera centres on the restaurant's own latitude.
        assertEquals(32.7845, ((MapView) offer.findViewById(R.id.img_map_view)).getMap().getCameraPosition().target.latitude, 1e-9);

        offer.findViewById(R.id.call_bt).performClick();
        // The call button opens the dialer with the restaurant's number.
        assertEquals("tel:2145550102", shadowOf(home).getNextStartedActivity().getDataString());
        offer.findViewById(R.id.img_nav).performClick();
        // The navigation button opens a maps URL with the restaurant as the destination.
        assertEquals("http://maps.google.com/maps?daddr=32.7845,-96.7836", shadowOf(home).getNextStartedActivity().getDataString());
        offer.findViewById(R.id.website_bt).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://deepellumsmokehouse.example", web.getStringExtra("url"));
        offer.findViewById(R.id.img_share).performClick();
        // The share button shows a dialog that holds fbimageView.
        dialog(R.id.fbimageView);
    }

    @Test
    public void claimShowsSuccessRemindsBeforeTheDealAndRefusesASecondClaim() throws Exception {
        // Claiming needs a logged-in user.
        HomePageActivity home = Screens.logIn("claim@example.org");
        at(32.80, -96.80);
        shown(home, HomeFragment.class).getView().findViewById(R.id.nearby_btn).performClick();
        openRow(home, "1007");
        View offer = shown(home, OfferDetailsFragment.class).getView();
        offer.findViewById(R.id.ll_footer_claim).performClick();
        Dialog success = dialog(R.id.btnclaim);
        assertEquals("Almost there!", text(success.getWindow().getDecorView(), R.id.title));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Claiming schedules a reminder alarm.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 15);
        start.set(Calendar.MINUTE, 30);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The reminder is expected at 15:30 today, local time, with seconds and milliseconds
        // zeroed, and its text says the deal is within 30 min.
        assertEquals(start.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(TimeAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Sending the pending intent runs TimeAlarm at once, without waiting until 15:30.
        alarm.operation.send();
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil(() -> !shadowOf(notes).getAllNotifications().isEmpty());
        android.app.Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("Your Family barbecue pack deal is within 30 min.", shadowOf(note).getContentText().toString());
        // Tapping the reminder opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        offer.findViewById(R.id.ll_footer_claim).performClick();
        // A second claim on the same day brings up a new dialog.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != success);
        assertEquals("You have already claimed this deal today.", text(dialog(R.id.textdetails).getWindow().getDecorView(), R.id.textdetails));

        // The first dialog's button still works and leads to My meals.
        success.findViewById(R.id.btnclaim).performClick();
        shown(home, MymealsListFragment.class);
        Screens.loaded();
    }

    /**
     * True only when a dialog is showing and its title view has exactly this text.
     */
    private static boolean dialogTitled(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.title) != null
                && title.equals(((TextView) d.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void claimWhenLoggedOutGoesOnAfterLoginAndAtTheRestaurantRedeems() throws Exception {
        String email = "later@example.org";
        // The account is created through the API, so only the log-in runs on screen.
        call("POST", "/api/v1/users/signup", "first_name=L&last_name=U&password=secret1&city_id=1&email=" + email);
        at(32.80, -96.80);
        HomePageActivity out = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shown(out, HomeFragment.class).getView().findViewById(R.id.nearby_btn).performClick();
        openRow(out, "1006");
        shown(out, OfferDetailsFragment.class).getView().findViewById(R.id.ll_footer_claim).performClick();
        assertEquals("Please login before claiming the deal.", ShadowToast.getTextOfLatestToast());
        // The refused claim starts Login.
        Login login = Screens.follow(out, Login.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.submit).performClick();
        Screens.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomePageActivity in = Screens.follow(login, HomePageActivity.class);
        // After log-in, home reopens the same offer and completes the claim.
        shown(in, OfferDetailsFragment.class);
        // After the dialog appears, no scheduled alarm may match a TimeAlarm intent under
        // filterEquals, which compares action, data, type, component and categories but not
        // extras.
        Screens.waitUntil(() -> dialogTitled("Almost there!"));
        // Claimed during its hours: no reminder for a time gone by.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            assertFalse(shadowOf(a.operation).getSavedIntent().filterEquals(new Intent(app, TimeAlarm.class)));

        // 30 m from Green Plate Kitchen, whose smoothie deal runs from 08:00 to 20:00.
        at(32.8133, -96.77);
        ((ListView) in.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        // Drawer row 2 reloads Nearby from the new position before the deal is opened.
        openRow(in, "1008");
        shown(in, OfferDetailsFragment.class).getView().findViewById(R.id.ll_footer_claim).performClick();
        // Claiming this close to the restaurant during its hours redeems the deal, and the Awesome
        // dialog shows.
        Screens.waitUntil(() -> dialogTitled("Awesome"));

        android.content.SharedPreferences user = app.getSharedPreferences("LoginDetails", 0);
        String claims = call("GET", "/api/v1/users/" + user.getString("usrid", "") + "/claims?access_token="
                + user.getString("accesstoken", ""), null).getJSONArray("result").toString();
        // The claim made while logged out is stored with status 0, and the redeemed one with
        // status 5.
        assertTrue(claims, claims.contains("\"status\":\"0\",\"category\":\"1\",\"deal_id\":\"1006\""));
        assertTrue(claims, claims.contains("\"status\":\"5\",\"category\":\"1\",\"deal_id\":\"1008\""));
    }
}
