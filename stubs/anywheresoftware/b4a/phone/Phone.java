// Replaces, for this project, the runtime's Phone library: the streams' volume through AudioManager.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.media.AudioManager;

import anywheresoftware.b4a.BA;

public class Phone {
	private static AudioManager audio() {
		return (AudioManager) BA.applicationContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public static int GetVolume(int stream) {
		return audio().getStreamVolume(stream);
	}

	public static void SetVolume(int stream, int volume, boolean showUI) {
		audio().setStreamVolume(stream, volume, showUI ? AudioManager.FLAG_SHOW_UI : 0);
	}
}
