// A stand-in for the ad library's AdViewWrapper and its ad service, which are not rebuilt here: a plain
// view showing a blank ad, and an ad that arrives at once, with no network.
package anywheresoftware.b4a.admobwrapper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class AdViewWrapper extends ViewWrapper<View> {
	public void Initialize(BA ba, String eventName, String adUnitId) {
		Initialize(ba, eventName);
	}

	@Override
	protected View createView(Context context) {
		View blank = new View(context);
		blank.setBackgroundColor(Color.LTGRAY);
		return blank;
	}

	/** An ad arrives: raises <eventname>_receivead on the main thread. */
	public void LoadAd() {
		BA.handler.post(() -> ba.raiseEvent(view, eventName + "_receivead"));
	}
}
