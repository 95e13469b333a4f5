package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.selreno.login.Login;
import com.selreno.login.SignupReferralActivity;
import com.selreno.searchview.FetchSearchViewCriterions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class AccountJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.realClock();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void signUpThenLogIn() {
        Screens.searchLists();
        Login signup = Robolectric.buildActivity(Login.class, new Intent().putExtra("key", "Signup")).setup().get();
        type(signup, R.id.first_name, "Ann");
        type(signup, R.id.last_name, "Lee");
        type(signup, R.id.email, "ann@example.org");
        type(signup, R.id.password, "secret1");
        type(signup, R.id.bday, "04/05/1990");
        signup.findViewById(R.id.submit).performClick();

        SignupReferralActivity referral = Screens.follow(signup, SignupReferralActivity.class);
        String city = FetchSearchViewCriterions.getCitynamearray().get(0);
        ((AutoCompleteTextView) referral.findViewById(R.id.city)).setText(city);
        referral.findViewById(R.id.continu).performClick();
        Screens.pass(6000);
        Screens.waitUntil(() -> shadowOf(referral).peekNextStartedActivity() != null);
        Screens.follow(referral, HomePageActivity.class);
        SharedPreferences login = app.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        assertEquals("ann@example.org", login.getString("email", ""));
        assertFalse(login.getString("accesstoken", "").isEmpty());

        login.edit().clear().commit();
        Login screen = Robolectric.buildActivity(Login.class, new Intent().putExtra("key", "Login")).setup().get();
        type(screen, R.id.email, "ann@example.org");
        type(screen, R.id.password, "secret1");
        screen.findViewById(R.id.submit).performClick();
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Screens.follow(screen, HomePageActivity.class);
        assertFalse(login.getString("accesstoken", "").isEmpty());
    }
}
