/*
 * Shows the push notification settings layout and binds its title, six labels, two image views and
 * six switches to fields. No listeners are attached and no switch states are read or stored here,
 * so toggling a switch changes only what is shown on screen.
 */
package com.selreno;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

public class PushNotificationActivity extends Activity {

    ImageView back, imageButton;
    TextView title_text,reminder,events,announcement,specialDeals,newDeals,volunteering;
    Switch switch1,switch2,switch3,switch4,switch5,switch6;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.push_notification);

        title_text = findViewById(R.id.title_text);
        reminder = findViewById(R.id.reminder);
        events = findViewById(R.id.events);
        announcement = findViewById(R.id.announcement);
        specialDeals = findViewById(R.id.specialDeals);
        newDeals  = findViewById(R.id.newDeals);
        volunteering = findViewById(R.id.volunteering);
        back = findViewById(R.id.back);
        imageButton  = findViewById(R.id.imageButton);
        switch1  = findViewById(R.id.switch1);
        switch2  = findViewById(R.id.switch2);
        switch3  = findViewById(R.id.switch3);
        switch4  = findViewById(R.id.switch4);
        switch5  = findViewById(R.id.switch5);
        switch6  = findViewById(R.id.switch6);

    }
}
