/*
 * Drives the app's invite and share screens end to end under Robolectric, against the HTTP server
 * named by the selreno.server property, whose posted tweets StubServer.tweets records. setUp fixes
 * the clock and time zone and registers PhoneContacts as the contacts provider, so the contact
 * pickers and contact lists read its four fixed rows; tearDown puts the zone back. The helpers
 * build on each other: pick answers a started ACTION_PICK with a contact URI, twitter walks the
 * Twitter sign-in WebView by fetching its page and handing the redirect back to the WebViewClient,
 * and tweet uses twitter to wait for one new recorded tweet. way opens a share dialog and takes
 * one of its ways, and shown waits for a fragment of a given type.
 */
package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortato.utility.SelreNoUtility;
import com.selreno.login.FacebookShareActivity;
import com.selreno.commonlist.CommonListFragment;
import com.selreno.mymeals.MymealDetailsFragment;
import com.selreno.mymeals.MymealsListFragment;
import com.selreno.offerdetails.OfferDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import server.StubServer;

/** Inviting friends and sharing: e-mail, Facebook, Twitter (against the stand-in) and SMS. */
@RunWith(AppRunner.class)
public class ShareJobsTest {

    /** The phone's contacts: id, name, number; the filter URI matches a part of the name. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row follows the cursor's column order in query: id, display name, number. A query
         * with selection arguments keeps only the row whose id equals the first argument, so "2"
         * yields bob Stone at 555-0102.
         */
        static final String[][] ROWS = {{"1", "Ann Lee", "555-0101"}, {"2", "bob Stone", "555-0102"},
                {"3", "Bea Ray", "555-0103"}, {"4", "2Pac Fan", "555-0104"}};

        /**
         * Returning true reports the provider as loaded, so the resolver hands it queries.
         */
        public boolean onCreate() { return true; }

        /**
         * Projection, selection text and sort are ignored: the cursor always has the same three
         * columns, with rows in ROWS order. The id test and the name filter combine, and a row is
         * added only if it passes both.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            // Only a URI with a "filter" path segment filters by name. Its last segment and each
            // name are lowercased, so "BE" becomes "be" and matches "Bea Ray" alone.
            String filter = uri.getPathSegments().contains("filter") ? uri.getLastPathSegment().toLowerCase() : null;
            for (String[] r : ROWS)
                if ((args == null || args[0].equals(r[0])) && (filter == null || r[1].toLowerCase().contains(filter)))
                    c.addRow(r);
            return c;
        }

        /**
         * The provider is read-only: type and insert give null, and delete and update report zero
         * rows.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Screens.realClock();
        // Near noon where the user is, so that today's deals are still on offer.
        Screens.nearNoon();
        // Without this grant, the app's reads of the contacts would be refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under ContactsContract.AUTHORITY sends the app's contacts queries, both the
        // picker lookups and the contact list, to PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Later tests in the same JVM would otherwise run in the shifted zone.
        TimeZone.setDefault(zone);
    }

    static String code(Context c) {
        // Gives "" when no code is stored, which the tests use after removing the key to see
        // whether a screen fetches and stores it again.
        return c.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("invite_code", "");
    }

    /** The contact picker the activity started for the request code answers with the contact. */
    static void pick(Activity a, int requestCode, String contactId) {
        // This takes the next activity started for a result. Checking its action and request code
        // ties the picker to the button that should have started it.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(requestCode, picker.requestCode);
        // The result's data is Contacts.CONTENT_URI with the id appended, e.g. ".../2" for bob
        // Stone; the activity then looks that contact up through PhoneContacts.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
    }

