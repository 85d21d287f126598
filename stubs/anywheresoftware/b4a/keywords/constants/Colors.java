// Replaces, for this project, the runtime's Colors constants.
package anywheresoftware.b4a.keywords.constants;

public class Colors {
	public static final int Black = android.graphics.Color.BLACK;
	public static final int White = android.graphics.Color.WHITE;
	public static final int Transparent = android.graphics.Color.TRANSPARENT;
}
