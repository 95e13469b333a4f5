/*
 * Decides whether deal-suggestion alarms are allowed to act, based on today's morning window
 * (10:45 to 13:45) and evening window (18:45 to 22:45). Both methods rebuild these window bounds
 * as strings from the current date and parse them with the same format. validateAlarmTime checks a
 * proposed future alarm time. verifyIncomingAlarmIntents tells the receiver whether to drop a
 * morning or evening broadcast.
 */
package com.selreno.locationBasedOfferSuggestion;

import android.content.Intent;
import android.util.Log;

import com.nortato.utility.SelreNoUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SuggestionServiceUtilityHelper
{

	/**
	 * Returns true only when now plus iTimePeriod minutes lies strictly inside one window. For
	 * example, at 13:20 a 15-minute period gives 13:35 (true) and a 30-minute period gives 13:50
	 * (false).
	 */
	public static boolean validateAlarmTime(int iTimePeriod)
	{
		// Validate listener's next proposed alarm time to verify if its valid
		// alarm time.
		Calendar mCalendar = Calendar.getInstance();
		// Computed in int before widening, so periods above 35,791 minutes overflow.
		long nextAlarmTime = mCalendar.getTimeInMillis() + iTimePeriod * 60
				* 1000;
		int curr_year = mCalendar.get(Calendar.YEAR);
		int curr_month = mCalendar.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so 1 is added for the date string.
		curr_month += 1;
		int curr_day = mCalendar.get(Calendar.DAY_OF_MONTH);

		Date startTime;
		Date endTime;
		Date eve_startTime;
		Date eve_endTime;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");

		String morn_deal_stTm = curr_year + "-" + curr_month + "-" + curr_day
				+ " " + SuggestionServiceConstants.MRNG_DEAL_ST_STRING;
		String morn_deal_endTm = curr_year + "-" + curr_month + "-" + curr_day
				+ " " + SuggestionServiceConstants.MRNG_DEAL_END_STRING;
		String evening_deal_stTm = curr_year + "-" + curr_month + "-"
				+ curr_day + " "
				+ SuggestionServiceConstants.EVE_DEAL_ST_STRING;
		String evening_deal_endTm = curr_year + "-" + curr_month + "-"
				+ curr_day + " "
				+ SuggestionServiceConstants.EVE_DEAL_END_STRING;

		String print_next_alarm_Tm = sdf.format(new Date(nextAlarmTime));
		if (SelreNoUtility.isLiveDebug())
		{
			Log.i("SuggestionServiceUtilityHelper",
					"validateAndSetAlarm : Next Alarm time set @ : "
							+ print_next_alarm_Tm);
		}

		/*
		 * Now this section would check and verify the validity of alarm time
		 */
		try
		{
			startTime = sdf.parse(morn_deal_stTm);
			endTime = sdf.parse(morn_deal_endTm);
			eve_startTime = sdf.parse(evening_deal_stTm);
			eve_endTime = sdf.parse(evening_deal_endTm);

			long morn_start_time = startTime.getTime();
			long morn_end_time = endTime.getTime();
			long eve_start_time = eve_startTime.getTime();
			long eve_end_time = eve_endTime.getTime();

			if (((nextAlarmTime > morn_start_time) && (nextAlarmTime < morn_end_time))
					|| ((nextAlarmTime > eve_start_time) && (nextAlarmTime < eve_end_time)))
			{
				return true;
			}
			else
			{
				if (SelreNoUtility.isLiveDebug())
				{
					Log.i("GetLocationBasedDealAsync",
							"validateAndSetAlarm : Next Alarm time falls beyond the stipulated timeframes!");
				}
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		// Reached both for times outside the windows and when a bound fails to parse.
		return false;
	}

	/**
	 * Returns true (skip) for a morning or evening broadcast that arrives before 10:45, between
	 * 13:45 and 18:45, after 22:45, or, for the morning action only, inside the evening window.
	 * Any other action, such as the repeat alarm, always returns false.
	 */
	public static boolean verifyIncomingAlarmIntents(Intent intent)
	{

		Calendar mCalendar = Calendar.getInstance();
		long curr_stamp = mCalendar.getTimeInMillis();
		boolean isCancel = false;

		int curr_year = mCalendar.get(Calendar.YEAR);
		int curr_month = mCalendar.get(Calendar.MONTH);
		curr_month += 1;
		int curr_day = mCalendar.get(Calendar.DAY_OF_MONTH);

		Date mrng_startTime;
		Date mrng_endTime;
		Date eve_startTime;
		Date eve_endTime;

		if ("com.selreno.suggestionservice.broadcast.MORNING_ALARM"
				.equals(intent.getAction())
				|| "com.selreno.suggestionservice.broadcast.EVENING_ALARM".equals(intent
						.getAction()))

		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");

			String morn_deal_stTm = curr_year + "-" + curr_month + "-"
					+ curr_day + " "
					+ SuggestionServiceConstants.MRNG_DEAL_ST_STRING;

			String morn_deal_endTm = curr_year + "-" + curr_month + "-"
					+ curr_day + " "
					+ SuggestionServiceConstants.MRNG_DEAL_END_STRING;

			String evening_deal_stTm = curr_year + "-" + curr_month + "-"
					+ curr_day + " "
					+ SuggestionServiceConstants.EVE_DEAL_ST_STRING;

			String evening_deal_endTm = curr_year + "-" + curr_month + "-"
					+ curr_day + " "
					+ SuggestionServiceConstants.EVE_DEAL_END_STRING;

			try
			{
				mrng_startTime = sdf.parse(morn_deal_stTm);
				mrng_endTime = sdf.parse(morn_deal_endTm);
				eve_startTime = sdf.parse(evening_deal_stTm);
				eve_endTime = sdf.parse(evening_deal_endTm);

				long mrng_start_stamp = mrng_startTime.getTime();
				long mrng_end_stamp = mrng_endTime.getTime();

				long eve_start_stamp = eve_startTime.getTime();
				long eve_end_stamp = eve_endTime.getTime();

				// The checks are independent ifs; a time exactly equal to a bound matches none of
				// them and is not cancelled.
				if (curr_stamp < mrng_start_stamp)
				{
					isCancel = true;

					if (SelreNoUtility.isLiveDebug())
					{
						Log.i("SuggestionServiceUtilityHelper",
								"verifyIncomingAlarmIntents scenario 1 - do nothing");
					}
				}

				// A morning alarm firing at 10:45:00.200 is just past the parsed bound of
				// 10:45:00.000, so it lands here and goes ahead.
				if ((curr_stamp > mrng_start_stamp)
						&& (curr_stamp < mrng_end_stamp))
				{
					if (SelreNoUtility.isLiveDebug())
					{
						Log.i("SuggestionServiceUtilityHelper",
								"verifyIncomingAlarmIntents scenario 2 ");
					}

				}

				if ((curr_stamp > mrng_end_stamp)
						&& (curr_stamp < eve_start_stamp))
				{
					isCancel = true;

					if (SelreNoUtility.isLiveDebug())
					{
						Log.i("SuggestionServiceUtilityHelper",
								"verifyIncomingAlarmIntents scenario 3 - do nothing");
					}

				}

				// An evening broadcast inside the evening window leaves isCancel false and
				// proceeds.
				if ((curr_stamp > eve_start_stamp)
						&& (curr_stamp < eve_end_stamp)
						&& "com.selreno.suggestionservice.broadcast.MORNING_ALARM"
								.equals(intent.getAction()))
				{
					isCancel = true;
					if (SelreNoUtility.isLiveDebug())
					{
						Log.i("SuggestionServiceUtilityHelper",
								"verifyIncomingAlarmIntents scenario 4 - do nothing for morning intent");
					}

				}

				if (curr_stamp > eve_end_stamp)
				{
					isCancel = true;
					if (SelreNoUtility.isLiveDebug())
					{
						Log.i("SuggestionServiceUtilityHelper",
								"verifyIncomingAlarmIntents scenario 5 - do nothing");
					}

				}

			}
			catch (ParseException e)
			{

				// If parsing fails, isCancel stays false, so the alarm goes ahead.
				e.printStackTrace();
			}
		}

		return isCancel;

	}

}