    /**
     * Signs in on the Twitter stand-in as the WebView would (its sign-in page answers with the redirect to
     * the callback), then waits for the tweet the stand-in then holds, with its image, and the toast.
     */
    static Map<String, String> tweet(Activity from) throws Exception {
        // The new tweet lands at index before, so the snapshot locates it in StubServer.tweets.
        int before = StubServer.tweets.size();
        // Passing "oauth_verifier=" leaves the callback as the server wrote it. The wait ends only
        // once a tweet was added and a toast shown.
        TwitterLoginActivity twitter = twitter(from, "oauth_verifier=", t -> StubServer.tweets.size() > before && ShadowToast.getLatestToast() != null);
        assertEquals(twitter.getString(R.string.image_posted_on_twitter), ShadowToast.getTextOfLatestToast());
        // A positive media_bytes shows that the image went up with the text.
        assertTrue(Integer.parseInt(StubServer.tweets.get(before).get("media_bytes")) > 0);
        return StubServer.tweets.get(before);
    }

    /** The sign-in, its callback's verifier written as {@code verifier}, run until {@code done}. */
    static TwitterLoginActivity twitter(Activity from, String verifier, Predicate<TwitterLoginActivity> done) throws Exception {
        // The activity that from started is built and shown, and its WebView begins loading the
        // sign-in page.
        TwitterLoginActivity twitter = Screens.follow(from, TwitterLoginActivity.class);
        WebView web = (WebView) twitter.findViewById(R.id.twitterLoginWebView);
        Screens.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The sign-in page is fetched directly, with redirects off, so its Location header, the
        // callback URL, can be read and handed over by hand.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        // Clearing earlier toasts keeps an old toast from satisfying done or the later toast
        // checks.
        ShadowToast.reset();
        // The share image's host is the stand-in too: plain http goes through it as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The greedy ".*:" strips everything up to the last colon, so a value ending in ":8123"
        // gives "8123"; the property must end with the port.
        System.setProperty("http.proxyPort", System.getProperty("selreno.server").replaceAll(".*:", ""));
        try {
            // Replacing the marker with "oauth_verifier=x" turns a verifier such as "abc" into
            // "xabc".
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location").replace("oauth_verifier=", verifier));
            Screens.waitUntil(() -> done.test(twitter));
        } finally {
            // The finally clears the proxy even when the wait times out, so later plain-http calls
            // in the JVM go direct.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        return twitter;
    }

    /**
     * Covers the share screen's invite code: it is kept when the loading is cancelled, shown
     * upper-cased, and carried by every way of inviting.
     */
    @Test
    public void inviteFriendsByEmailFacebookTwitterAndSms() throws Exception {
        HomePageActivity home = Screens.logIn("invitefriends@example.org");
        String code = code(home);
        assertTrue(code.length() > 0);
        // Removing the stored code makes its reappearance proof of a new fetch.
        home.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit().remove("invite_code").commit();
        // The screen as the system recreates it; the user closes its loading and leaves before the answer.
        home.getFragmentManager().beginTransaction().replace(R.id.content_frame, new ShareFragment()).commit();
        OtherScreensTest.shown(home);
        ShadowDialog.getLatestDialog().cancel();
        OtherScreensTest.open(home, 10);
        // The answer to the cancelled fetch still arrives and writes the same code back.
        Screens.waitUntil(() -> code(home).equals(code));
        home.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit().remove("invite_code").commit();
        OtherScreensTest.open(home, 8);
        // The code is fetched again here, because it was removed just before.
        Screens.waitUntil(() -> OtherScreensTest.text(home, R.id.invite_tv).contains(code.toUpperCase()));
        assertEquals(code, code(home));

        OtherScreensTest.click(home, R.id.img_email);
        // The e-mail goes out through a chooser, whose text ends with the code.
        assertTrue(OtherScreensTest.chosen(home).getStringExtra(Intent.EXTRA_TEXT).endsWith(code));

        // An installed app is signed: FacebookShareActivity logs its key hash.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo("com.selreno").signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // Nor is there a Play services app to give the SDK an advertising id.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        OtherScreensTest.click(home, R.id.img_facebook);
        FacebookShareActivity facebook = Screens.follow(home, FacebookShareActivity.class);
        // The share activity hands on to the Facebook SDK's own activity.
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(facebook).getNextStartedActivity().getComponent().getClassName());

        // A verifier Twitter does not take: nothing is posted, nor said to be.
        OtherScreensTest.click(home, R.id.img_twitter);
        // The wait ends once the sign-in screen finishes; it must finish with the failure result
        // code.
        TwitterLoginActivity failed = twitter(home, "oauth_verifier=x", Activity::isFinishing);
        // Idling runs any work the finishing left on the main looper before the result and toast
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TwitterLoginActivity.TWITTER_LOGIN_RESULT_CODE_FAILURE, shadowOf(failed).getResultCode());
        // The twitter helper reset the toasts, so null here means no toast was shown after the
        // failed sign-in.
        assertNull(ShadowToast.getLatestToast());
        // Twitter refuses the post.
        String rest = System.getProperty("twitter4j.restBaseURL");
        // Adding "gone/" to twitter4j's REST base makes the post fail; the finally restores the
        // base, so the next share posts normally.
        System.setProperty("twitter4j.restBaseURL", rest + "gone/");
        OtherScreensTest.click(home, R.id.img_twitter);
        try {
            twitter(home, "oauth_verifier=", t -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("twitter4j.restBaseURL", rest);
        }
        assertEquals(home.getString(R.string.Error), ShadowToast.getTextOfLatestToast());

        OtherScreensTest.click(home, R.id.img_twitter);
        Map<String, String> tweet = tweet(home);
        assertTrue(tweet.get("text").endsWith(code));

        OtherScreensTest.click(home, R.id.img_sms);
        // The SMS picker must use request code 1002; contact "2" is bob Stone.
        pick(home, 1002, "2");
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals("smsto:555-0102", sms.getDataString());
        // The number comes from the picked contact, and the body ends with the invite code.
        assertTrue(sms.getStringExtra("sms_body").endsWith(code));
    }

