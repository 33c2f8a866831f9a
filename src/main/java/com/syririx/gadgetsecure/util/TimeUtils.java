/*
 * Time helpers: a seconds-precision UTC timestamp used when tokens are created, a local date
 * formatter, and a coarse relative "time ago" label.
 */
package com.syririx.gadgetsecure.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils 
{

	// Current time, truncated to whole seconds
	public static long currentUtcMillis()
	{
		long millisUTC = 0;
		SimpleDateFormat gmtSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The pattern has no millisecond field, and format and parse share the UTC zone.
		// Round-tripping through text therefore drops only the milliseconds: a clock at ...456123
		// ms reads back as ...456000.
		gmtSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String localTime = gmtSdf.format(new Date());
		try 
		{
		    Date date = gmtSdf.parse(localTime);
		    millisUTC = date.getTime();
		} 
		catch (ParseException e) 
		{
		    e.printStackTrace();
		}
		// Stays 0 if the parse fails.
		return millisUTC;
	}
	
	/**
	 * The date and time of the given milliseconds in this device's time zone, for example
	 * "05 Mar 2016, 02:30 PM".
	 */
	public static String formatTime(long millis)
	{
		// The month name and AM/PM marker follow the device's default locale; hh is the 12-hour
		// clock.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
		return dateFormat.format(new Date(millis));
	}
	
	public static String timeAgo(long time)
	{
		// A time equal to now or in the future skips every branch, leaving ago null.
		Long now = System.currentTimeMillis();
		Long diff;
		String ago = null;
		
		if (now > time)
		{
			// diff counts whole seconds. For example, 3000 s falls under 5400 and reads "1 hour
			// ago", while 7200 s gives hours 2 and reads "2 hours ago".
			diff = (now - time)/1000;
			Long minutes = diff/60;
			Long hours = minutes/60;
			Long days = hours/24;
			// Months divide by 31 days although the month branch starts at 30 days, so 30 days
			// gives months 0 and "one month ago", while 62 days gives "2 months ago". Years divide
			// by 365, and the year branch starts at 360 days.
			Long months = days/31;
			Long years = days/365;
			
			if(diff<0){
				ago = "just now";
			}
			else if (diff < 60) 
			{
				ago = "just now";
			} 
			else if (diff < (60 * 2)) 
			{
				ago = "a minute ago";
			} 
			else if (diff < (60 * 45)) 
			{
				ago = minutes + " minutes ago";
			} 
			else if (diff < (60 * 90)) 
			{
				ago = "1 hour ago";
			} 
			else if (diff < (60 * 60 * 24)) 
			{
				if (hours == 1)
				{
					ago = hours + " hour ago";
				}
				else
				{
					ago = hours + " hours ago";
				}
			} 
			else if (diff < (60 * 60 * 48)) 
			{
				// Any difference from 24 up to 47 hours reads "yesterday".
				ago = "yesterday";
			} 
			else if (diff < (60 * 60 * 24 * 30)) 
			{
				if (days == 1)
				{
					ago = days + " day ago";
				}
				else
				{
					ago = days + " days ago";
				}
			} 
			else if (diff < (60 * 60 * 24 *12 * 30)) 
			{
				if (months > 1)
				{
					ago = months + " months ago";
				}
				else
				{
					ago = "one month ago";
				}
			} 
			else 
			{
				if (years <= 1)
				{
					ago = "one year ago";
				}
				else
				{
					ago = years + " years ago";
				}
			}
		}
		// A null label, which happens when time is not before now, becomes "just now".
		return TextUtils.isEmpty(ago) ? "just now" : ago ;
	}
}
