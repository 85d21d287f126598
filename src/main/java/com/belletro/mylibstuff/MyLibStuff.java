/*
 * Exposes small Android helpers to B4A code: a programmatic view click, bitmap scaling and a
 * millisecond clock.
 */
package com.belletro.mylibstuff;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import anywheresoftware.b4a.BA;

@BA.Author("Alex Doe")
@BA.ShortName("MyLibStuff")
@BA.Version(1.0f)
@BA.ActivityObject
public class MyLibStuff {
	
	public void PerformClick(View view) {
		view.performClick();
	}
    
	public Bitmap CreateScaledBitmap(Bitmap original, int newwidth, int newheight) {
		return Bitmap.createScaledBitmap(original, newwidth, newheight, true);
	}
	
	public static long MilliSecs() {
		// Counts from boot and pauses during deep sleep, so it measures intervals, not calendar
		// time.
		return SystemClock.uptimeMillis();
	}
}
