// Replaces, for this project, the runtime's ViewWrapper: the base of the view wrappers.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public abstract class ViewWrapper<T extends View> {
	/** The id given to the last view made; each activity starts again from 0. */
	public static int lastId;
	protected BA ba;
	protected String eventName;
	protected T view;

	/**
	 * Unlike the runtime's views, which raise <eventname>_click and _longclick, this Initialize
	 * sets no listeners; only ButtonWrapper raises a click.
	 */
	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
		view = createView(ba.activity);
		view.setId(++lastId);
	}

	protected abstract T createView(Context context);

	public T getObject() {
		return view;
	}

	public void setVisible(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void BringToFront() {
		view.bringToFront();
	}

	public void SetBackgroundImageNew(Bitmap bitmap) {
		view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
	}

	public void setColor(int color) {
		view.setBackgroundColor(color);
	}

	private BALayout.LayoutParams params() {
		return (BALayout.LayoutParams) view.getLayoutParams();
	}

	public int getLeft() {
		return params().left;
	}

	public void setLeft(int left) {
		params().left = left;
		view.requestLayout();
	}

	public int getTop() {
		return params().top;
	}

	public void setTop(int top) {
		params().top = top;
		view.requestLayout();
	}

	public int getWidth() {
		return params().width;
	}

	public void setWidth(int width) {
		params().width = width;
		view.requestLayout();
	}

	public int getHeight() {
		return params().height;
	}

	public void setHeight(int height) {
		params().height = height;
		view.requestLayout();
	}
}
