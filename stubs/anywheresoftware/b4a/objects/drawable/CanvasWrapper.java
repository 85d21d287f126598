// Replaces, for this project, the runtime's CanvasWrapper and its BitmapWrapper.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class CanvasWrapper {
	public static class BitmapWrapper {
		private Bitmap bitmap;

		/** Decodes the image from the app's assets (dir is File.getDirAssets()) or from a file. */
		public void Initialize(String dir, String fileName) throws IOException {
			if (!File.getDirAssets().equals(dir)) {
				bitmap = BitmapFactory.decodeFile(new java.io.File(dir, fileName).toString());
				return;
			}
			try (InputStream in = BA.applicationContext.getAssets().open(fileName)) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		}

		public Bitmap getObject() {
			return bitmap;
		}

		public void setObject(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}
}
