/*
 * Registers the device for Google Cloud Messaging on first launch and routes push payloads to the
 * user. sendToApp is the entry point: it wraps a payload bundle in an intent for HomePageActivity.
 * It then shows an in-app dialog if the app is in the foreground, or a status-bar notification if
 * not. Both paths show the "alert" text for invite or search categories and the "message" text
 * otherwise. The static savedValues is set in onCreate and read by the background registration
 * task.
 */
package com.selreno.sns;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selreno.HomePageActivity;
import com.selreno.R;
import com.nortato.utility.SelreNoUtility;

import java.io.IOException;

public class MessageReceivingService extends Service {
	private static final String TAG = "MessageReceivingService";
	private GoogleCloudMessaging gcm;
	/**
	 * Static so the anonymous registration task and other code can read it; it is only set once
	 * onCreate has run.
	 */
	public static SharedPreferences savedValues;
	private static Dialog dialog;

	/**
	 * A null or empty bundle does nothing. NEW_TASK is needed because context may be this service
	 * rather than an activity.
	 */
	public static void sendToApp(Bundle extras, Context context) {
		if (extras != null && !extras.isEmpty()) {
			Intent i = new Intent();
			i.setClass(context, HomePageActivity.class);
			i.putExtras(extras);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (SelreNoUtility.isAppInForeground(context)) {
				showDialog(i, context);
			} else {
				postNotification(i, context);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String preferencesKey = getString(R.string.preferences);
		savedValues = this
				.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
		// On releases newer than Gingerbread, the private handle is replaced by a multi-process
		// one over the same preferences name.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			savedValues = this.getSharedPreferences(preferencesKey,
					Context.MODE_MULTI_PROCESS);
		}
		gcm = GoogleCloudMessaging.getInstance(this.getBaseContext());

		// first_launch defaults to true, so a fresh install registers. It stays true until a
		// non-empty id is stored, so a failed attempt is retried on the next onCreate.
		if (savedValues.getBoolean(getString(R.string.first_launch), true)) {
			register();
		}

		// Passes an empty bundle, which the guard in sendToApp turns into a no-op.
		sendToApp(new Bundle(), this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Reads each field in its own try block so one failure does not stop the rest. If extras is
	 * null, every read throws, is caught, and leaves that field at "". A missing key yields null
	 * rather than "".
	 */
	protected static void postNotification(Intent i, Context context) {
		String msgVal="";
		String alertMsg="";
		String category = "";
		String url="";
		String sound="";
		String badge="";
		Bundle extras = i.getExtras();
		try {
			msgVal = extras.getString("message");
			if (SelreNoUtility.isLiveDebug()) {
				Log.i(TAG, "Received msg: " + msgVal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			alertMsg = extras.getString("alert");
			if (SelreNoUtility.isLiveDebug()) {
				Log.i(TAG, "alert msg: " + alertMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			category = extras.getString("category");
			if (SelreNoUtility.isLiveDebug()) {
				Log.i(TAG, "Received category: " + category);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			url = extras.getString("url");
			if (SelreNoUtility.isLiveDebug()) {
				Log.i(TAG, "Received url: " + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			sound = extras.getString("sound");
			if (SelreNoUtility.isLiveDebug()) {
				Log.i(TAG, "Received sound: " + sound);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			badge = extras.getString("badge");
			if (SelreNoUtility.isLiveDebug()) {
				Log.i(TAG, "Received badge: " + badge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Invite and search notifications show the alert text instead of the message
		if (category!=null&&(category.equalsIgnoreCase("invite")||category.equalsIgnoreCase("search")||category.equalsIgnoreCase("invite"))) {
			msgVal = alertMsg;
		}
		String msg = msgVal;

		// The millisecond clock cast to int serves as both the notification id and the
		// PendingIntent request code. Each notification therefore gets its own pending intent and
		// does not replace an earlier one.
		int idnotify = (int) System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		int flags = 268435476;
		PendingIntent pIntent = PendingIntent.getActivity(context, idnotify, i,
				flags);

		// Big-text style shows the full message when expanded. Auto-cancel removes the
		// notification once tapped, and the default sound plays on arrival.
		Notification resultNotification = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.selreno_icon)
				.setContentTitle("SelreNo")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg).setContentIntent(pIntent).setExtras(extras)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
				.getNotification();

		notificationManager.notify(idnotify, resultNotification);

	}

	private void register() {

		// The GCM register call blocks on the network, so it runs on an AsyncTask. On IOException
		// nothing is stored, which leaves first_launch true for a retry.
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					String registrationId = gcm
							.register(getString(R.string.project_number));
					if (SelreNoUtility.isLiveDebug()) {
						Log.i(TAG, "registrationId " + registrationId);
					}

					if (registrationId != null && !registrationId.equals("")) {
						SharedPreferences.Editor editor = savedValues.edit();
						editor.putBoolean(getString(R.string.first_launch),
								false);
						editor.putString("GCM_KEY", registrationId);
						editor.commit();

					}
				} catch (IOException e) {
					if (SelreNoUtility.isLiveDebug()) {
						Log.i(TAG, "Registration Error " + e.getMessage());
					}

				}

				return true;
			}
		}.execute(null, null, null);
	}

	/**
	 * Builds an OK/cancel dialog from the payload. The title is the upper-cased category, so
	 * "deal" becomes "DEAL". A missing category makes toUpperCase throw, and the title falls back
	 * to "NOTIFICATION!".
	 */
	private static void showDialog(final Intent i, final Context context) {
		String msg = "";
		String alertMsg = "";
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/Avenir-Book.ttf");
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.customdialog_ok_cancel_btn);
		TextView title = dialog.findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		String category="";

	
		try {
			category = i.getExtras().getString("category");
			title.setText(category.toUpperCase());
		} catch (Exception e2) {
			title.setText("NOTIFICATION!");
		}
		
		try {
			alertMsg = i.getExtras().getString("alert");
			if (SelreNoUtility.isLiveDebug()) {
				Log.i(TAG, "alert msg: " + alertMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			msg = i.getExtras().getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Invite and search notifications show the alert text instead of the message
		if (category!=null&&(category.equalsIgnoreCase("invite")||category.equalsIgnoreCase("search")||category.equalsIgnoreCase("invite"))) {
			msg = alertMsg;
		}
		TextView body = dialog.findViewById(R.id.body);
		body.setText(msg);
		// The button with id btn_no is relabelled VIEW and starts the HomePageActivity intent. The
		// one with id btn_yes becomes CANCEL and only dismisses.
		Button btnOK = dialog.findViewById(R.id.btn_no);
		btnOK.setText("VIEW");
		body.setTypeface(tf);
		btnOK.setTypeface(tf);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(i);
			}
		});
		Button btnCancel = dialog.findViewById(R.id.btn_yes);
		btnCancel.setText("CANCEL");
		btnCancel.setTypeface(tf);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A system-alert window type lets the dialog appear from a non-activity context such as
		// this service. The platform allows it only to apps holding the system-alert-window
		// permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
}
