package com.selreno;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Only binds the views of push_notification. Nothing in this class reads or stores the switch
 * states, so they show the layout's defaults.
 */
public class PushNotificationActivity extends Activity {

    ImageView back, imageButton;
    TextView title_text,reminder,events,announcement,specialDeals,newDeals,volunteering;
    Switch switch1,switch2,switch3,switch4,switch5,switch6;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.push_notification);

        title_text = (TextView) findViewById(R.id.title_text);
        reminder = (TextView) findViewById(R.id.reminder);
        events = (TextView) findViewById(R.id.events);
        announcement = (TextView) findViewById(R.id.announcement);
        specialDeals = (TextView) findViewById(R.id.specialDeals);
        newDeals  = (TextView) findViewById(R.id.newDeals);
        volunteering = (TextView) findViewById(R.id.volunteering);
        back = (ImageView) findViewById(R.id.back);
        imageButton  = (ImageView) findViewById(R.id.imageButton);
        switch1  = (Switch) findViewById(R.id.switch1);
        switch2  = (Switch) findViewById(R.id.switch2);
        switch3  = (Switch) findViewById(R.id.switch3);
        switch4  = (Switch) findViewById(R.id.switch4);
        switch5  = (Switch) findViewById(R.id.switch5);
        switch6  = (Switch) findViewById(R.id.switch6);

    }
}