    @Test
    public void inviteByTextFromTheContacts() {
        // The contact-list invite screen: it lists the PhoneContacts rows, filters them by search,
        // sends by SMS or e-mail, and survives recreation.
        HomePageActivity home = Screens.logIn("invitebytext@example.org");
        OtherScreensTest.open(home, 9);
        ListView list = (ListView) home.findViewById(R.id.listview);
        // The four contacts yield seven adapter entries.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        LinearLayout index = (LinearLayout) home.findViewById(R.id.sideIndex);
        // The side index's third child reads "B", and the list's third entry carries the section
        // header "A".
        assertEquals("B", ((TextView) index.getChildAt(2)).getText().toString());
        TextView header = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.invite_section_text);
        assertEquals("A", header.getText().toString());

        OtherScreensTest.type(home, R.id.search, "bo");
        // "bo" leaves one entry, bob Stone, and the side index is then emptied.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(0, index.getChildCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.invite_contact_send).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals("smsto:555-0102", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(code(home)));
        // After the SMS starts, the app shows MymealsListFragment.
        assertTrue(OtherScreensTest.shown(home) instanceof MymealsListFragment);

        OtherScreensTest.open(home, 9);
        OtherScreensTest.click(home, R.id.email);
        OtherScreensTest.type(home, R.id.invite_email_address, "pat@example.org");
        OtherScreensTest.click(home, R.id.invite_email_send);
        // The chooser's first EXTRA_EMAIL is the typed address.
        assertEquals("pat@example.org", OtherScreensTest.chosen(home).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Turned: the loader hands the contacts it read to the new screen.
        ActivityController<HomePageActivity> turned = Robolectric.buildActivity(HomePageActivity.class).setup();
        OtherScreensTest.open(turned.get(), 9);
        // The lambda looks the list up through turned.get() on every call, because recreate
        // replaces the activity, and a ListView found earlier would belong to the destroyed one.
        Callable<Boolean> listed = () -> {
            ListView contacts = (ListView) turned.get().findViewById(R.id.listview);
            return contacts.getAdapter() != null && contacts.getAdapter().getCount() == 7;
        };
        Screens.waitUntil(listed);
        turned.recreate();
        Screens.waitUntil(listed);
    }

    /** Opens the screen's share dialog and takes one of its ways. */
    static void way(Activity home, int shareButton, int way) {
        // Opens the share dialog; the wait covers any delay before it is showing.
        OtherScreensTest.click(home, shareButton);
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
    }

