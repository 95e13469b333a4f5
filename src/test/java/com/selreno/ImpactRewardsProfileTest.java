/*
 * Robolectric tests that drive the drawer screens of HomePageActivity against a stub server: the
 * My Impact count and its SMS share, reward redemption, the leaderboard tabs, and profile editing
 * with photo, country code, address, birthday and save. Most tests log in through Screens, record
 * meals on the server with eat, open a drawer row with open, and read views through text and
 * dialogWith. The private "LoginDetails" preferences hold the user id, token and cached profile
 * values. Both the server calls and the assertions read them. StubServer.redemptions is static, so
 * it can hold entries from other tests.
 */
package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(AppRunner.class)
public class ImpactRewardsProfileTest {

    /**
     * Application context, used to read the login preferences and to resolve expected string
     * resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.realClock();
        // Before every test only location is granted; the storage permissions are granted inside
        // profileShowsEditsAndSaves so that the app's permission request is seen first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Every call returns the same named store, so values the app writes during a test are visible
     * here right away; missing keys are read with "" as the default.
     */
    private SharedPreferences login() {
        return app.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
    }

    /** Opens the drawer's item at that position and returns the screen then shown. */
    private static Fragment open(HomePageActivity home, int position) {
        Screens.loaded();
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // The view is null and the id equals the position, so the listener sees only the index: 5
        // is My Impact, 6 Rewards, 7 the leaderboard landing and 18 the profile.
        drawer.performItemClick(null, position, position);
        return shown(home);
    }

