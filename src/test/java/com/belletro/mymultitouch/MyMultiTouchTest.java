package com.belletro.mymultitouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BA;

/** The library as a caller uses it: an event sub of the caller's, raised by the touch listener. */
@RunWith(RobolectricTestRunner.class)
public class MyMultiTouchTest {
	static Object[] raised;
	static boolean consume;

	public static boolean _pad_touch(int pointerId, int action, double x, double y) {
		raised = new Object[] { pointerId, action, x, y };
		return consume;
	}

	@Test
	public void theEventGetsIdActionAndPositionAndDecidesTheResult() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		BA ba = new BA(activity, null, null, "com.belletro.toypiano", "pad");
		ba.loadHtSubs(MyMultiTouchTest.class);
		View pad = new View(activity);
		new MyMultiTouch().SetOnTouchListener(ba, pad, "Pad_Touch");
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0);

		raised = null;
		assertFalse(pad.dispatchTouchEvent(down));
		assertNull(raised);

		ba.setActivityPaused(false);
		consume = true;
		assertTrue(pad.dispatchTouchEvent(down));
		assertArrayEquals(new Object[] { 0, MotionEvent.ACTION_DOWN, 12.0, 34.0 }, raised);
		consume = false;
		assertFalse(pad.dispatchTouchEvent(down));

		// A sub that is not there raises nothing to return: the touch is not consumed.
		new MyMultiTouch().SetOnTouchListener(ba, pad, "Missing_Touch");
		assertFalse(pad.dispatchTouchEvent(down));
	}
}
