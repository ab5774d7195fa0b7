/*
 * Orders numbers largest first by double value, with null counted as zero; [3, null, -1] sorts to
 * 3, null, -1.
 */
package com.calroro.srt.common.data;

import java.util.Comparator;

public class ReverseNumberComparator implements Comparator<Number> 
{
	@Override
	public int compare(Number a, Number b) 
	{
		if(a==null)a=0;
		if(b==null)b=0;
		
		if(b.doubleValue()==a.doubleValue())return 0;
		
		if(b.doubleValue()<a.doubleValue())return -1;
		return 1;
	}
	
}
