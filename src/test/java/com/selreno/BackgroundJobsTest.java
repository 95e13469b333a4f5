/*
 * Checks the work the app does away from a screen. This covers the morning alarm that notifies
 * about a nearby deal, push registration, how an incoming push is handled with the app in front or
 * behind, and the sending of device details to the server. Alarms, notifications, services and the
 * running-task list are read or set through Robolectric shadows, and the server side is read from
 * StubServer.devices.
 */
package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selreno.commonlist.CommonListFragment;
import com.selreno.sns.MessageReceivingService;
import com.selreno.splashscreen.SplashActivity;
import com.selreno.webservice.TTDeviceInfoUpdateWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

import server.StubServer;

@RunWith(AppRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantLocation() {
        // Fine location is granted before each test, since the morning alarm test depends on a
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private java.util.List<Notification> notifications() {
        // Every notification posted so far, in the order the shadow recorded them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void theMorningAlarmSuggestsTheNearestDeal() {
        // The device's zone is one where it is now between noon and 1 pm, inside the morning slot.
        TimeZone zone = Screens.nearNoon();
        // The zone returned by Screens.nearNoon is put back in the finally block even when a wait
        // fails, so later tests run with the JVM's earlier default zone.
        try {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm morning = null;
            // The alarm is found by its intent action among all the alarms the app scheduled. If
            // several match, the last one wins; if none match, fireAlarm gets null.
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                if ("com.selreno.suggestionservice.broadcast.MORNING_ALARM".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                    morning = a;
            }
            alarms.fireAlarm(morning);
            // Three minutes pass after the alarm fires and before the location is sent.
            Screens.pass(3 * 60 * 1000);
            // Beside Deep Ellum Smokehouse (restaurant 102).
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(32.7846);
            fix.setLongitude(-96.7836);
            fix.setTime(System.currentTimeMillis());
            // The location arrives after the alarm has gone off, so the nearest deal is chosen
            // from this position.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // Exactly one notification is expected, not merely at least one.
            Screens.waitUntil(() -> notifications().size() == 1);
        } finally {
            TimeZone.setDefault(zone);
        }
        Notification n = notifications().get(0);
        assertTrue(text(n), text(n).startsWith("Deep Ellum Smokehouse is fighting hunger with SelreNo!"));
        // Tapping the notification opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushRegistersOnceAndShowsADialogInFrontOrANotificationThatOpensItsScreen() {
        // The app asked for this service to start while it was starting, before the test body ran.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageReceivingService.class.getName(), started.getComponent().getClassName());
        SharedPreferences saved = app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE);
        // Robolectric starts no service on its own, so the service is created here with the intent
        // the app sent.
        Robolectric.buildService(MessageReceivingService.class, started).create();
        // The token is saved under GCM_KEY in the app's own preferences file, whose name comes
        // from R.string.preferences.
        Screens.waitUntil(() -> saved.getString("GCM_KEY", null) != null);
        String key = saved.getString("GCM_KEY", null);
        // Another start, with a GCM instance that would hand out another token, keeps the first.
        ReflectionHelpers.setStaticField(GoogleCloudMessaging.class, "instance", null);
        Robolectric.buildService(MessageReceivingService.class, started).create();
        // After a second has passed, the key must still be the first one.
        Screens.pass(1000);
        assertEquals(key, saved.getString("GCM_KEY", null));

        // In front: the in-app dialog; VIEW opens the search push on the deal list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A task whose top activity is HomePageActivity makes the app count as being in front.
        task.topActivity = new ComponentName(app, HomePageActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The receiver is matched by the RECEIVE action and the app's category. The URL is built
        // on the selreno.server system property, the server's address.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.selreno")
                .putExtra("category", "search").putExtra("alert", "Tacos near you")
                .putExtra("url", System.getProperty("selreno.server") + "/api/v1/deals?term=tacos&lat=32.795&lng=-96.79"));
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Tacos near you", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
        // The dialog's btn_no button starts the view intent taken on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        // HomePageActivity is started from that intent to check that it lands on the deal list.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, view).setup().get();
        MyMealsJobsTest.shown(home, CommonListFragment.class);

        // Behind: a notification; tapping it opens the story push on the stories screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        // With the task list emptied the app counts as behind, so this push becomes a
        // notification.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.selreno")
                .putExtra("category", "story").putExtra("message", "A new story")
                .putExtra("url", System.getProperty("selreno.server") + "/stories/1"));
        Screens.waitUntil(() -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("A new story", text(n));
        // The notification's own content intent starts HomePageActivity on the stories screen.
        home = Robolectric.buildActivity(HomePageActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        MyMealsJobsTest.shown(home, RealStoriesFragment.class);
    }

    @Test
    public void homeSendsTheDeviceDetailsOnceUntilOneChanges() {
        Screens.realClock();
        HomePageActivity home = Screens.logIn("device@example.org");
        // The user id is stored as text and parsed here because StubServer.devices is keyed by
        // int.
        int user = Integer.parseInt(home.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getString("usrid", ""));
        Screens.waitUntil(() -> StubServer.devices.containsKey(user));
        SharedPreferences sent = app.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        // The DeviceInfo preferences keep a copy of what was last sent, and device_token appears
        // there only after a send has gone through.
        Screens.waitUntil(() -> sent.contains("device_token"));
        Map<String, String> device = StubServer.devices.get(user);
        TTDeviceInfoUpdateWebService info = TTDeviceInfoUpdateWebService.getDeviceInfoUpdaterInstance();
        assertEquals(info.getDevice_os_id(), device.get("device_os_id"));
        assertEquals(info.getDevice_model_id(), device.get("device_model_id"));
        assertEquals(info.getDevice_network_id(), device.get("device_network_id"));
        // app_version carries the app's version text, expected to be "1.0".
        assertEquals("1.0", device.get("app_version"));

        // Removing the server's record lets any second send show up as a new entry.
        StubServer.devices.remove(user);
        Robolectric.buildActivity(HomePageActivity.class).setup();
        Screens.pass(1000);
        // Nothing changed, so the new start sends nothing and the entry stays absent.
        assertNull(StubServer.devices.get(user));

        // A new GCM key counts as a change, so the next start sends the details again with it.
        app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE).edit()
                .putString("GCM_KEY", "gcm-new").commit();
        Robolectric.buildActivity(HomePageActivity.class).setup();
        Screens.waitUntil(() -> StubServer.devices.containsKey(user));
        assertEquals("gcm-new", StubServer.devices.get(user).get("device_token"));

        // A send the server turns down (the session has run out) goes again at the next start.
        Screens.waitUntil(() -> "gcm-new".equals(sent.getString("device_token", "")));
        SharedPreferences login = app.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        String token = login.getString("accesstoken", "");
        // The server does not accept this token, so the next send fails.
        login.edit().putString("accesstoken", "expired").commit();
        app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE).edit()
                .putString("GCM_KEY", "gcm-next").commit();
        Robolectric.buildActivity(HomePageActivity.class).setup();
        // The refused send is not recorded as sent, so it is still pending.
        Screens.pass(1000);
        login.edit().putString("accesstoken", token).commit();
        // With the token restored, this start sends again and the server receives "gcm-next".
        Robolectric.buildActivity(HomePageActivity.class).setup();
        Screens.waitUntil(() -> "gcm-next".equals(StubServer.devices.get(user).get("device_token")));
    }
}