    static <T> T shown(Activity a, Class<T> type) {
        // Waits until the fragment OtherScreensTest.shown returns is of the given type, then casts
        // it.
        Screens.waitUntil(() -> type.isInstance(OtherScreensTest.shown(a)));
        return type.cast(OtherScreensTest.shown(a));
    }

    @Test
    public void shareViaDialogFromMyImpactAnOfferAndAMeal() throws Exception {
        // Shares from three screens in turn: My Impact, an offer's details, and a claimed meal's
        // details. Each share covers several ways.
        HomePageActivity home = Screens.logIn("sharevia@example.org");
        OtherScreensTest.open(home, 5);
        way(home, R.id.myimpactShareBtn, R.id.gmailimageView);
        Intent mail = OtherScreensTest.chosen(home);
        assertEquals(home.getString(R.string.dine_at1) + "Visit www.dealshare.example", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The mail attaches the screen's image, a stream URI ending in myimpact.jpg.
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/myimpact.jpg"));
        way(home, R.id.myimpactShareBtn, R.id.fbimageView);
        assertEquals(FacebookShareActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        way(home, R.id.myimpactShareBtn, R.id.twtimageView);
        Map<String, String> tweet = tweet(home);
        assertEquals(home.getString(R.string.dine_at1), tweet.get("text"));
        way(home, R.id.myimpactShareBtn, R.id.msgimageView);
        // My Impact's SMS picker uses request code 1001; contact "1" is Ann Lee.
        pick(home, 1001, "1");
        assertEquals("smsto:555-0101", shadowOf(home).getNextStartedActivity().getDataString());

        // A stored location is written before the deals list opens, so the list has deals to show.
        home.getSharedPreferences("LocationDetails", 0).edit().putString("LAT", "32.80").putString("LNG", "-96.80").commit();
        OtherScreensTest.open(home, 2);
        ListView deals = (ListView) shown(home, CommonListFragment.class).getView().findViewById(R.id.listview);
        Screens.waitUntil(() -> deals.getAdapter().getCount() > 0);
        deals.performItemClick(deals.getAdapter().getView(0, null, deals), 0, 0);
        shown(home, OfferDetailsFragment.class);
        way(home, R.id.img_share, R.id.gmailimageView);
        // The offer's restaurant is read back from SharePrefs, where opening the offer stored it,
        // and both the mail and the tweet start with it.
        String restaurant = home.getSharedPreferences("SharePrefs", 0).getString("resloc", "");
        assertTrue(OtherScreensTest.chosen(home).getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.dine_at) + restaurant));
        way(home, R.id.img_share, R.id.twtimageView);
        tweet = tweet(home);
        assertTrue(tweet.get("text").startsWith(home.getString(R.string.dine_at) + restaurant));
        way(home, R.id.img_share, R.id.msgimageView);
        // The offer's SMS picker uses request code 1004, with contact "3".
        pick(home, 1004, "3");
        assertEquals("smsto:555-0103", shadowOf(home).getNextStartedActivity().getDataString());

        OtherScreensTest.click(home, R.id.ll_footer_claim);
        // The claim is only started here: the test waits until the dialog with the claim button is
        // shown.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnclaim) != null);
        OtherScreensTest.open(home, 4);
        ListView meals = (ListView) shown(home, MymealsListFragment.class).getView().findViewById(R.id.listview);
        // The meals list must hold exactly one meal.
        Screens.waitUntil(() -> meals.getAdapter() != null && meals.getAdapter().getCount() == 1);
        // A null view is passed; only the position is used to open the meal.
        meals.performItemClick(null, 0, 0);
        shown(home, MymealDetailsFragment.class);
        way(home, R.id.img_share, R.id.twtimageView);
        tweet = tweet(home);
        assertTrue(tweet.get("text").startsWith(home.getString(R.string.dine_at) + restaurant));
        way(home, R.id.img_share, R.id.msgimageView);
        // The meal's SMS picker uses request code 1003, with contact "4".
        pick(home, 1003, "4");
        assertEquals("smsto:555-0104", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
