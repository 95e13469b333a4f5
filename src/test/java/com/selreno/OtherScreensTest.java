/*
 * Robolectric tests of the smaller drawer screens. Each test opens positions in HomePageActivity's
 * drawer, works the fragment shown in content_frame through the static helpers, and checks the
 * result. A result is the intent started (mail and share choosers, a mailto link, another
 * activity), the URL a WebView loaded, or a preference written. The helpers run pending fragment
 * transactions first, so they see the fragment the last click put in place. The suggestion pages
 * are also checked by posting their form straight to the loaded URL and reading
 * StubServer.suggestions.
 */
package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.nortato.utility.SelreNoUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import server.StubServer;

/** The small screens opened from Home's drawer, as a guest. */
@RunWith(AppRunner.class)
public class OtherScreensTest {

    /**
     * Clicks the row with a null view and an id equal to its position, then returns whatever
     * content_frame now holds.
     */
    static Fragment open(HomePageActivity home, int item) {
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, item, item);
        return shown(home);
    }

    static Fragment shown(Activity home) {
        // Fragment commits are applied later; without this, the lookup can still return the
        // fragment from before the last click.
        home.getFragmentManager().executePendingTransactions();
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Returns the clicked view so callers can check its state after the click.
     */
    static View click(Activity a, int id) {
        View v = shown(a).getView().findViewById(id);
        v.performClick();
        return v;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) shown(a).getView().findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) shown(a).getView().findViewById(id)).getText().toString();
    }

    /** The intent offered in the chooser the activity started last. */
    static Intent chosen(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call reads the next activity
        // started. The assertion makes sure the wrapped EXTRA_INTENT is what gets checked.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static HomePageActivity home() {
        // Built with no intent extras, unlike the gcmpushurl case below.
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    @Test
    public void teamsAndGetInvolved() {
        HomePageActivity home = home();
        ListView teams = (ListView) open(home, 10).getView().findViewById(R.id.listView1);
        assertEquals("#TeamJones", teams.getAdapter().getItem(1));
        // Row 0 of the team list opens FoodiesFragment with four rows. Back returns to the team
        // list, whose add-more button opens FindaTeamFragment.
        teams.performItemClick(null, 0, 0);
        ListView foodies = (ListView) shown(home).getView().findViewById(R.id.listView1);
        assertTrue(shown(home) instanceof FoodiesFragment);
        assertEquals(4, foodies.getAdapter().getCount());
        home.onBackPressed();
        click(home, R.id.addmoreTeams_btn);
        assertTrue(shown(home) instanceof FindaTeamFragment);

        open(home, 11);
        type(home, R.id.firstnm_ed, "Kim");
        type(home, R.id.email_ed, "kim@example.org");
        type(home, R.id.city_ed, "Dallas");
        type(home, R.id.position_ed, "Driver");
        click(home, R.id.submit_btn);
        Intent mail = chosen(home);
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body is built from the four fields in this exact layout. Text typed into none of
        // them leaves MESSAGE empty, as the expected string shows.
        assertEquals("NAME: Kim,\nFROM:kim@example.org, \nCITY: Dallas,\nPOSITION: Driver,\n MESSAGE: ",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.confiration_tv).getVisibility());
    }

    @Test
    public void inspirationGiveawayAndSuggestions() {
        HomePageActivity home = home();
        open(home, 12);
        click(home, R.id.share_inspiration);
        assertEquals(home.getString(R.string.lbl_quote), chosen(home).getStringExtra(Intent.EXTRA_TEXT));

        open(home, 13);
        // Each click acts on whatever fragment the previous click left shown, so the share button
        // is found on the screen after feed_more.
        click(home, R.id.cnt_btn);
        click(home, R.id.feed_more);
        click(home, R.id.share_bt);
        assertEquals("SelreNo is helping people!", chosen(home).getStringExtra(Intent.EXTRA_TEXT));

        open(home, 15);
        click(home, R.id.mycity1);
        type(home, R.id.city_ed, "Austin");
        // The city typed must appear in the mail body, and after submitting, the same screen shows
        // the thanks text with its button relabelled.
        click(home, R.id.submit_btn);
        Intent mail = chosen(home);
        assertEquals("suggestions@mailbox.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("CITY: Austin,"));
        assertTrue(text(home, R.id.confiration_tv).startsWith("THANKS A TON!"));
        assertEquals(home.getString(R.string.SEARCH_FOR_DEALS), text(home, R.id.submit_btn));
    }

    @Test
    public void webPagesContactVersionAndNotifications() throws Exception {
        HomePageActivity home = home();
        open(home, 14);
        WebView stories = (WebView) shown(home).getView().findViewById(R.id.storiesWebView);
        assertEquals("http://www.restaurant-deals.example/feed-the-city1.html", shadowOf(stories).getLastLoadedUrl());
        assertEquals("REAL STORIES", text(home, R.id.title_text));
        // A page given with no category.
        String story = "http://www.restaurant-deals.example/feed-the-city2.html";
        // An activity given a gcmpushurl extra loads that page in the stories screen instead of
        // the default first story.
        HomePageActivity given = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("gcmpushurl", story)).setup().get();
        assertEquals(story, shadowOf((WebView) open(given, 14).getView().findViewById(R.id.storiesWebView)).getLastLoadedUrl());
        // No deals where the user is: the list's Contact us.
        home.getSharedPreferences("LocationDetails", 0).edit().putString("LAT", "0.5").putString("LNG", "0.5").commit();
        View panel = open(home, 2).getView().findViewById(R.id.linearlayout);
        Screens.waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        click(home, R.id.tv_contact_Us);
        stories = (WebView) shown(home).getView().findViewById(R.id.storiesWebView);
        assertEquals("http://www.dealsapp.example/contact-us.html", shadowOf(stories).getLastLoadedUrl());
        assertEquals("CONTACT US", text(home, R.id.title_text));

        // Each row holds the drawer position, the form field name and the value sent.
        String[][] suggest = {{"16", "city", "Boise"}, {"17", "restaurant", "Pho Place"}};
        for (String[] s : suggest) {
            View page = open(home, Integer.parseInt(s[0])).getView();
            WebView web = (WebView) page.findViewById(s[1].equals("city") ? R.id.suggestcityWebview : R.id.suggestrestaurantWebview);
            // The page's form, as the WebView sends it: posted to the loaded page itself.
            HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write((s[1] + "=" + s[2].replace(" ", "+") + "&email=ivy@example.org").getBytes("UTF-8"));
            }
            // Reading the response code sends the request and waits for the reply, so the stub has
            // recorded the suggestion before the next lines look at it.
            assertEquals(200, c.getResponseCode());
            Map<String, String> last = StubServer.suggestions.get(StubServer.suggestions.size() - 1);
            // The newest entry must hold the decoded value, so "Pho+Place" has to come back as
            // "Pho Place".
            assertEquals(s[2], last.get(s[1]));
        }

        open(home, 20);
        WebView terms = (WebView) shown(home).getView().findViewById(R.id.webView1);
        assertEquals("http://apps.mealsite.example/terms.html", shadowOf(terms).getLastLoadedUrl());

        open(home, 21);
        click(home, R.id.contact_btn);
        assertEquals("mailto:contact@mail.example", chosen(home).getDataString());

        open(home, 22);
        click(home, R.id.mySwitch);
        // Tapping the switch must store CHKD in LIVE_DEBUG and make SelreNoUtility.isLiveDebug
        // report it.
        assertTrue(home.getSharedPreferences("LIVE_DEBUG", Context.MODE_PRIVATE).getBoolean("CHKD", false));
        assertTrue(SelreNoUtility.isLiveDebug());

        open(home, 19);
        // Position 19 starts PushNotificationActivity rather than swapping a fragment, so the test
        // follows the started activity to reach its switch.
        PushNotificationActivity push = Screens.follow(home, PushNotificationActivity.class);
        assertTrue(push.findViewById(R.id.switch6) instanceof Switch);
    }
}
