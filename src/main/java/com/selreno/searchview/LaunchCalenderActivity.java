/*
 * Shows a calendar and returns the chosen day to the caller as a "DATE" extra in yyyy-MM-dd form.
 * Tapping a day only records the formatted string in nxtDt. The done handler checks that string,
 * uses the calendar's current date if no day was tapped, and refuses days before today. Each
 * creation also sends an analytics screen view.
 */
package com.selreno.searchview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CalendarView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.R;
import com.selreno.appclass.SelrenoApplicationClass;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LaunchCalenderActivity extends FragmentActivity
{
    CalendarView calendar;
    Date st;
    String nxtDt;
    
    private Tracker mGaTracker;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_calender_act);
        initializeCalendar();


        SelrenoApplicationClass application = (SelrenoApplicationClass) getApplication();
        // Obtain the shared Tracker instance.
        mGaTracker = application.getDefaultTracker();
        Log.i("NAME", "Setting screen name: CalenderActivity");
        // A screen view hit is sent on each onCreate, so a recreated activity counts again.
        mGaTracker.setScreenName("CalenderScreen");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void onDoneclick(View view)
    {
        Intent intent = new Intent();
        DateFormat myFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        
        // nxtDt stays null until a day is tapped; in that case the calendar's current date is
        // formatted instead.
        if (nxtDt == null || nxtDt.equals(""))
        {
            nxtDt = myFormat1.format(calendar.getDate());
        }
        
        try
        {
            // Both sides are formatted and then parsed with the same pattern, so they compare at
            // midnight. Today passes, and only earlier days bring up the toast and keep the
            // activity open.
            if (myFormat1.parse(nxtDt).before(myFormat1.parse(myFormat1.format(new Date()))))
            {
                
                Toast.makeText(LaunchCalenderActivity.this, getString(R.string.Dont_Select_Prev_Dates), Toast.LENGTH_LONG).show();
                return;
            }
            else
            {
                intent.putExtra("DATE", nxtDt);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            
        }
        catch (ParseException e)
        {
            // After a parse failure no result is set and the activity stays open.
            e.printStackTrace();
        }
    }
    
    @SuppressLint("NewApi")
    public void initializeCalendar()
    {
        calendar = this.findViewById(R.id.calendar);
        calendar.setShowWeekNumber(false);
        // Weeks start on Monday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setSelectedWeekBackgroundColor(this.getResources().getColor(R.color.grey));
        calendar.setUnfocusedMonthDateColor(this.getResources().getColor(R.color.black));
        calendar.setWeekSeparatorLineColor(this.getResources().getColor(R.color.black));
        calendar.setBackgroundColor(this.getResources().getColor(R.color.grey));
        calendar.setSelectedDateVerticalBar(R.color.calendercolor);
        calendar.setHapticFeedbackEnabled(true);
        
        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
        {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
            {
                // CalendarView months are zero-based, so 2 becomes 3 and is padded to "03", and
                // day 5 becomes "05". This matches the yyyy-MM-dd pattern parsed in onDoneclick.
                month = month + 1;
                String day = "" + dayOfMonth;
                String monthString = "" + month;
                if (month < 10)
                {
                    monthString = "0" + month;
                }
                if (dayOfMonth < 10)
                {
                    day = "0" + dayOfMonth;
                }
                nxtDt = "" + year + "-" + monthString + "-" + day;
                
            }
        });
        
    }
    
}
