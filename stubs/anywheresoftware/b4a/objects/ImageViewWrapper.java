// Replaces, for this project, the runtime's ImageViewWrapper.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
	@Override
	protected ImageView createView(Context context) {
		return new ImageView(context);
	}

	/** The gravity of the background bitmap: FILL stretches it over the view. */
	public void setGravity(int gravity) {
		((BitmapDrawable) view.getBackground()).setGravity(gravity);
	}
}
