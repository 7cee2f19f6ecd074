package com.tallevel.elnorte.temporary;

// TODO: remove this class
// This class should only exist while porting, it is a temporary solution for apple Timer class
public class NSTimer {

	public NSTimer() {
	}

	/**
	 * Always returns null and never runs requestTimerReady.
	 */
	public static NSTimer scheduledTimerWithTimeInterval(long t, Runnable requestTimerReady, Object userInfo, boolean repeats) {
		return null;
	}
}
