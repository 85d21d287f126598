// Replaces, for this project, the runtime's Common: the keywords that main calls.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.widget.Toast;

import anywheresoftware.b4a.BA;

public class Common {
	/** The display's density; BALayout.setDeviceScale sets it. */
	public static float Density = 1;

	public static int DipToCurrent(int length) {
		return (int) (Density * length);
	}

	/** That percent of the BA's layout width, in pixels. */
	public static int PerXToCurrent(float percent, BA ba) {
		return (int) (ba.vg.getWidth() * percent / 100);
	}

	/** That percent of the BA's layout height, in pixels. */
	public static int PerYToCurrent(float percent, BA ba) {
		return (int) (ba.vg.getHeight() * percent / 100);
	}

	public static double Ceil(double value) {
		return Math.ceil(value);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static LayoutValues GetDeviceLayoutValues(BA ba) {
		return new LayoutValues(ba.activity.getResources().getDisplayMetrics());
	}

	public static class LayoutValues {
		private final DisplayMetrics metrics;

		LayoutValues(DisplayMetrics metrics) {
			this.metrics = metrics;
		}

		/** The screen's diagonal in inches. */
		public double getApproximateScreenSize() {
			return Math.hypot(metrics.widthPixels, metrics.heightPixels) / (160 * metrics.density);
		}
	}
}
