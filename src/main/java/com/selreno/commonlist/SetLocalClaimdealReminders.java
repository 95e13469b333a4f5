/*
 * Parses a deal's "HH:mm" start and end times, derives a time 30 minutes before the start and one
 * after the end, and prints them in live-debug mode.
 */
package com.selreno.commonlist;

import com.selreno.webservice.DealDetailsBase;
import com.nortato.utility.SelreNoUtility;

public class SetLocalClaimdealReminders
{
	private void sendLocalNotification( DealDetailsBase  deal)
	{
	
		String deal_available_start_time = deal	.getDeal_available_start_time();
		String deal_available_end_time   = deal	.getDeal_available_end_time();
	
		
		String []array=deal_available_start_time.split(":");
		int hrs=Integer.parseInt(array[0]);
		int min=Integer.parseInt(array[1]);
		// Example: a start of "18:10" gives -20, so the result becomes 17:40.
		int tempmin=min-30;
		
		if(tempmin<0)
		{
			tempmin=min+30;
			hrs=hrs-1;
			if(SelreNoUtility.isLiveDebug())
			System.out.println(hrs+":"+tempmin);
		}
		if(SelreNoUtility.isLiveDebug())
		System.out.println(hrs+":"+tempmin);
		
		String []array1=deal_available_end_time.split(":");
		int hrs1=Integer.parseInt(array1[0]);
		int min1=Integer.parseInt(array1[1]);
		// Example: an end of "21:15" gives 75 minutes, which rolls over to 22:15.
		min1=min1+60;
		if(min1>60)
		{
			min1=min1-60;
			hrs1=hrs1+1;
			if(hrs1>=24)
			{
				hrs1=0;
			}
			
		}
		if(SelreNoUtility.isLiveDebug())
		System.out.println(hrs1+":"+min1);
		
	}
	
}
