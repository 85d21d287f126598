// Replaces, for this project, the runtime's Msgbox: the message boxes that an activity shows.
package anywheresoftware.b4a;

public class Msgbox {
	public static boolean isDismissing;

	public static void dismiss(boolean onlyIfCancelable) {
		// This app shows no message box, so there is none to dismiss.
	}
}
