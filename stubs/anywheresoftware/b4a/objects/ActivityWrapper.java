// Replaces, for this project, the runtime's ActivityWrapper: the activity's own layout as a panel.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ActivityWrapper extends PanelWrapper {
	public ActivityWrapper(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
		view = ba.vg;
	}

	public void reinitializeForShell(BA ba, String eventName) {
		// Only the debugger shell calls this, and there is none here.
	}
}
