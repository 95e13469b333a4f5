/*
 * Drives the account screens end to end under AppRunner against StubServer: sign-up through the
 * referral step to the home screen, log-in, the forgotten-password mail and reset, the
 * registration chooser, log-out and the intro pagers, along with the refusals each screen shows
 * for bad input. Each test builds an activity with Robolectric, types into its fields, clicks, and
 * follows the started intent to the next screen. Results are read from the LoginDetails and
 * LocationDetails preferences, the latest dialog or toast, and StubServer's outbox. Steps that
 * need the server's answer are awaited with Screens.waitUntil, while checks the device makes alone
 * are asserted at once.
 */
package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selreno.login.Login;
import com.selreno.login.SignupReferralActivity;
import com.selreno.searchview.FetchSearchViewCriterions;
import com.selreno.splashscreen.SplashActivity;
import com.selreno.viewpager.InstructionIndicator;
import com.selreno.viewpager.IntroSwipeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import server.StubServer;

@RunWith(AppRunner.class)
public class AccountJobsTest {

    /**
     * The app's Context, used to read the preferences the screens write and the resource strings
     * they show.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.realClock();
        // Fine location is granted before each test, so a screen that asks for a location gets one
        // instead of a permission refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Casts the view to EditText, so an id that names another kind of view fails with
     * ClassCastException.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void signUpThenLogIn() {
        // This runs first because the referral step takes its city from
        // FetchSearchViewCriterions.getCitynamearray().get(0), which throws on an empty list.
        Screens.searchLists();
        // The "key" extra chooses which form Login shows: "Signup" here and "Login" further down.
        Login signup = Robolectric.buildActivity(Login.class, new Intent().putExtra("key", "Signup")).setup().get();
        type(signup, R.id.first_name, "Ann");
        type(signup, R.id.last_name, "Lee");
        type(signup, R.id.email, "ann+deals@example.org");
        type(signup, R.id.password, "secret1");
        type(signup, R.id.bday, "04/05/1990");
        signup.findViewById(R.id.submit).performClick();

        // Submitting goes straight to the referral screen. As the refusal test shows, the server
        // only judges the account after Continue is pressed there.
        SignupReferralActivity referral = Screens.follow(signup, SignupReferralActivity.class);
        String city = FetchSearchViewCriterions.getCitynamearray().get(0);
        ((AutoCompleteTextView) referral.findViewById(R.id.city)).setText(city);
        referral.findViewById(R.id.continu).performClick();
        Screens.pass(6000);
        // peekNextStartedActivity leaves the intent in place, so Screens.follow can still take it
        // on the next line.
        Screens.waitUntil(() -> shadowOf(referral).peekNextStartedActivity() != null);
        Screens.follow(referral, HomePageActivity.class);
        SharedPreferences login = app.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        assertEquals("ann+deals@example.org", login.getString("email", ""));
        assertEquals("Ann", login.getString("first_nm", ""));
        // Only non-empty is checked, since the token's value comes from the server.
        assertFalse(login.getString("accesstoken", "").isEmpty());

        // Clearing the saved details first means any token found afterwards was written by this
        // log-in and not left over from sign-up.
        login.edit().clear().commit();
        Login screen = Robolectric.buildActivity(Login.class, new Intent().putExtra("key", "Login")).setup().get();
        type(screen, R.id.email, "ann+deals@example.org");
        type(screen, R.id.password, "secret1");
        screen.findViewById(R.id.submit).performClick();
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Screens.follow(screen, HomePageActivity.class);
        assertFalse(login.getString("accesstoken", "").isEmpty());

        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(forgot, R.id.edNamelo, "ann+deals@example.org");
        forgot.findViewById(R.id.button1).performClick();
        // The server answers the reset request, so the dialog is polled for instead of read at
        // once.
        Screens.waitUntil(() -> shown().equals(app.getString(R.string.reset_pass)));
    }

    /** The text of the dialog shown last: the app's one-button dialog's body or an AlertDialog's message. */
    private static String shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The app's own dialog puts its text in R.id.body and a platform AlertDialog puts it in
        // android.R.id.message. body is tried first.
        View text = d == null ? null : d.findViewById(R.id.body) != null ? d.findViewById(R.id.body)
                : d.findViewById(android.R.id.message);
        // With no dialog or no text view the result is "", so a waitUntil over it keeps polling
        // instead of failing with a NullPointerException.
        return text instanceof TextView ? ((TextView) text).getText().toString() : "";
    }

    /**
     * Only fills in the form; the caller decides whether and when to submit it.
     */
    private static Login loginScreen(String key, String email, String password) {
        Login screen = Robolectric.buildActivity(Login.class, new Intent().putExtra("key", key)).setup().get();
        type(screen, R.id.email, email);
        type(screen, R.id.password, password);
        return screen;
    }

    private static Intent clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so successive calls on one
        // activity each see only the click just made. It returns null when the click started
        // nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void signUpAndLogInRefusals() {
        Screens.searchLists();
        // Screens.logIn with this email makes the account exist, so the server turns down the
        // sign-up below.
        Screens.logIn("taken@example.org");
        Login signup = loginScreen("Signup", "taken@example.org", "secret1");
        signup.findViewById(R.id.submit).performClick();
        SignupReferralActivity referral = Screens.follow(signup, SignupReferralActivity.class);
        // A touch on an empty part of the screen while nothing holds focus only hides the keyboard.
        if (referral.getCurrentFocus() != null) referral.getCurrentFocus().clearFocus();
        // Action 0 is ACTION_DOWN, at x 5 and y 5, with down time and event time both 0.
        referral.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 5, 5, 0));
        // With the city still empty, the screen stops on its own check and shows a toast without
        // asking the server.
        referral.findViewById(R.id.continu).performClick();
        Screens.pass(6000);
        assertEquals(app.getString(R.string.valid_city_state), ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView city = (AutoCompleteTextView) referral.findViewById(R.id.city);
        // The adapter's first entry is a valid city, so this time the request reaches the server,
        // which answers the taken email with LoginResp1.
        city.setText((String) city.getAdapter().getItem(0));
        referral.findViewById(R.id.continu).performClick();
        Screens.pass(6000);
        Screens.waitUntil(() -> shown().equals(app.getString(R.string.LoginResp1)));

        loginScreen("Login", "taken@example.org", "wrong").findViewById(R.id.submit).performClick();
        // This text comes from the server's reply and not from app resources, so it is compared as
        // a literal.
        Screens.waitUntil(() -> shown().equals("The user credentials were incorrect."));
        // In the app's own one-button dialog, as on the other screens of the flow.
        assertEquals(app.getString(R.string.OK), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.diag_bt)).getText().toString());
    }

    @Test
    public void forgottenPasswordMailsATemporaryOneToBeReplaced() {
        // A reset can only be asked for an account that exists.
        Screens.logIn("forgot@example.org");
        // No email is typed on the reset screen afterwards, so the one typed here is the address
        // ForgotPassword sends for.
        Login screen = loginScreen("Login", "forgot@example.org", "");
        screen.findViewById(R.id.forgot_password).performClick();
        ForgotPassword forgot = Screens.follow(screen, ForgotPassword.class);
        forgot.findViewById(R.id.button1).performClick();
        Screens.waitUntil(() -> shown().equals(app.getString(R.string.reset_pass)));
        // The newest entry in StubServer.outbox is the mail this reset sent. It holds the
        // recipient, the language and the temporary password.
        Map<String, String> mail = StubServer.outbox.get(StubServer.outbox.size() - 1);
        assertEquals("forgot@example.org", mail.get("to"));
        assertEquals("en", mail.get("lang"));

        // Logging in with the temporary password leads to ForgotPassword to choose a new one, not
        // to the home screen.
        Login temp = loginScreen("Login", "forgot@example.org", mail.get("temporary_password"));
        temp.findViewById(R.id.submit).performClick();
        Screens.waitUntil(() -> shadowOf(temp).peekNextStartedActivity() != null);
        ForgotPassword reset = Screens.follow(temp, ForgotPassword.class);
        type(reset, R.id.edPass1, "renewed1");
        type(reset, R.id.edPass2, "renewed1");
        reset.findViewById(R.id.button2).performClick();
        Screens.waitUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Screens.follow(reset, HomePageActivity.class);
        // The chosen password is not kept in the LoginDetails preferences.
        assertFalse(app.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).contains("password"));

        // From now on the new password logs in like any other.
        Login again = loginScreen("Login", "forgot@example.org", "renewed1");
        again.findViewById(R.id.submit).performClick();
        Screens.waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        Screens.follow(again, HomePageActivity.class);
    }

    @Test
    public void passwordRefusals() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(forgot, R.id.edNamelo, "nobody.example.org");
        forgot.findViewById(R.id.button1).performClick();
        // An address without @ is refused on the device, so the dialog is already up when the
        // click returns.
        assertEquals(app.getString(R.string.email_error), shown());
        type(forgot, R.id.edNamelo, "nobody@example.org");
        forgot.findViewById(R.id.button1).performClick();
        // A well-formed but unknown address needs the server's answer, so this check is awaited.
        Screens.waitUntil(() -> shown().equals(app.getString(R.string.email_not_found)));

        // The password_temp extra opens ForgotPassword in its new-password mode, the one with
        // edPass1, edPass2 and button2.
        ForgotPassword reset = Robolectric.buildActivity(ForgotPassword.class,
                new Intent().putExtra("password_temp", "1")).setup().get();
        type(reset, R.id.edPass1, "one1");
        type(reset, R.id.edPass2, "two2");
        reset.findViewById(R.id.button2).performClick();
        // Mismatched entries are refused on the device without a server call.
        assertEquals(app.getString(R.string.Pass_does_not_match), shown());
    }

    @Test
    public void registrationChooserLeadsOnAndKeepsTheFixes() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS turned off, the chooser shows the network popup as it starts.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RegistrationLogin chooser = Robolectric.buildActivity(RegistrationLogin.class).setup().get();
        assertEquals(app.getString(R.string.netrwork_Popup), shown());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(-74.25);
        shadowOf(manager).simulateLocation(fix);
        // Gives the posted location time to be handled before the preferences are read.
        Screens.pass(10);
        SharedPreferences location = app.getSharedPreferences("LocationDetails", Context.MODE_PRIVATE);
        // The coordinates are stored as text, so 40.5 becomes "40.5" and -74.25 becomes "-74.25".
        assertEquals("40.5", location.getString("LAT", ""));
        assertEquals("-74.25", location.getString("LNG", ""));

        // Join goes to the sign-up form, Login to the log-in form, and Skip straight to the home
        // screen.
        assertEquals("Signup", clicked(chooser, R.id.joinmovement_bt).getStringExtra("key"));
        assertEquals("Login", clicked(chooser, R.id.login).getStringExtra("key"));
        assertEquals(HomePageActivity.class.getName(), clicked(chooser, R.id.skip).getComponent().getClassName());
    }

    @Test
    public void logOutLeavesForRegistrationAndSoDoesTheNextLaunch() {
        HomePageActivity home = Screens.logIn("leaving@example.org");
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // The drawer's last row logs out. Using count minus one finds that row however many rows
        // the drawer holds.
        drawer.performItemClick(null, drawer.getCount() - 1, 0);
        assertEquals("", app.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("accesstoken", ""));
        Screens.follow(home, RegistrationLogin.class);

        // Setting FIRSTRUN to false in the default preferences marks the intro as seen, so the
        // splash goes on to the next screen, which for a logged-out user is RegistrationLogin.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("FIRSTRUN", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash screen's delay run out before its next activity is looked for.
        Screens.pass(1000);
        Screens.follow(splash, RegistrationLogin.class);
    }

    @Test
    public void sixPageIntrosEndWithJoinLoginAndSkip() {
        // Both intro screens are held to the same rules.
        for (Class<? extends Activity> type : Arrays.asList(InstructionIndicator.class, IntroSwipeActivity.class)) {
            Activity intro = Robolectric.buildActivity(type).setup().get();
            ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
            // Skip stays hidden until the last page.
            assertEquals(View.INVISIBLE, intro.findViewById(R.id.skip).getVisibility());
            // With smoothScroll false the pager jumps to the last page at once, so Skip's
            // visibility can be checked right after.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            assertEquals(View.VISIBLE, intro.findViewById(R.id.skip).getVisibility());
            assertEquals("Signup", clicked(intro, R.id.joinmovement_bt).getStringExtra("key"));
            assertEquals("Login", clicked(intro, R.id.login).getStringExtra("key"));
            assertEquals(HomePageActivity.class.getName(), clicked(intro, R.id.skip).getComponent().getClassName());
        }
    }
}
