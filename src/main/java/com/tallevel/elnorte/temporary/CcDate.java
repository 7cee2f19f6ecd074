package com.tallevel.elnorte.temporary;

import java.util.Date;

// TODO: remove this class
// This class should only exist while porting, it is a temporary solution for apple date class
public class CcDate {

	/**
	 * Whole seconds elapsed since mDate, positive for past dates, for example 90,500 ms ago gives
	 * 90. A null date gives 0.
	 */
	public static long timeIntervalSinceNow(Date mDate){
		long tDuration = 0;
		
		if (mDate != null) {
			final long dateMillis = mDate.getTime();
			final long currentMillis = System.currentTimeMillis();
			tDuration = (currentMillis - dateMillis) / 1000;
		}
		
		return tDuration;
	}
}
