// Replaces, for this project, the runtime's ButtonWrapper: a button whose click raises <eventname>_click.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.Button;

public class ButtonWrapper extends ViewWrapper<Button> {
	@Override
	protected Button createView(Context context) {
		Button button = new Button(context);
		button.setOnClickListener(v -> ba.raiseEvent(v, eventName + "_click"));
		return button;
	}
}
