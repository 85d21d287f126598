// Replaces, for this project, the runtime's Gravity constants.
package anywheresoftware.b4a.keywords.constants;

public class Gravity {
	public static final int FILL = android.view.Gravity.FILL;
	public static final int CENTER = android.view.Gravity.CENTER;
}