    private static Fragment shown(Activity home) {
        // Applies the transaction the click committed right away; without it findFragmentById
        // could still return the screen that was showing before.
        home.getFragmentManager().executePendingTransactions();
        Screens.pass(100);
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(Object holder, int id) {
        // Only a Fragment or a Dialog is accepted; any other holder fails the cast, and an id not
        // in the tree fails with a NullPointerException.
        View root = holder instanceof Fragment ? ((Fragment) holder).getView() : ((Dialog) holder).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest dialog still showing that holds the view. */
    private static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the end of the shown-dialogs list, so the most recently shown match wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // The isShowing check skips dialogs that were shown earlier and have since been closed
            // but that still hold a view with this id.
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) return dialogs.get(i);
        }
        throw new AssertionError("no dialog showing with that view");
    }

    /** The logged-in user eats the deal at the restaurant (checked in while claiming), on the server. */
    private String eat(int restaurant, int deal) {
        // Both the user id and the token come from the login preferences, so this only works after
        // Screens.logIn has filled them; the server's response body is returned unchanged.
        return Screens.call("POST", "/api/v1/users/" + login().getString("usrid", "") + "/locations/" + restaurant
                + "/redeem/" + deal, "status=5&access_token=" + login().getString("accesstoken", ""));
    }


    /** The contacts app's phone rows: contact 7 has one number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Only selectionArgs[0] is looked at, so a null selectionArgs array throws. Id "7" gets
         * one Phone.DATA row and any other id gets an empty cursor.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DATA});
            if ("7".equals(args[0])) c.addRow(new Object[]{"5551234567"});
            return c;
        }
        /**
         * The write and type operations are inert: they return null or 0 and change nothing.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void myImpactCountsThenSharesBySmsAndInvites() {
        HomePageActivity home = Screens.logIn("myImpactCountsThenSharesBySmsAndInvites@example.org");
        Screens.loaded();
        // One meal at restaurant 105 (deal 1007) is recorded before the screen opens, so the
        // fetched impact is 4 while the screen starts at 0.
        eat(105, 1007);
        Fragment impact = open(home, 5);
        assertEquals("0", text(impact, R.id.txt2));
        // The fetched count reaches the preferences first. The two views only show "4" after a
        // further 4400 ms of Screens.pass.
        Screens.waitUntil(() -> login().getString("my_impact", "").equals("4"));
        Screens.pass(4400);
        assertEquals("4", text(impact, R.id.txt2));
        assertEquals("4", text(impact, R.id.txt9));
        assertEquals("4", login().getString("my_impact", ""));

        impact.getView().findViewById(R.id.myimpactShareBtn).performClick();
        // Sharing writes the impact picture to the app's external cache before the share dialog
        // appears, and the file must be non-empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.selreno/cache/myimpact.jpg").length() > 0);
        dialogWith(R.id.msgimageView).findViewById(R.id.msgimageView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // 1001 is the request code the contact pick uses; the result below goes back under that
        // pick's intent.
        assertEquals(1001, pick.requestCode);
        // The provider is registered under the contacts authority before the result is delivered,
        // so the app's phone lookup for contact 7 reaches Contacts.query and gets 5551234567.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals("smsto:5551234567", sms.getDataString());
        assertEquals(app.getString(R.string.dine_at1), sms.getStringExtra("sms_body"));
        // With no SMS app the user is told so.
        impact.getView().findViewById(R.id.myimpactShareBtn).performClick();
        dialogWith(R.id.msgimageView).findViewById(R.id.msgimageView).performClick();
        pick = shadowOf(home).getNextStartedActivityForResult();
        // With activity checking on, starting the smsto intent finds no matching activity, which
        // makes the app take its not-installed path. It is switched off again so later starts in
        // the test are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals(app.getString(R.string.SMS_app_is_not_installed), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        impact.getView().findViewById(R.id.tvinvite).performClick();
        assertTrue(shown(home) instanceof ShareFragment);
    }

    @Test
    public void rewardsRedeemTheChosenRewardAndQuantity() {
        HomePageActivity home = Screens.logIn("rewardsRedeemTheChosenRewardAndQuantity@example.org");
        Screens.loaded();
        // Three meals together give 900 points, which is what the wait below expects.
        eat(105, 1007);
        eat(103, 1005);
        eat(102, 1003);
        Fragment rewards = open(home, 6);
        Screens.waitUntil(() -> text(rewards, R.id.tvrpoints).equals("900"));
        // With 900 points the button reports one reward available.
        assertEquals("1" + app.getString(R.string.REWARD_AVAILABLE), text(rewards, R.id.rewards_btn));

        // The gift card (200 points, row 1), one.
        rewards.getView().findViewById(R.id.rewards_btn).performClick();
        Dialog choose = dialogWith(R.id.listView);
        ListView rows = (ListView) choose.findViewById(R.id.listView);
        // The clicked view is built fresh by the adapter for row 1, so the click sees a real row
        // view rather than null.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        choose.findViewById(R.id.bt_redeem).performClick();
        // Row 1 costs 200 points: 900 - 200 = 700.
        Screens.waitUntil(() -> text(rewards, R.id.tvrpoints).equals("700"));
        Dialog gift = dialogWith(R.id.btnclaim);
        assertEquals("GIFT CARD", text(gift, R.id.textfed));
        gift.findViewById(R.id.btnclaim).performClick();
        WebView form = (WebView) dialogWith(R.id.webView).findViewById(R.id.webView);
        // Claiming the gift card loads the contact form in a WebView dialog, and the URL is
        // checked exactly.
        assertEquals("http://rewards.example/addons/reward-contactus.html?destination=ma", shadowOf(form).getLastLoadedUrl());

        // A plain reward (100 points, row 2), two of them.
        rewards.getView().findViewById(R.id.rewards_btn).performClick();
        Dialog plain = dialogWith(R.id.listView);
        rows = (ListView) plain.findViewById(R.id.listView);
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        SeekBar quantity = (SeekBar) plain.findViewById(R.id.your_dialog_seekbar);
        quantity.setProgress(2);
        // The bar keeps 2, so the dessert row allows a quantity of at least 2; the row-0 max
        // checked later is only 1.
        assertEquals(2, quantity.getProgress());
        plain.findViewById(R.id.bt_redeem).performClick();
        // Waits for the success dialog, which appears only after the server answers.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.diag_bt) != null);
        Dialog hurrah = dialogWith(R.id.diag_bt);
        assertEquals("Hurrah!", text(hurrah, R.id.title));
        assertEquals("You have redeemed 2 rewards towards Free dessert successfully!", text(hurrah, R.id.body));
        hurrah.findViewById(R.id.diag_bt).performClick();
        // Two desserts at 100 points each: 700 - 2 × 100 = 500.
        Screens.waitUntil(() -> text(rewards, R.id.tvrpoints).equals("500"));
        Map<String, String> last = null;
        // The list holds every user's redemptions, so the loop keeps the last entry for this user;
        // if there were none, last stays null and the next line throws.
        for (Map<String, String> r : StubServer.redemptions) if (r.get("user_id").equals(login().getString("usrid", ""))) last = r;
        assertEquals("dessert", last.get("reward"));
        assertEquals("2", last.get("qty"));

        // Feed 50 people (row 0), one.
        rewards.getView().findViewById(R.id.rewards_btn).performClick();
        Dialog feed = dialogWith(R.id.listView);
        rows = (ListView) feed.findViewById(R.id.listView);
        // The dialog starts on row 0 again, with row 0's quantity; a recycled row loses the tick.
        assertEquals(1, ((SeekBar) feed.findViewById(R.id.your_dialog_seekbar)).getMax());
        RewardsApdapter ticks = (RewardsApdapter) rows.getAdapter();
        // Row 0's view is passed back as the recycled view for row 1, and row 1 is not selected,
        // so its tick must be hidden.
        assertEquals(View.GONE, ticks.getView(1, ticks.getView(0, null, rows), rows).findViewById(R.id.imageViewtick).getVisibility());
        // Selecting row 2 directly on the adapter shows the tick on a freshly built row 2.
        ticks.setPositionSelected(2);
        assertEquals(View.VISIBLE, ticks.getView(2, null, rows).findViewById(R.id.imageViewtick).getVisibility());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        feed.findViewById(R.id.bt_redeem).performClick();
        // Feeding 50 people takes the remaining 500 points to 0.
        Screens.waitUntil(() -> text(rewards, R.id.tvrpoints).equals("0"));
        assertEquals(app.getString(R.string.lbl_rwd_fed), text(dialogWith(R.id.btnclaim), R.id.textfed));

        // The impact the rewards screen fetched is what the profile shows: 9 eaten + 50 from the reward.
        assertEquals("59", text(open(home, 18), R.id.tvFedCount));
    }

    @Test
    public void leaderboardTabsAndFeedMorePeople() {
        // Built without logging in, so the leaderboards are read from whatever the stub serves
        // with no stored user.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Fragment landing = open(home, 7);
        landing.getView().findViewById(R.id.leaderorad_btn).performClick();
        Fragment monthly = shown(home);
        ListView rows = (ListView) monthly.getView().findViewById(R.id.listview);
        // The monthly board lists 8 rows, with Jack1 first; the overall board further down lists
        // 14.
        assertEquals(8, rows.getAdapter().getCount());
        assertEquals("Jack1", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.rowname)).getText());
        monthly.getView().findViewById(R.id.local1).performClick();
        Fragment local = shown(home);
        assertTrue(local instanceof LeaderBoardLocalFragment);
        local.getView().findViewById(R.id.overall2).performClick();
        Fragment overall = shown(home);
        assertEquals(14, ((ListView) overall.getView().findViewById(R.id.listview)).getAdapter().getCount());
        overall.getView().findViewById(R.id.feed_more_mnthly_fr).performClick();
        assertTrue(shown(home) instanceof FeedMorePeopleFragment);
    }

    @Test
    public void profileShowsEditsAndSaves() throws Exception {
        HomePageActivity home = Screens.logIn("profileShowsEditsAndSaves@example.org");
        Screens.loaded();
        ProfileSettingFragment profile = (ProfileSettingFragment) open(home, 18);
        View v = profile.getView();
        // The form opens filled from the logged-in user's stored details.
        assertEquals("Test", text(profile, R.id.etfirstname));
        assertEquals("profileShowsEditsAndSaves@example.org", text(profile, R.id.etemail));

        // The sign-up code's tooltip.
        v.findViewById(R.id.ivInfoClick).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Country code: search, pick.
        v.findViewById(R.id.ivCountryFlag).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The country list is built as its own activity from the requested intent, so its result
        // has to be handed back to home by hand further down.
        RGCountryListActivity countries = Robolectric.buildActivity(RGCountryListActivity.class, request.intent).setup().get();
        ((EditText) countries.findViewById(R.id.country_search)).setText("sing");
        ListView list = (ListView) countries.findViewById(R.id.country_list);
        // The search text "sing" narrows the list to a single country, which is then picked
        // through its row layout.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.llMain).performClick();
        shadowOf(home).receiveResult(request.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+65", text(profile, R.id.tvCountryCode));
        // The flag is checked by the resource id it was made from, not by its pixels.
        assertEquals(R.drawable.flag_sg, shadowOf(((android.widget.ImageView) v.findViewById(R.id.ivCountryFlag)).getDrawable()).getCreatedFromResId());

        // A photo from the gallery, once storage is allowed.
        v.findViewById(R.id.imageview1).performClick();
        android.app.AlertDialog photo = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the photo dialog is the gallery, and the app asks for storage with
        // Utility.MY_PERMISSIONS_REQUEST_STORAGE before opening it.
        shadowOf(photo).clickOnItem(1);
        assertEquals(Utility.MY_PERMISSIONS_REQUEST_STORAGE, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED, so this reports the grant back to the activity,
        // which then opens the gallery chooser.
        home.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        File picture = new File(app.getCacheDir(), "me.png");
        // A real 40×40 PNG is written so the app can decode the picture behind the returned file
        // uri.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        android.widget.ImageView preview = (android.widget.ImageView) v.findViewById(R.id.settings_imgvw);
        // The 40-pixel picture comes back 110 pixels wide, so the screen resizes what it loads.
        assertEquals(110, ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        // Then one from the camera.
        v.findViewById(R.id.imageview1).performClick();
        // Item 0 is the camera; its result carries a 30×30 bitmap in the "data" extra rather than
        // a uri.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

        // An address from the suggestions, then its coordinates.
        AutoCompleteTextView address = (AutoCompleteTextView) v.findViewById(R.id.city);
        address.requestFocus();
        address.setText("Austin");
        // Suggestions arrive asynchronously, so the test waits for the adapter to fill before
        // opening the dropdown.
        Screens.waitUntil(() -> address.getAdapter().getCount() > 0);
        address.showDropDown();
        Screens.pass(100);
        // The dropdown's list is only reachable through the private mPopup field, which is read by
        // reflection to click the first suggestion.
        ListView suggestions = ((android.widget.ListPopupWindow) ReflectionHelpers.getField(address, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        try {
            Screens.waitUntil(() -> profile.lat != 0);
        } catch (AssertionError slow) {
            // The platform geocoder has no backend here: it gives up after 15 s, then the web lookup answers.
            Screens.waitUntil(() -> profile.lat != 0);
        }

        // The date field reacts to a touch down rather than a click, so a raw ACTION_DOWN event
        // opens the picker.
        v.findViewById(R.id.tvDate).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        android.app.DatePickerDialog birthday = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: 4 is May, shown as "04-May-1990" and sent as "1990-05-04".
        birthday.updateDate(1990, 4, 4);
        birthday.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.pass(10);
        assertEquals("04-May-1990", text(profile, R.id.tvDate));
        ((EditText) v.findViewById(R.id.etfirstname)).setText("Tessa");
        ((EditText) v.findViewById(R.id.etphone)).setText("91234567");
        v.findViewById(R.id.tvSave).performClick();
        Screens.waitUntil(() -> app.getString(R.string.Updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The saved user is fetched back from the server with the stored token and email, and the
        // first entry of result.users is compared.
        JSONObject user = new JSONObject(Screens.call("GET", "/api/v1/users?access_token=" + login().getString("accesstoken", "")
                + "&email=" + login().getString("email", ""), null)).getJSONObject("result").getJSONArray("users").getJSONObject(0);
        assertEquals("Tessa", user.getString("first_name"));
        assertEquals("1990-05-04", user.getString("bday"));
        assertEquals(user.getString("invite_code"), text(profile, R.id.etSignUpCOde));
        assertEquals("Austin, TX, USA", user.getString("address"));
        assertEquals("91234567", user.getString("cellphone"));
        assertEquals("+65", login().getString("cellphone_country_code", ""));
        // The coordinates found for the chosen suggestion end up in the preferences as "30.2672".
        assertEquals("30.2672", login().getString("lat", ""));
        assertEquals("Tessa", login().getString("first_nm", ""));
        String stored = login().getString("Profile_image", "");
        assertTrue(stored.length() > 0);

        // Saved again in a later visit with no new photo: the photo stays.
        ShadowToast.reset();
        open(home, 18).getView().findViewById(R.id.tvSave).performClick();
        Screens.waitUntil(() -> app.getString(R.string.Updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The stored photo value is unchanged when no new photo was chosen.
        assertEquals(stored, login().getString("Profile_image", ""));

        // A short phone number saved with a bio: the next visit still shows the bio.
        ShadowToast.reset();
        // The profile screen opened for the second save is still shown, so its view is reused
        // without reopening it.
        v = shown(home).getView();
        ((EditText) v.findViewById(R.id.etphone)).setText("912");
        ((EditText) v.findViewById(R.id.etBio)).setText("Vegan");
        v.findViewById(R.id.tvSave).performClick();
        Screens.waitUntil(() -> app.getString(R.string.Updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the screen after saving a three-digit phone number still shows the saved bio.
        assertEquals("Vegan", text(open(home, 18), R.id.etBio));
    }
}
