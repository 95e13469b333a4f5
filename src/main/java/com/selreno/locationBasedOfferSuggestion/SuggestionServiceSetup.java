/*
 * Schedules the two daily wake-up broadcasts that drive deal suggestions, one at 10:45 and one at
 * 18:45 local time, each repeating every 24 hours. Both use the application context, so they can
 * be registered from anywhere.
 */
package com.selreno.locationBasedOfferSuggestion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selreno.appclass.SelrenoApplicationClass;

import java.util.Calendar;

public class SuggestionServiceSetup
{
	public void registerSuggestionService()
	{
		Context context = SelrenoApplicationClass.getInstance();
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// set Morning calendar
		Calendar morning_calendar = Calendar.getInstance();

		// Only the hour, minute and second are set, so the first trigger is today. If that time
		// has already passed, AlarmManager fires the alarm at once and then repeats daily.
		morning_calendar.set(Calendar.HOUR_OF_DAY,
				SuggestionServiceConstants.MRNG_DEAL_ST_TM_HR);
		morning_calendar.set(Calendar.MINUTE,
				SuggestionServiceConstants.DEAL_TIME_MIN);
		morning_calendar.set(Calendar.SECOND, 0);

		Intent morningAlarm = new Intent(
				"com.selreno.suggestionservice.broadcast.MORNING_ALARM");

		// Both PendingIntents use request code 0 but differ in action, so they stay separate.
		// Calling this method again replaces each alarm instead of adding a second one.
		PendingIntent morningAlarmPending = PendingIntent.getBroadcast(context,
				0, morningAlarm, 0);

		// repeat above on day by day
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				morning_calendar.getTimeInMillis(),
				SuggestionServiceConstants.REPEAT_NXT_DAY_INTERVAL,
				morningAlarmPending);

		// set Evening Calendar
		Calendar evening_calendar = Calendar.getInstance();

		evening_calendar.set(Calendar.HOUR_OF_DAY,
				SuggestionServiceConstants.EVE_DEAL_ST_TM_HR);
		evening_calendar.set(Calendar.MINUTE,
				SuggestionServiceConstants.DEAL_TIME_MIN);
		evening_calendar.set(Calendar.SECOND, 0);

		Intent eveningAlarm = new Intent(
				"com.selreno.suggestionservice.broadcast.EVENING_ALARM");

		PendingIntent eveningAlarmPending = PendingIntent.getBroadcast(context,
				0, eveningAlarm, 0);

		// repeat above on day by day
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				evening_calendar.getTimeInMillis(),
				SuggestionServiceConstants.REPEAT_NXT_DAY_INTERVAL,
				eveningAlarmPending);

	}

}
