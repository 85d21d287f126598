/*
 * Robolectric tests that start the toy piano's main activity as a device would, then drive it with
 * touches, button clicks and key presses, and check main's static and instance fields, its views'
 * images and the files it writes. The test calls start() first, which builds and resumes the
 * activity, runs the main looper for 50 ms and picks up main.mostCurrent as app. Timers and posted
 * events then run only inside idle(ms), so each test's timing is set by its idle calls. Beside
 * start() and idle(), there are helpers for touches (touch), for counting played sounds (plays)
 * and for finding the key one tap plays (pressed).
 */
package com.belletro.toypiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import com.belletro.mylibstuff.MyLibStuff;

/** The jobs of ../shared/jobs.md on a 1280x720 landscape screen, through main as the start creates it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainTest {
	/** Screen y of a white key's lower part and of a black key's upper part. */
	static final float WHITE_Y = 600, BLACK_Y = 300;
	/**
	 * ACTION_POINTER_DOWN (5) with pointer index 1 in the index bits (1 << 8), so 261. In touch()
	 * index 1 is the second x, y pair, so this puts down pointer id 6 while id 5 stays held.
	 */
	static final int POINTER_1_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	/**
	 * The controller is kept so that tests can pause and resume the same activity later.
	 */
	ActivityController<main> controller;
	/**
	 * Set from main.mostCurrent, the instance that main itself records, not from the controller.
	 */
	main app;

	void start() {
		// A frame does not move the clock: only idle() does.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		// setup() runs create, start and resume in order before anything is read.
		controller = Robolectric.buildActivity(main.class).setup();
		// Lets the work that was posted during setup run, so main's fields are filled before the
		// test reads them.
		idle(50);
		// Each later start() replaces app, so a test that restarts must read fields through the
		// new instance.
		app = main.mostCurrent;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Throws ClassCastException if the background is not a BitmapDrawable; callers use assertSame,
	 * which checks the very bitmap object main set, not equal pixels.
	 */
	static Bitmap image(ViewWrapper<?> view) {
		return ((BitmapDrawable) view.getObject().getBackground()).getBitmap();
	}

	/**
	 * performClick runs the click listener at once, with no touch and no looper step.
	 */
	static void click(ButtonWrapper button) {
		button.getObject().performClick();
	}

	/**
	 * The midpoint of the key's left and right edges; key 3 at x 0..107 gives 53.5.
	 */
	static float centre(main._t_key key) {
		return (key.X + key.X2) / 2f;
	}

	/** Sends a touch of one pointer per screen x, y pair through the activity; pointer ids are 5, 6, ... */
	boolean touch(int action, float... xy) {
		// One pointer per pair; an odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// The ids start at 5, not 0, so a test can tell a pointer id from a pointer index.
			props[i].id = i + 5;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// downTime and eventTime are 0, and metaState, buttonState, deviceId, edgeFlags, source
		// and flags are 0, with precisions of 1. The result is whether the activity consumed the
		// event.
		return app.dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** How many times SoundPool has played. */
	static int plays() {
		// Reads the private pool of the SoundPoolWrapper through reflection.
		SoundPool pool = ReflectionHelpers.getField(main._soundpool, "pool");
		// The shadow keeps one entry per play, so tests compare this count with a value taken
		// earlier rather than with a fixed number.
		java.util.List<?> played = ReflectionHelpers.getField(Shadow.extract(pool), "playedSounds");
		return played.size();
	}

	/** The key that one touch at x, y plays, or -1. */
	int pressed(float x, float y) {
		// The 5 ms idle that follows lets main mark the touched key as Playing.
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(5);
		// If several keys were Playing, the loop keeps the highest index.
		int found = -1;
		for (int k = 0; k < app._keys.length; k++)
			found = app._keys[k].Playing ? k : found;
		// The lift and the 40 ms idle let the key come up before the next pressed() call.
		touch(MotionEvent.ACTION_UP, x, y);
		idle(40);
		return found;
	}

	@Test
	public void startShowsTheFullScreenKeyboardControlsAndLogo() {
		start();
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// At 1280 dp wide the start shows 12 white keys across: 1280 / 12 = 106.7, which the key
		// width gives as 107.
		assertEquals(12, main._wkonscreen);
		assertEquals(107, app._keys[3].ImgV.getWidth());
		ViewGroup keysPanel = app._keyspanel.getObject();
		int whites = 0, topWhite = -1, lowestBlack = Integer.MAX_VALUE;
		for (main._t_key key : app._keys) {
			// The child index is the drawing order within the keys panel.
			int z = keysPanel.indexOfChild(key.ImgV.getObject());
			if (key.IsWhite) {
				whites++;
				topWhite = Math.max(topWhite, z);
			} else {
				lowestBlack = Math.min(lowestBlack, z);
			}
			assertSame((key.IsWhite ? app._wkupimg : app._bkupimg).getObject(), image(key.ImgV));
			assertEquals(View.GONE, key.LabelV.getObject().getVisibility());
		}
		assertEquals(33, app._keys.length);
		assertEquals(20, whites);
		// Every black key comes after every white key, so black keys are drawn over the whites
		// they overlap.
		assertTrue(lowestBlack > topWhite);
		// The button and image arrays are paired by position, so their orders must match.
		ButtonWrapper[] buttons = { app._cprecbutton, app._cpplaybutton, app._cpinfobutton, app._cploopbutton,
				app._cpplusbutton, app._cpminusbutton, app._cpleftbutton, app._cprightbutton };
		Bitmap[] images = { app._cprecordimg.getObject(), app._cpplayimg.getObject(), app._cpshownotesoffimg.getObject(),
				app._cploopoffimg.getObject(), app._cpplusimg.getObject(), app._cpminusimg.getObject(),
				app._cpleftimg.getObject(), app._cprightimg.getObject() };
		for (int i = 0; i < buttons.length; i++) {
			assertSame(app.layout, buttons[i].getObject().getParent());
			assertSame(images[i], image(buttons[i]));
		}
		assertSame(app._logoimg.getObject(), image(app._logoview));
		// Loop starts off when no saved config turns it on.
		assertFalse(main._doloop);
	}

	@Test
	@Config(qualifiers = "w470dp-h320dp-land-mdpi")
	public void startOnASmallScreenShowsSevenWhiteKeysAcross() {
		start();
		// 470 / 7 = 67.1, shown as a width of 68.
		assertEquals(7, main._wkonscreen);
		assertEquals(68, app._keys[3].ImgV.getWidth());
	}

	@Test
	public void touchPlaysEachKeyOnceAndShowsItDownWhileHeld() {
		start();
		// Key 3 is white and key 4 is the black key next to it.
		main._t_key white = app._keys[3], black = app._keys[4];
		int before = plays();
		assertTrue(touch(MotionEvent.ACTION_DOWN, centre(white), WHITE_Y));
		idle(100);
		assertEquals(before + 1, plays());
		assertSame(app._wkdownimg.getObject(), image(white.ImgV));
		// Pointer 5 is sent again at the same place together with the new pointer 6. Only one more
		// sound plays, so a key that is held is not played again.
		touch(POINTER_1_DOWN, centre(white), WHITE_Y, centre(black), BLACK_Y);
		idle(100);
		// The second play comes from the black key alone.
		assertEquals(before + 2, plays());
		assertTrue(white.Playing && black.Playing);
		assertSame(app._bkdownimg.getObject(), image(black.ImgV));
		// The final ACTION_UP lists only pointer 5, yet both keys come up and neither is Playing
		// afterwards.
		touch(MotionEvent.ACTION_UP, centre(white), WHITE_Y);
		idle(50);
		assertEquals(before + 2, plays());
		assertSame(app._wkupimg.getObject(), image(white.ImgV));
		assertSame(app._bkupimg.getObject(), image(black.ImgV));
		assertFalse(white.Playing || black.Playing);
	}

	@Test
	public void hitTestTakesWhiteKeysBelowAndBlackKeysAboveTheBoundary() {
		start();
		// Key 4 (a black key) lies over x 58..132, on top of key 3 (white, x 0..107).
		assertEquals(3, pressed(95, WHITE_Y));
		assertEquals(4, pressed(95, BLACK_Y));
		// x 20 lies over white key 3 only, but at the black keys' height no key responds.
		assertEquals(-1, pressed(20, BLACK_Y));
		// The boundary is 60% of the screen's height.
		assertEquals(-1, pressed(95, (float) main._blackkeysbottom));
		assertEquals(3, pressed(95, (float) main._blackkeysbottom + 1));
	}

	@Test
	public void zoomChangesTheWhiteKeysAcrossWithin5To20() {
		start();
		// Plus adds one white key across: 1280 / 13 = 98.5, giving a width of 99.
		click(app._cpplusbutton);
		assertEquals(13, main._wkonscreen);
		assertEquals(99, app._keys[3].ImgV.getWidth());
		// Twenty more clicks would reach 33, but the count stops at 20 (1280 / 20 = 64).
		for (int i = 0; i < 20; i++)
			click(app._cpplusbutton);
		assertEquals(20, main._wkonscreen);
		assertEquals(64, app._keys[3].ImgV.getWidth());
		// Thirty minus clicks from 20 stop at 5: 1280 / 5 = 256.
		for (int i = 0; i < 30; i++)
			click(app._cpminusbutton);
		assertEquals(5, main._wkonscreen);
		assertEquals(256, app._keys[3].ImgV.getWidth());
	}

	@Test
	public void zoomingOutAtTheRightEndKeepsTheKeysFillingTheScreen() {
		start();
		for (int i = 0; i < 10; i++)
			click(app._cprightbutton);
		// Ten right clicks stop at -8, that is 20 white keys minus 12 across.
		assertEquals(-8, main._globalwkx, 0);
		click(app._cpplusbutton);
		// At 13 across the right end becomes 20 - 13 = 7, so the view moves back one key instead
		// of showing empty space.
		assertEquals(-7, main._globalwkx, 0);
		// Key 32, the last white key, starts at 12 * 99 = 1188 and ends at 1287, past the 1280
		// edge.
		assertEquals(12 * 99, app._keys[32].X);
	}

	@Test
	public void scrollMovesByOneWhiteKeyAndKeepsTheKeysOnScreen() {
		start();
		// The start offset is -2 white keys: -2 * 107.
		assertEquals(-214, app._keys[0].X);
		click(app._cpleftbutton);
		// Left moves the keys one white key width to the right.
		assertEquals(-107, app._keys[0].X);
		for (int i = 0; i < 10; i++)
			click(app._cpleftbutton);
		// Further left clicks stop at 0, with the first key at the screen's edge.
		assertEquals(0, app._keys[0].X);
		assertEquals(0, main._firstvisiblekey);
		// The visible range counts black and white keys together: indices 0..19 at the left end.
		assertEquals(19, main._lastvisiblekey);
		for (int i = 0; i < 20; i++)
			click(app._cprightbutton);
		// Right clicks stop at -8 white keys, -856.
		assertEquals(-8 * 107, app._keys[0].X);
		assertEquals(13, main._firstvisiblekey);
		// At the right end keys 13..32 are visible, ending at the last key.
		assertEquals(32, main._lastvisiblekey);
	}

	@Test
	public void infoButtonShowsThenHidesTheNoteNames() {
		start();
		click(app._cpinfobutton);
		for (main._t_key key : app._keys)
			assertEquals(View.VISIBLE, key.LabelV.getObject().getVisibility());
		// Sharps put # after the octave digit.
		assertEquals("A2", app._keys[0].LabelV.getText());
		assertEquals("A2#", app._keys[1].LabelV.getText());
		assertEquals("F5", app._keys[32].LabelV.getText());
		assertSame(app._cpshownotesonimg.getObject(), image(app._cpinfobutton));
		click(app._cpinfobutton);
		assertEquals(View.GONE, app._keys[0].LabelV.getObject().getVisibility());
		assertSame(app._cpshownotesoffimg.getObject(), image(app._cpinfobutton));
	}

	@Test
	public void recordStoresEachPressAtItsTimeAndChordsTogether() {
		start();
		// An old entry put in before recording, to show that the record click clears the track.
		app._recording.Track.Put(5, 1);
		float c3 = centre(app._keys[3]), cSharp3 = centre(app._keys[4]);
		click(app._cprecbutton);
		assertTrue(app._recording.IsRecording);
		assertEquals(0, app._recording.Track.getSize());
		assertSame(app._cpstopimg.getObject(), image(app._cpplaybutton));
		// After 750 ms the record button shows the recording image instead of the record image.
		idle(750);
		assertSame(app._cpisrecordingimg.getObject(), image(app._cprecbutton));
		touch(MotionEvent.ACTION_DOWN, c3, WHITE_Y);
		idle(20);
		touch(MotionEvent.ACTION_UP, c3, WHITE_Y);
		idle(100);
		touch(MotionEvent.ACTION_DOWN, c3, WHITE_Y);
		touch(POINTER_1_DOWN, c3, WHITE_Y, cSharp3, BLACK_Y);
		idle(20);
		touch(MotionEvent.ACTION_UP, c3, WHITE_Y);
		idle(700);
		// By this time the record button has gone back to the record image.
		assertSame(app._cprecordimg.getObject(), image(app._cprecbutton));
		click(app._cpplaybutton);
		assertFalse(app._recording.IsRecording);
		assertSame(app._cpplayimg.getObject(), image(app._cpplaybutton));
		Map track = app._recording.Track;
		// The up events add nothing: one entry is stored per press time.
		assertEquals(2, track.getSize());
		// Times are milliseconds from the record click as main counts them: the first down after
		// 750 ms of idle is stored as 751.
		assertEquals(751, track.GetKeyAt(0));
		assertEquals(3, track.GetValueAt(0));
		// The second down comes after 750 + 20 + 100 = 870 ms and is stored as 871. Key 4 went
		// down in the same millisecond, so the two keys share one entry as the text "3,4", while a
		// single key is stored as the number 3.
		assertEquals(871, track.GetKeyAt(1));
		assertEquals("3,4", track.GetValueAt(1));
	}

	@Test
	public void playbackPlaysAtTheRecordedTimesAndPausesAndResumes() {
		start();
		app._recording.Track.Put(100, 3);
		app._recording.Track.Put(300, "3,4");
		int before = plays();
		// Play with a non-empty track starts playback, and the record button shows stop.
		click(app._cpplaybutton);
		assertTrue(app._recording.IsPlaying);
		assertSame(app._cpstopimg.getObject(), image(app._cprecbutton));
		// Nothing plays at exactly 100 ms; the entry plays one millisecond later.
		idle(100);
		assertEquals(before, plays());
		// A chord at 300 plays as two sounds, as the check after resume shows.
		idle(1);
		assertEquals(before + 1, plays());
		idle(49);
		click(app._cpplaybutton);
		assertTrue(app._recording.IsPause);
		// While paused, time does not count toward the track: 1000 ms pass with no play.
		idle(1000);
		assertEquals(before + 1, plays());
		click(app._cpplaybutton);
		idle(150);
		assertEquals(before + 1, plays());
		// The chord plays after 150 ms before the pause plus 151 ms after it, so the paused time
		// is left out.
		idle(1);
		assertEquals(before + 3, plays());
		// One millisecond after the last entry, playback ends and both buttons return to their
		// idle images.
		idle(1);
		assertFalse(app._recording.IsPlaying);
		assertSame(app._cprecordimg.getObject(), image(app._cprecbutton));
		assertSame(app._cpplayimg.getObject(), image(app._cpplaybutton));
	}

	@Test
	public void playbackLoopsBlinksStopsAndNeedsATrack() {
		start();
		// With an empty track, play shows a toast and does not start.
		click(app._cpplaybutton);
		assertEquals("Record something first", ShadowToast.getTextOfLatestToast());
		assertFalse(app._recording.IsPlaying);
		app._recording.Track.Put(100, 3);
		click(app._cploopbutton);
		click(app._cpplaybutton);
		int before = plays();
		// With loop on, the one entry at 100 ms plays six times in 700 ms, so playback starts over
		// after each pass.
		idle(700);
		assertTrue(app._recording.IsPlaying);
		// The play button shows its playing image during looped playback.
		assertEquals(before + 6, plays());
		assertSame(app._cpisplayingimg.getObject(), image(app._cpplaybutton));
		// Record during playback stops it, and no sound plays after that.
		click(app._cprecbutton);
		assertFalse(app._recording.IsPlaying || app._recording.IsPause);
		assertSame(app._cprecordimg.getObject(), image(app._cprecbutton));
		assertSame(app._cpplayimg.getObject(), image(app._cpplaybutton));
		idle(300);
		assertEquals(before + 6, plays());
	}

	@Test
	public void loopButtonTurnsLoopOnThenOff() {
		start();
		click(app._cploopbutton);
		assertTrue(main._doloop);
		assertSame(app._cplooponimg.getObject(), image(app._cploopbutton));
		click(app._cploopbutton);
		assertFalse(main._doloop);
		assertSame(app._cploopoffimg.getObject(), image(app._cploopbutton));
	}

	@Test
	public void volumeKeysStepTheMusicVolumeAndBackCloses() {
		start();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// onKeyDown returns true for the volume key and raises the music stream by one step.
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		app.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Back finishes the activity after a looper step.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1);
		assertTrue(app.isFinishing());
	}

	@Test
	public void settingsAndTrackAreSavedOnPauseAndRestoredOnTheNextStart() throws Exception {
		start();
		// Plus sets 13 across, and left moves the offset from -2 to -1.
		click(app._cpplusbutton);
		click(app._cpleftbutton);
		click(app._cpinfobutton);
		click(app._cploopbutton);
		click(app._cprecbutton);
		idle(10);
		touch(MotionEvent.ACTION_DOWN, centre(app._keys[5]), WHITE_Y);
		idle(10);
		click(app._cpplaybutton);
		controller.pause();
		File dir = app.getFilesDir();
		Properties config = new Properties();
		try (FileReader in = new FileReader(new File(dir, "config.txt"))) {
			config.load(in);
		}
		assertEquals("13", config.getProperty("WKOnScreen"));
		// GlobalWKX is written as a double.
		assertEquals("-1.0", config.getProperty("GlobalWKX"));
		assertEquals("true", config.getProperty("ShowLabels"));
		assertEquals("true", config.getProperty("DoLoop"));
		// The track file holds one line per entry as time/key: key 5 was pressed at 11 ms.
		assertEquals(Arrays.asList("11/5"), Files.readAllLines(new File(dir, "recording.rec").toPath()));

		start();
		assertEquals(13, main._wkonscreen);
		assertEquals(-1, main._globalwkx, 0);
		// The restored offset and width give -1 * 99.
		assertEquals(-99, app._keys[0].X);
		assertEquals(View.VISIBLE, app._keys[0].LabelV.getObject().getVisibility());
		assertSame(app._cplooponimg.getObject(), image(app._cploopbutton));
		int before = plays();
		click(app._cpplaybutton);
		// The restored entry at 11 plays after 12 ms, one millisecond late as in playback.
		idle(12);
		assertEquals(before + 1, plays());

		controller.pause();
		// A config.txt written by hand with three entries, ShowLabels missing and WKOnScreen 9.
		Files.write(new File(dir, "config.txt").toPath(), Arrays.asList("DoLoop=true", "WKOnScreen=9", "GlobalWKX=-1.0"));
		start();
		// From this config start keeps none of the values: 12 across, offset -2, loop off and no
		// track loaded.
		assertEquals(12, main._wkonscreen);
		assertEquals(-2, main._globalwkx, 0);
		assertFalse(main._doloop);
		assertEquals(0, app._recording.Track.getSize());
	}

	@Test
	public void mapFileRoundTripKeepsTheOrderAndChords() throws Exception {
		start();
		String dir = app.getFilesDir().toString();
		Map map = new Map();
		map.Initialize();
		// Entries are put in out of time order, 480 before 120.
		map.Put(480, 7);
		map.Put(120, "3,15");
		main._writemapfile(map, "t.rec", dir);
		Map back = main._readmapfile("t.rec", dir);
		assertEquals(2, back.getSize());
		// Keys and values come back as text, in the order they were written, not sorted.
		assertEquals("480", back.GetKeyAt(0));
		assertEquals("7", back.GetValueAt(0));
		// A chord value keeps its comma.
		assertEquals("3,15", back.Get("120"));
		map.Clear();
		// An empty map writes a file that reads back as an empty map.
		main._writemapfile(map, "t.rec", dir);
		assertEquals(0, main._readmapfile("t.rec", dir).getSize());
	}

	@Test
	public void pauseStopsTimerAndPlaybackAndResumeStartsThemAgain() {
		start();
		app._recording.Track.Put(100, 3);
		click(app._cpplaybutton);
		touch(MotionEvent.ACTION_DOWN, centre(app._keys[5]), WHITE_Y);
		// Hides the ad so that the resume can be shown to bring it back.
		click(app._adview.CloseButton);
		controller.pause();
		assertFalse(app._recording.IsPlaying);
		assertTrue(new File(app.getFilesDir(), "config.txt").exists());
		int now = main._nowmillis;
		idle(100);
		// While paused, main's clock is not updated.
		assertEquals(now, main._nowmillis);
		controller.resume();
		idle(1);
		// Touches held at the pause are dropped on resume.
		assertEquals(0, app._touches.getSize());
		// After resume the clock jumps to the uptime clock, so the 100 ms paused are counted as
		// well: now + 100 + 1.
		assertEquals(now + 101, main._nowmillis);
		// Resume shows the ad again after the close button hid it.
		assertEquals(View.VISIBLE, app._adview.AdV.getObject().getVisibility());
	}

	@Test
	public void adArrivesAboveTheKeysAndItsCloseButtonHidesIt() {
		start();
		View ad = app._adview.AdV.getObject(), close = app._adview.CloseButton.getObject();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(View.VISIBLE, close.getVisibility());
		// The close button is a later child than the touch panel, so it is drawn on top and gets
		// touches first.
		assertTrue(app.layout.indexOfChild(close) > app.layout.indexOfChild(app._touchpanel.getObject()));
		assertTrue(app.layout.indexOfChild(ad) > app.layout.indexOfChild(app._keyspanel.getObject()));
		// The close button hides both itself and the ad.
		close.performClick();
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(View.GONE, close.getVisibility());
	}

	@Test
	public void multiTouchRaisesTheEventByPointerIdAndReadsTheLastTouch() {
		start();
		assertTrue(touch(MotionEvent.ACTION_DOWN, 10, 300));
		// A touch at x 10, y 300 hits no key, yet it is still consumed and kept in _touches, keyed
		// by pointer id.
		assertTrue(touch(POINTER_1_DOWN, 10, 300, 30, 400));
		assertEquals(2, app._touches.getSize());
		assertEquals(2, app._multitouch.GetPointerCount());
		// Index 1 has id 6, since touch() numbers the ids from 5.
		assertEquals(6, app._multitouch.GetPointerID(1));
		assertEquals(30, app._multitouch.GetX(6), 0);
		assertEquals(400, app._multitouch.GetY(6), 0);
		// An id that is not held gives -1 for both coordinates.
		assertEquals(-1, app._multitouch.GetX(1), 0);
		assertEquals(-1, app._multitouch.GetY(1), 0);
		// With no index bits this lifts pointer index 0, id 5, and id 6 stays held.
		touch(MotionEvent.ACTION_POINTER_UP, 10, 300, 30, 400);
		assertFalse(app._touches.ContainsKey(5));
		assertTrue(app._touches.ContainsKey(6));
	}

	@Test
	public void libStuffClicksScalesAndReadsTheUptimeClock() {
		start();
		// PerformClick has the same effect as the button's own click: loop turns on.
		app._libstuff.PerformClick(app._cploopbutton.getObject());
		assertTrue(main._doloop);
		// The close button image is scaled to 120 by 30 pixels.
		assertEquals(120, app._adview.CloseButtonImg.getObject().getWidth());
		assertEquals(30, app._adview.CloseButtonImg.getObject().getHeight());
		long before = MyLibStuff.MilliSecs();
		idle(40);
		// MilliSecs follows the uptime clock that idle advances, and _nowmillis reads the same
		// clock.
		assertEquals(before + 40, MyLibStuff.MilliSecs());
		assertEquals(before + 40, main._nowmillis);
	}
}
