/*
 * Orders dates newest first, treating null as the epoch so it sorts after later dates.
 */
package com.calroro.srt.common.data;

import java.util.Comparator;
import java.util.Date;

public class ReverseDateComparator implements Comparator<Date> 
{
	@Override
	public int compare(Date a, Date b) 
	{
		if(a==null)a=new Date(0);
		if(b==null)b=new Date(0);
		return b.compareTo(a);
	}
	
}
