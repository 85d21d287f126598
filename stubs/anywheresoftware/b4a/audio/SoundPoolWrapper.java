// Replaces, for this project, the runtime's SoundPoolWrapper: an Android SoundPool on the music stream.
package anywheresoftware.b4a.audio;

import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class SoundPoolWrapper {
	private SoundPool pool;

	@SuppressWarnings("deprecation")
	public void Initialize(int maxStreams) {
		pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
	}

	/** Loads a sample from the app's assets or from a file; returns its sound id. */
	public int Load(String dir, String fileName) throws IOException {
		if (File.getDirAssets().equals(dir))
			return pool.load(BA.applicationContext.getAssets().openFd(fileName), 1);
		return pool.load(new java.io.File(dir, fileName).toString(), 1);
	}

	/** Returns the stream id. */
	public int Play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
		return pool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
	}

	public void Stop(int streamId) {
		pool.stop(streamId);
	}

	public void Release() {
		pool.release();
	}
}
