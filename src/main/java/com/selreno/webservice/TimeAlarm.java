/*
 * Posts a reminder notification when its broadcast arrives. The text names the deal passed in the
 * "Deal_Name" extra, and tapping the notification opens SplashActivity.
 */
package com.selreno.webservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.selreno.R;
import com.selreno.splashscreen.SplashActivity;

public class TimeAlarm extends BroadcastReceiver {
    String result;
    NotificationManager nm;
    String deal_name;
    @Override
    public void onReceive(Context context, Intent intent) {

        result = intent.getStringExtra("Time");
        deal_name = intent.getStringExtra("Deal_Name");

        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // If the intent has no "Deal_Name" extra, deal_name is null and the text reads "Your null
        // deal is within 30 min.".
        String str="Your "+deal_name+ " deal is within 30 min.";
        // Uses request code 0 and no flags, so every reminder shares one PendingIntent that opens
        // SplashActivity with no extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, SplashActivity.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.selreno_icon)
                        .setContentTitle("SelreNo")
                        .setContentText(str)
                        .setContentIntent(contentIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id, so a newer reminder replaces the previous one
        mNotificationManager.notify(1, mBuilder.build());


    }
}
