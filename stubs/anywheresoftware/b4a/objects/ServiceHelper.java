// Replaces, for this project, the runtime's ServiceHelper: the start of the starter service.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static class StarterHelper {
		/** True when the activity may go on now. This app has no starter service, so it always may. */
		public static boolean startFromActivity(BA processBA, Runnable waitForLayout, boolean dontWait) {
			return true;
		}
	}
}
