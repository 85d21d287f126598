/*
 * Runs a 33-key multi-touch toy piano as an Android activity on the B4A runtime. The Android
 * lifecycle callbacks hand off to the runtime's named events: onCreate waits for the first layout,
 * then afterFirstLayout runs the globals subs and raises activity_create and activity_resume,
 * which reach _activity_create and _activity_resume. _activity_create loads bitmaps, panels, keys,
 * saved settings, the ad and the samples, then starts a 1 ms timer. Each _maintimer_tick presses
 * the keys under the pointers that _gesture_touch tracks, refreshes key images, blinks buttons and
 * replays the recorded track. State lives in static fields and in instance fields reached through
 * mostCurrent, and _activity_pause writes the settings and recording to files that _loadconfig
 * reads back on the next create.
 */
package com.belletro.toypiano;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.audio.SoundPoolWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import com.belletro.mylibstuff.MyLibStuff;
import com.belletro.mymultitouch.MyMultiTouch;

import java.lang.ref.WeakReference;

/**
 * Implements B4AActivity so the runtime can hand menu items to this activity, and it uses
 * mostCurrent to track which instance is current.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause, so it is null while the activity is
	 * paused; WaitForLayout, ResumeMessage and every underscored sub read state through it.
	 */
	public static main mostCurrent;
	/**
	 * False from onCreate until WaitForLayout sees a measured width; it stops the first-layout
	 * setup from running twice.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of the process has been raised; it is passed on as
	 * firstTime and then cleared.
	 */
	static boolean isFirst = true;
    /**
     * Makes _process_globals run once per process, so the sound pool and timer objects outlive
     * re-created activities.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime context, built once by the first onCreate and reused by every later
	 * instance.
	 */
	public static BA processBA;
	/**
	 * Per-instance context bound to this activity's layout; it stays null until afterFirstLayout,
	 * which onResume relies on to tell whether creation has finished.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled through addMenuItem and turned into real menu entries in onCreateOptionsMenu.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	/**
	 * Makes onCreate set the window flag for full screen; includeTitle false makes it also request
	 * a window without a title bar.
	 */
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * if it still exists and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;

	public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * Cached result of looking up the activity_keypress sub; null means the lookup has not run
	 * yet.
	 */
	private Boolean onKeySubExist = null;
	/**
	 * Cached result of looking up the activity_keyup sub, with null meaning not yet looked up.
	 */
	private Boolean onKeyUpSubExist = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //don't load more than once.
        if (processBA == null) {
		    // Built from the application context because this BA is kept for the whole process,
		    // across activity instances.
		    processBA = new BA(this.getApplicationContext(), null, null, "com.belletro.toypiano", "com.belletro.toypiano.main");
			 // Registers the subs of this class so events raised by name can find them.
			 processBA.loadHtSubs(this.getClass());
	        // Screen density is handed to BALayout for its dip-to-pixel scaling.
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			// Only a surviving instance other than this one is finished, so a single main activity
			// stays alive.
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // Lets libraries hook into creation; the hook's return value is ignored here.
        processBA.runHook("oncreate", this, null);
        if (!includeTitle) {
        	// Android only accepts requestFeature before content is set, so this has to come
        	// before setContentView.
        	this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		mostCurrent = this;
        // Drops the old instance's activity context until afterFirstLayout publishes the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so that WaitForLayout does the first-layout setup again for this new instance.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted here only when the starter helper returns true; it also
        // receives wl, so it can run the wait itself.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a width, then fixes the layout to that size and
	 * runs afterFirstLayout, because the percent-of-screen sizes used by the subs need real
	 * dimensions.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			// A width of 0 means Android has not measured the layout yet, so the runnable posts
			// itself again.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the layout params to the measured size so views added later are placed against
			// a fixed frame.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity context, raises the globals and then activity_create, and after that
	 * raises activity_resume itself, because onResume skips resuming while activityBA is still
	 * null.
	 */
	private void afterFirstLayout() {
        // Another instance may have become current while this one waited for layout.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.belletro.toypiano", "com.belletro.toypiano.main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids start again from zero for each new activity.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.belletro.toypiano.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // _globals sizes the keys with PerYToCurrent, which needs activityBA, and _activity_create
        // uses the objects _globals makes, so the globals have to run here, after the layout and
        // before the create event.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have handed over to another instance, in which case this one must
		// not raise resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				// Called through reflection because the method only exists from API 11, so menu
				// items added during create show up.
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled through reflection, and only when a sub exists
            // to receive its click.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over menu creation entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// Returning false tells Android not to show a menu when no items were added.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased, so an item with event "Save" raises "save_click",
			// matching the lowercase names raised elsewhere.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The action bar home button is reported as activity_actionbarhomeclick and consumed. Other
    // items go to the default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when the sub exists, avoiding a raise for every focus change.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises the item's lowercase event name with "_click" appended, sending the item title as the
	 * sender.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * True between onResume and onPause, the window in which mostCurrent is set.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }
	 /**
	  * A hook gets first say, then activity_keypress if the sub exists. On API 18 and later the
	  * Back key is consumed at once and its event is run later in a posted runnable. Other keys
	  * run the event directly and fall through to the default handling when it does not consume
	  * them.
	  */
	 public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.keyCode = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	 private class HandleKeyDelayed implements Runnable {
		int keyCode;
		public void run() {
			runDirectly(keyCode);
		}
		/**
		 * A null or true result counts as handled. A false result finishes the activity for Back,
		 * so with _activity_keypress returning false for Back the activity closes, while volume
		 * keys return true and are consumed.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it instead of the one that started the
		// activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
        }
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		// Open message boxes are dismissed before the activity goes away.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
		processBA.setActivityPaused(true);
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed instance must not be found and finished by a later onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly and raises activity_resume only if that activity is still the
     * current one when the posted message runs, so a pause or replacement in between cancels it.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The runtime dispatches the result first, then hooks are told the request and result
		// codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the "globals" event, which runs _globals for this instance's fields.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each requested permission gets its own activity_permissionresult event with its name and
        // whether it was granted.
        for (int i = 0;i < permissions.length;i++) {
            // One event is raised per permission.
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
			
    }

public Common __c = null;
/**
 * Process-wide sound pool: each non-first create releases it and then initializes it again.
 */
public static SoundPoolWrapper _soundpool = null;
/**
 * Process-wide timer that drives input, key images, button blinking and playback.
 */
public static Timer _maintimer = null;
/**
 * Base label size, multiplied by _textscale, and by 1.2 more for white keys.
 */
public static double _labeltextsize = 0.0;
/**
 * Upper bound for _wkonscreen, enforced by _layoutkeys, which also keeps it at least 5.
 */
public static int _maxkeysonscreen = 0;
/**
 * Top of the keys in pixels, at 30% of screen height; above it are the controls and the key shadow
 * images.
 */
public static double _keystop = 0.0;
/**
 * Pixel line at 60% of screen height; touches below it hit white keys, touches above it hit only
 * black keys.
 */
public static double _blackkeysbottom = 0.0;
/**
 * Scroll offset counted in white-key widths, kept by _layoutkeys between _wkonscreen - 20 and 0.
 */
public static double _globalwkx = 0.0;
/**
 * Number of white keys spanning the screen width.
 */
public static int _wkonscreen = 0;
/**
 * Derived from _wkonscreen in _layoutkeys; black keys are 70% of it wide and nudged by 10% of it
 * per Offset step.
 */
public static double _whitekeywidth = 0.0;
public static double _blackkeywidth = 0.0;
public static double _blackkeyoffset = 0.0;
/**
 * Position of the touch being hit-tested, rewritten for each pointer on each tick.
 */
public static double _touchx = 0.0;
public static double _touchy = 0.0;
/**
 * Range of key indices at least partly on screen, set by _findvisiblekeys; it bounds every per-key
 * loop in the timer tick.
 */
public static int _firstvisiblekey = 0;
public static int _lastvisiblekey = 0;
public static boolean _showlabels = false;
/**
 * When true, playback restarts from the first chord instead of stopping at the end.
 */
public static boolean _doloop = false;
/**
 * Chosen from the approximate screen size: below 6 gives 0.8 text scale and 7 default keys,
 * otherwise 1.5 and 12.
 */
public static boolean _smallscreen = false;
public static double _textscale = 0.0;
/**
 * MilliSecs cast to int and refreshed at the start of each tick; every recording and blink time
 * uses this base.
 */
public static int _nowmillis = 0;
/**
 * Key images are refreshed at most once per 30 ms; _lastkeyupdate holds the last refresh time.
 */
public static int _keyupdateinterval = 0;
public static int _lastkeyupdate = 0;
public MyLibStuff _libstuff = null;
/**
 * Pointer ids currently touching, with each id stored as both key and value.
 */
public Map _touches = null;
/**
 * Settings saved to config.txt; _loadconfig needs all four keys that _saveconfig writes.
 */
public Map _config = null;
/**
 * White-key bitmaps, shared by reference across all white keys through their UpImg, DownImg and
 * ShadowImg.
 */
public CanvasWrapper.BitmapWrapper _wkupimg = null;
public CanvasWrapper.BitmapWrapper _wkdownimg = null;
public CanvasWrapper.BitmapWrapper _wkshadowimg = null;
/**
 * Black-key bitmaps, shared by reference across all black keys in the same way.
 */
public CanvasWrapper.BitmapWrapper _bkupimg = null;
public CanvasWrapper.BitmapWrapper _bkdownimg = null;
public CanvasWrapper.BitmapWrapper _bkshadowimg = null;
/**
 * Control button images; the click handlers and the tick swap each button between its pair of
 * states.
 */
public CanvasWrapper.BitmapWrapper _cpplusimg = null;
public CanvasWrapper.BitmapWrapper _cpminusimg = null;
public CanvasWrapper.BitmapWrapper _cprightimg = null;
public CanvasWrapper.BitmapWrapper _cpleftimg = null;
public CanvasWrapper.BitmapWrapper _cprecordimg = null;
public CanvasWrapper.BitmapWrapper _cpisrecordingimg = null;
public CanvasWrapper.BitmapWrapper _cpplayimg = null;
public CanvasWrapper.BitmapWrapper _cpisplayingimg = null;
public CanvasWrapper.BitmapWrapper _cpshownotesoffimg = null;
public CanvasWrapper.BitmapWrapper _cpshownotesonimg = null;
public CanvasWrapper.BitmapWrapper _cplooponimg = null;
public CanvasWrapper.BitmapWrapper _cploopoffimg = null;
public CanvasWrapper.BitmapWrapper _logoimg = null;
public CanvasWrapper.BitmapWrapper _cpstopimg = null;
/**
 * 33 keys, indices 0 to 32; the index also names the key's sample file and is what the recording
 * stores.
 */
public _t_key[] _keys = null;
/**
 * Transparent overlay across the key area that receives multi-touch events.
 */
public PanelWrapper _touchpanel = null;
public MyMultiTouch _multitouch = null;
public PanelWrapper _keyspanel = null;
public ButtonWrapper _cpplusbutton = null;
public ButtonWrapper _cpminusbutton = null;
public ButtonWrapper _cprightbutton = null;
public ButtonWrapper _cpleftbutton = null;
public ButtonWrapper _cprecbutton = null;
public ButtonWrapper _cpplaybutton = null;
public ButtonWrapper _cpinfobutton = null;
public ButtonWrapper _cploopbutton = null;
public _t_recording _recording = null;
public Phone _phone = null;
public ImageViewWrapper _logoview = null;
public _t_adview _adview = null;
/**
 * Scratch reference that several subs overwrite while walking the keys; it carries no state
 * between calls.
 */
public _t_key _curkey = null;

/**
 * Resources are set up in dependency order: bitmaps before the panels and keys that use them, the
 * keys panel before keys are added to it, keys before _loadconfig lays them out, and keys before
 * _loadsamples stores their sample ids. _textscale is set first because key labels read it.
 */
public static String _activity_create(boolean firstTime) throws Exception {
    // small screens get smaller note labels
    if (Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize() < 6.0) {
        _smallscreen = true;
        _textscale = 0.8;
    } else {
        _smallscreen = false;
        _textscale = 1.5;
    }
    // The maps were created in _globals but must be initialized before use.
    mostCurrent._touches.Initialize();
    mostCurrent._config.Initialize();
    // A re-created activity releases the pool that the last one loaded before making its own.
    if (!firstTime) {
        _soundpool.Release();
    }
    // Allows up to 10 sounds at once.
    _soundpool.Initialize(10);
    _loadimages();
    _createpanels();
    mostCurrent._recording.Initialize();
    mostCurrent._recording.Track.Initialize();
    // Record and play buttons blink every 700 ms.
    mostCurrent._recording.ImgTimeout = 700;
    _createkeys();
    _loadconfig();
    _createad();
    _loadsamples();
    // A 1 ms interval raises MainTimer_Tick, handled by _maintimer_tick.
    _maintimer.Initialize(processBA, "MainTimer", 1L);
    _maintimer.setEnabled(true);
    return "";
}

/**
 * Volume keys step the music stream by one, with the system volume display shown. Returning true
 * consumes the key; any other key returns false, so Back then finishes the activity in
 * runDirectly.
 */
public static boolean _activity_keypress(int keyCode) throws Exception {
    boolean handled = true;
    if (keyCode == KeyCodes.KEYCODE_VOLUME_DOWN) {
        Phone.SetVolume(AudioManager.STREAM_MUSIC, Phone.GetVolume(AudioManager.STREAM_MUSIC) - 1, true);
    } else if (keyCode == KeyCodes.KEYCODE_VOLUME_UP) {
        Phone.SetVolume(AudioManager.STREAM_MUSIC, Phone.GetVolume(AudioManager.STREAM_MUSIC) + 1, true);
    } else {
        handled = false;
    }
    return handled;
}

/**
 * Settings and the recording are saved first, then the timer stops and playback is cut off, with
 * both buttons reset to their idle images.
 */
public static String _activity_pause(boolean userClosed) throws Exception {
    _saveconfig();
    _maintimer.setEnabled(false);
    mostCurrent._recording.IsPlaying = false;
    mostCurrent._cprecbutton.SetBackgroundImageNew(mostCurrent._cprecordimg.getObject());
    mostCurrent._cpplaybutton.SetBackgroundImageNew(mostCurrent._cpplayimg.getObject());
    mostCurrent._recording.IsPause = false;
    return "";
}

public static String _activity_resume() throws Exception {
    // Pointers held before the pause are dropped so no key stays pressed on return.
    mostCurrent._touches.Clear();
    _maintimer.setEnabled(true);
    // An ad is requested on every resume; the ad stays hidden until _adview1_receivead shows it.
    mostCurrent._adview.AdV.LoadAd();
    return "";
}

/**
 * Once an ad arrives, it and its close button, which sits just below it, are shown above the other
 * views.
 */
public static String _adview1_receivead() throws Exception {
    mostCurrent._adview.CloseButton.BringToFront();
    mostCurrent._adview.CloseButton.setVisible(true);
    mostCurrent._adview.AdV.BringToFront();
    mostCurrent._adview.AdV.setVisible(true);
    return "";
}

/**
 * Marks the key down for this tick and starts its sample only when it is not already Playing, so a
 * held finger does not retrigger on each tick. Playing is cleared only by the tick's image refresh
 * once the key is up.
 */
public static String _presskey(int index) throws Exception {
    mostCurrent._curkey = mostCurrent._keys[index];
    mostCurrent._curkey.Down = true;
    if (!mostCurrent._curkey.Playing) {
        // Cuts off this key's previous stream before starting a new one.
        _soundpool.Stop(mostCurrent._curkey.PID);
        // Full volume on both channels, priority 1, no loop, normal rate; the returned stream id
        // is kept so the next press can stop it.
        mostCurrent._curkey.PID = _soundpool.Play(mostCurrent._curkey.LID, 1.0F, 1.0F, 1, 0, 1.0F);
        mostCurrent._curkey.Playing = true;
        if (mostCurrent._recording.IsRecording) {
            // Recording time is milliseconds since recording began; pressing keys 5 then 9 in the
            // same tick at 1200 ms stores "1200" -> "5,9".
            mostCurrent._recording.CurTime = _nowmillis - mostCurrent._recording.StartTime;
            // keys pressed at the same moment are stored together as "i,j,..."
            if (!mostCurrent._recording.Track.ContainsKey(mostCurrent._recording.CurTime)) {
                mostCurrent._recording.Track.Put(mostCurrent._recording.CurTime, index);
            } else {
                mostCurrent._recording.Track.Put(mostCurrent._recording.CurTime,
                        BA.ObjectToString(mostCurrent._recording.Track.Get(mostCurrent._recording.CurTime)) + ","
                        + BA.NumberToString(index));
            }
            // Counts presses while recording; playback resets it to 0 before using it as its
            // position in the track.
            mostCurrent._recording.LastPlayedChord = mostCurrent._recording.LastPlayedChord + 1;
        }
    }
    return "";
}

/**
 * Hides the ad and its close button; the next resume requests a new ad.
 */
public static String _closeadbutton_click() throws Exception {
    mostCurrent._adview.AdV.setVisible(false);
    mostCurrent._adview.CloseButton.setVisible(false);
    return "";
}

public static String _cpinfobutton_click() throws Exception {
    if (!_showlabels) {
        _showlabels = true;
    } else {
        _showlabels = false;
    }
    // Also swaps the button image between its two states.
    _setlabelsvisible(_showlabels);
    return "";
}

public static String _cpleftbutton_click() throws Exception {
    // Raising the offset by one key width moves the keyboard right; _layoutkeys caps it at 0, so
    // at -2 this gives -1 and at 0 it stays 0.
    _globalwkx += 1.0;
    _layoutkeys();
    return "";
}

public static String _cploopbutton_click() throws Exception {
    if (!_doloop) {
        _doloop = true;
        // The loop setting is saved with the config on pause.
        mostCurrent._cploopbutton.SetBackgroundImageNew(mostCurrent._cplooponimg.getObject());
    } else {
        _doloop = false;
        mostCurrent._cploopbutton.SetBackgroundImageNew(mostCurrent._cploopoffimg.getObject());
    }
    return "";
}

public static String _cpminusbutton_click() throws Exception {
    // One fewer white key makes each key wider; _layoutkeys keeps at least 5.
    _wkonscreen--;
    _layoutkeys();
    return "";
}

/**
 * While recording, this button stops recording (it shows the stop image then). An empty track
 * gives a toast. When idle it starts playback from the start, or resumes after a pause. During
 * playback it pauses and stores the elapsed time.
 */
public static String _cpplaybutton_click() throws Exception {
    if (mostCurrent._recording.IsRecording) {
        mostCurrent._recording.IsRecording = false;
        mostCurrent._cpplaybutton.SetBackgroundImageNew(mostCurrent._cpplayimg.getObject());
        mostCurrent._cprecbutton.SetBackgroundImageNew(mostCurrent._cprecordimg.getObject());
    } else if (mostCurrent._recording.Track.getSize() == 0) {
        Common.ToastMessageShow(BA.ObjectToCharSequence("Record something first"), false);
    } else if (!mostCurrent._recording.IsPlaying) {
        if (!mostCurrent._recording.IsPause) {
            mostCurrent._recording.StartTime = _nowmillis;
            mostCurrent._recording.LastPlayedChord = 0;
        } else {
            // resume from where playback was paused
            mostCurrent._recording.StartTime = _nowmillis - mostCurrent._recording.PauseTime;
        }
        mostCurrent._recording.IsPlaying = true;
        // During playback the record button shows the stop image, and _cprecbutton_click then ends
        // playback.
        mostCurrent._cprecbutton.SetBackgroundImageNew(mostCurrent._cpstopimg.getObject());
    } else {
        mostCurrent._recording.IsPause = true;
        mostCurrent._recording.PauseTime = _nowmillis - mostCurrent._recording.StartTime;
        mostCurrent._recording.IsPlaying = false;
        mostCurrent._cpplaybutton.SetBackgroundImageNew(mostCurrent._cpplayimg.getObject());
    }
    return "";
}

public static String _cpplusbutton_click() throws Exception {
    // One more white key makes each key narrower, up to _maxkeysonscreen.
    _wkonscreen++;
    _layoutkeys();
    return "";
}

/**
 * When idle it clears the track and starts a new recording, with the play button showing stop.
 * During playback or pause it ends playback and resets both images. While recording, nothing here
 * changes.
 */
public static String _cprecbutton_click() throws Exception {
    if (!mostCurrent._recording.IsRecording && !mostCurrent._recording.IsPlaying && !mostCurrent._recording.IsPause) {
        mostCurrent._recording.StartTime = _nowmillis;
        mostCurrent._recording.Track.Clear();
        mostCurrent._recording.IsRecording = true;
        mostCurrent._cpplaybutton.SetBackgroundImageNew(mostCurrent._cpstopimg.getObject());
    }
    if (mostCurrent._recording.IsPlaying || mostCurrent._recording.IsPause) {
        mostCurrent._recording.IsPlaying = false;
        mostCurrent._cprecbutton.SetBackgroundImageNew(mostCurrent._cprecordimg.getObject());
        mostCurrent._cpplaybutton.SetBackgroundImageNew(mostCurrent._cpplayimg.getObject());
        mostCurrent._recording.IsPause = false;
    }
    return "";
}

public static String _cprightbutton_click() throws Exception {
    // Lowering the offset moves the keyboard left; _layoutkeys keeps it at or above _wkonscreen -
    // 20.
    _globalwkx -= 1.0;
    _layoutkeys();
    return "";
}

/**
 * Tracks which pointers are down: first and extra pointer downs add the id, an extra pointer up
 * removes it, and the last pointer up clears the map. Moves are ignored, because the tick reads
 * live positions from MyMultiTouch. It returns true for every action.
 */
public static boolean _gesture_touch(int pointerId, int action, double x, double y) throws Exception {
    // switchObjectToInt gives the position of the action among the four constants: 0 for DOWN, 1
    // for POINTER_DOWN, 2 for POINTER_UP, 3 for UP.
    switch (BA.switchObjectToInt(action, mostCurrent._multitouch.ACTION_DOWN, mostCurrent._multitouch.ACTION_POINTER_DOWN,
            mostCurrent._multitouch.ACTION_POINTER_UP, mostCurrent._multitouch.ACTION_UP)) {
        case 0:
        case 1:
            mostCurrent._touches.Put(pointerId, pointerId);
            break;
        case 2:
            mostCurrent._touches.Remove(pointerId);
            break;
        case 3:
            mostCurrent._touches.Clear();
            break;
        default:
            break;
    }
    return true;
}

/**
 * Runs for each new activity instance through the "globals" event before activity_create; it
 * creates uninitialized wrappers and resets the per-instance and layout values.
 */
public static String _globals() throws Exception {
    mostCurrent._libstuff = new MyLibStuff();
    mostCurrent._touches = new Map();
    mostCurrent._config = new Map();
    mostCurrent._wkupimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._wkdownimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._wkshadowimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._bkupimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._bkdownimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._bkshadowimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cpplusimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cpminusimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cprightimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cpleftimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cprecordimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cpisrecordingimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cpplayimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cpisplayingimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cpshownotesoffimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cpshownotesonimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cplooponimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cploopoffimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._logoimg = new CanvasWrapper.BitmapWrapper();
    mostCurrent._cpstopimg = new CanvasWrapper.BitmapWrapper();
    _labeltextsize = 16.8;
    _maxkeysonscreen = 20;
    // Array slots are filled with empty records here; _createkey later initializes each one.
    mostCurrent._keys = new _t_key[33];
    int length = mostCurrent._keys.length;
    for (int i = 0; i < length; i++) {
        mostCurrent._keys[i] = new _t_key();
    }
    // PerYToCurrent needs the measured activity, which is why globals run only after the first
    // layout. On a 720 px tall screen, keys start at 216 and black keys end at 432.
    _keystop = Common.PerYToCurrent(30.0F, mostCurrent.activityBA);
    _blackkeysbottom = _keystop + Common.PerYToCurrent(30.0F, mostCurrent.activityBA);
    _globalwkx = 0.0;
    mostCurrent._touchpanel = new PanelWrapper();
    mostCurrent._multitouch = new MyMultiTouch();
    _wkonscreen = 0;
    _whitekeywidth = 0.0;
    _blackkeywidth = 0.0;
    _blackkeyoffset = 0.0;
    _touchx = 0.0;
    _touchy = 0.0;
    mostCurrent._keyspanel = new PanelWrapper();
    mostCurrent._cpplusbutton = new ButtonWrapper();
    mostCurrent._cpminusbutton = new ButtonWrapper();
    mostCurrent._cprightbutton = new ButtonWrapper();
    mostCurrent._cpleftbutton = new ButtonWrapper();
    mostCurrent._cprecbutton = new ButtonWrapper();
    mostCurrent._cpplaybutton = new ButtonWrapper();
    mostCurrent._cpinfobutton = new ButtonWrapper();
    mostCurrent._cploopbutton = new ButtonWrapper();
    _firstvisiblekey = 0;
    _lastvisiblekey = 0;
    mostCurrent._recording = new _t_recording();
    mostCurrent._phone = new Phone();
    mostCurrent._logoview = new ImageViewWrapper();
    _showlabels = false;
    _doloop = false;
    _smallscreen = false;
    _textscale = 0.0;
    _nowmillis = 0;
    mostCurrent._adview = new _t_adview();
    mostCurrent._curkey = new _t_key();
    _keyupdateinterval = 30;
    _lastkeyupdate = 0;
    return "";
}

/**
 * Places a 320x50 dip ad at the top, centered on the screen, with a 120x30 dip close button 55 dip
 * down, aligned with the ad's left edge. Both stay hidden until an ad is received.
 */
public static String _createad() throws Exception {
    mostCurrent._adview.Initialize();
    mostCurrent._adview.CloseButtonSize = Common.DipToCurrent(30);
    mostCurrent._adview.CloseButtonImg.Initialize(File.getDirAssets(), "gfx/closead.png");
    // The close button image is scaled to 4:1, 4 times CloseButtonSize wide and 1 times high,
    // matching the button's size.
    mostCurrent._adview.CloseButtonImg.setObject(mostCurrent._libstuff.CreateScaledBitmap(mostCurrent._adview.CloseButtonImg.getObject(),
            mostCurrent._adview.CloseButtonSize * 4, mostCurrent._adview.CloseButtonSize));
    mostCurrent._adview.CloseButton.Initialize(mostCurrent.activityBA, "CloseAdButton");
    mostCurrent._activity.AddView(mostCurrent._adview.CloseButton.getObject(),
            Common.PerXToCurrent(50.0F, mostCurrent.activityBA) - Common.DipToCurrent(160),
            Common.DipToCurrent(50) + Common.DipToCurrent(5), mostCurrent._adview.CloseButtonSize * 4,
            mostCurrent._adview.CloseButtonSize);
    mostCurrent._adview.CloseButton.SetBackgroundImageNew(mostCurrent._adview.CloseButtonImg.getObject());
    mostCurrent._adview.CloseButton.setVisible(false);
    // Events from the ad view use the AdView1 prefix, so an arriving ad runs _adview1_receivead.
    mostCurrent._adview.AdV.Initialize(mostCurrent.activityBA, "AdView1", "YOUR_AD_UNIT_ID");
    mostCurrent._activity.AddView(mostCurrent._adview.AdV.getObject(),
            Common.PerXToCurrent(50.0F, mostCurrent.activityBA) - Common.DipToCurrent(160), 0,
            Common.DipToCurrent(320), Common.DipToCurrent(50));
    mostCurrent._adview.AdV.setVisible(false);
    return "";
}

/**
 * Loads every bitmap from the assets gfx folder; it must run before _createpanels and _createkeys
 * assign them.
 */
public static String _loadimages() throws Exception {
    mostCurrent._wkupimg.Initialize(File.getDirAssets(), "gfx/wkup.png");
    mostCurrent._wkdownimg.Initialize(File.getDirAssets(), "gfx/wkdown.png");
    mostCurrent._wkshadowimg.Initialize(File.getDirAssets(), "gfx/wkups.png");
    mostCurrent._bkupimg.Initialize(File.getDirAssets(), "gfx/bkup.png");
    mostCurrent._bkdownimg.Initialize(File.getDirAssets(), "gfx/bkdown.png");
    mostCurrent._bkshadowimg.Initialize(File.getDirAssets(), "gfx/bkups.png");
    mostCurrent._cprecordimg.Initialize(File.getDirAssets(), "gfx/cp_record.png");
    mostCurrent._cpisrecordingimg.Initialize(File.getDirAssets(), "gfx/cp_isrecording.png");
    mostCurrent._cpplayimg.Initialize(File.getDirAssets(), "gfx/cp_play.png");
    mostCurrent._cpisplayingimg.Initialize(File.getDirAssets(), "gfx/cp_isplaying.png");
    mostCurrent._cprightimg.Initialize(File.getDirAssets(), "gfx/cp_right.png");
    mostCurrent._cpleftimg.Initialize(File.getDirAssets(), "gfx/cp_left.png");
    mostCurrent._cpplusimg.Initialize(File.getDirAssets(), "gfx/cp_plus.png");
    mostCurrent._cpminusimg.Initialize(File.getDirAssets(), "gfx/cp_minus.png");
    mostCurrent._logoimg.Initialize(File.getDirAssets(), "gfx/logo.png");
    mostCurrent._cpshownotesoffimg.Initialize(File.getDirAssets(), "gfx/cp_shownotes_off.png");
    mostCurrent._cpshownotesonimg.Initialize(File.getDirAssets(), "gfx/cp_shownotes_on.png");
    mostCurrent._cplooponimg.Initialize(File.getDirAssets(), "gfx/cp_loop_on.png");
    mostCurrent._cploopoffimg.Initialize(File.getDirAssets(), "gfx/cp_loop_off.png");
    mostCurrent._cpstopimg.Initialize(File.getDirAssets(), "gfx/cp_stop.png");
    return "";
}

/**
 * Arguments are index, white or black, Pos, Offset, and label. Pos counts white-key slots: white
 * keys take slots 0 to 19, and a black key takes the slot of the white key after it, so its center
 * lands on the boundary between two white keys. Offset shifts that center by 10% of a white key,
 * left for -1 and right for 1.
 */
public static String _createkeys() throws Exception {
    _createkey(0, true, 0, 0, "A2");
    _createkey(1, false, 1, 1, "");
    _createkey(2, true, 1, 0, "B2");
    _createkey(3, true, 2, 0, "C3");
    _createkey(4, false, 3, -1, "");
    _createkey(5, true, 3, 0, "D3");
    _createkey(6, false, 4, 1, "");
    _createkey(7, true, 4, 0, "E3");
    _createkey(8, true, 5, 0, "F3");
    _createkey(9, false, 6, -1, "");
    _createkey(10, true, 6, 0, "G3");
    _createkey(11, false, 7, 0, "");
    _createkey(12, true, 7, 0, "A3");
    _createkey(13, false, 8, 1, "");
    _createkey(14, true, 8, 0, "B3");
    _createkey(15, true, 9, 0, "C4");
    _createkey(16, false, 10, -1, "");
    _createkey(17, true, 10, 0, "D4");
    _createkey(18, false, 11, 1, "");
    _createkey(19, true, 11, 0, "E4");
    _createkey(20, true, 12, 0, "F4");
    _createkey(21, false, 13, -1, "");
    _createkey(22, true, 13, 0, "G4");
    _createkey(23, false, 14, 0, "");
    _createkey(24, true, 14, 0, "A4");
    _createkey(25, false, 15, 1, "");
    _createkey(26, true, 15, 0, "B4");
    _createkey(27, true, 16, 0, "C5");
    _createkey(28, false, 17, -1, "");
    _createkey(29, true, 17, 0, "D5");
    _createkey(30, false, 18, 1, "");
    _createkey(31, true, 18, 0, "E5");
    _createkey(32, true, 19, 0, "F5");
    // black keys are drawn above the white ones
    for (int i = 0; i <= 32; i++) {
        // Each black key follows a white key, since index 0 is white, so i - 1 always points at a
        // white key. The label becomes that white label plus "#", for example "A2#", replacing the
        // shorter text set in _createkey.
        if (!mostCurrent._keys[i].IsWhite) {
            mostCurrent._keys[i].ShadowImgV.BringToFront();
            mostCurrent._keys[i].ImgV.BringToFront();
            mostCurrent._keys[i].LabelV
                    .setText(BA.ObjectToCharSequence(mostCurrent._keys[i - 1].LabelV.getText() + "#"));
            mostCurrent._keys[i].LabelV.BringToFront();
        }
    }
    return "";
}

/**
 * Adds the key's image, label and shadow views to the keys panel at zero size until _layoutkeys
 * places them. A black key reads the label of the key before it, so that key must already exist.
 * White labels are 1.2 times larger, and all labels start hidden.
 */
public static String _createkey(int index, boolean isWhite, int pos, int offset, String label) throws Exception {
    mostCurrent._curkey = mostCurrent._keys[index];
    mostCurrent._curkey.Initialize();
    mostCurrent._curkey.IsWhite = isWhite;
    mostCurrent._curkey.Pos = pos;
    mostCurrent._curkey.ImgV.Initialize(mostCurrent.activityBA, "");
    mostCurrent._curkey.ShadowImgV.Initialize(mostCurrent.activityBA, "");
    mostCurrent._curkey.LabelV.Initialize(mostCurrent.activityBA, "");
    mostCurrent._keyspanel.AddView(mostCurrent._curkey.ImgV.getObject(), 0, 0, 0, 0);
    mostCurrent._keyspanel.AddView(mostCurrent._curkey.LabelV.getObject(), 0, 0, 0, 0);
    mostCurrent._keyspanel.AddView(mostCurrent._curkey.ShadowImgV.getObject(), 0, 0, 0, 0);
    if (isWhite) {
        mostCurrent._curkey.LabelV.setTextColor(Colors.Black);
        mostCurrent._curkey.LabelV.setText(BA.ObjectToCharSequence(label));
        mostCurrent._curkey.LabelV.setTextSize((float) (_labeltextsize * _textscale * 1.2));
        mostCurrent._curkey.DownImg = mostCurrent._wkdownimg;
        mostCurrent._curkey.UpImg = mostCurrent._wkupimg;
        mostCurrent._curkey.ShadowImg = mostCurrent._wkshadowimg;
    } else {
        mostCurrent._curkey.LabelV.setTextColor(Colors.White);
        // The first letter of the previous white label plus "#", so "C3" gives "C#".
        mostCurrent._curkey.LabelV.setText(BA.ObjectToCharSequence(mostCurrent._keys[index - 1].LabelV.getText()
                .substring(0, 1) + "#"));
        mostCurrent._curkey.LabelV.setTextSize((float) (_labeltextsize * _textscale));
        mostCurrent._curkey.Offset = offset;
        mostCurrent._curkey.DownImg = mostCurrent._bkdownimg;
        mostCurrent._curkey.UpImg = mostCurrent._bkupimg;
        mostCurrent._curkey.ShadowImg = mostCurrent._bkshadowimg;
    }
    mostCurrent._curkey.LabelV.setColor(Colors.Transparent);
    // ImgS stays false, meaning the up image is showing, which is what the tick's refresh expects.
    mostCurrent._curkey.ImgV.SetBackgroundImageNew(mostCurrent._curkey.UpImg.getObject());
    mostCurrent._curkey.ShadowImgV.SetBackgroundImageNew(mostCurrent._curkey.ShadowImg.getObject());
    mostCurrent._curkey.ImgV.setGravity(Gravity.FILL);
    mostCurrent._curkey.ShadowImgV.setGravity(Gravity.FILL);
    mostCurrent._curkey.LabelV.setGravity(Gravity.CENTER);
    mostCurrent._curkey.LabelV.setVisible(false);
    return "";
}

/**
 * Builds the full-screen keys panel and a transparent touch panel over the key area, from 30%
 * height down. The buttons come in two rows at 2% and 16% of height, each 12% tall, so they end
 * above the touch panel. Record, play, notes and loop sit at the left and plus, minus, left and
 * right at the right, with a logo centered between them.
 */
public static String _createpanels() throws Exception {
    mostCurrent._keyspanel.Initialize(mostCurrent.activityBA, "");
    mostCurrent._activity.AddView(mostCurrent._keyspanel.getObject(), 0, 0,
            Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
    // transparent panel over the keys that receives the multi-touch events
    mostCurrent._touchpanel.Initialize(mostCurrent.activityBA, "");
    // Starting at _keystop, the touch panel covers only the keys, so the control buttons above it
    // still get their own clicks.
    mostCurrent._activity.AddView(mostCurrent._touchpanel.getObject(), 0, (int) _keystop,
            Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
            (int) (Common.PerYToCurrent(100.0F, mostCurrent.activityBA) - _keystop));
    mostCurrent._touchpanel.setColor(Colors.Transparent);
    // Routes this panel's touches to _gesture_touch.
    mostCurrent._multitouch.SetOnTouchListener(mostCurrent.activityBA, mostCurrent._touchpanel.getObject(),
            "Gesture_Touch");
    mostCurrent._touchpanel.BringToFront();
    mostCurrent._cprecbutton.Initialize(mostCurrent.activityBA, "CPRecButton");
    mostCurrent._cpplaybutton.Initialize(mostCurrent.activityBA, "CPPlayButton");
    mostCurrent._cpplusbutton.Initialize(mostCurrent.activityBA, "CPPlusButton");
    mostCurrent._cpminusbutton.Initialize(mostCurrent.activityBA, "CPMinusButton");
    mostCurrent._cprightbutton.Initialize(mostCurrent.activityBA, "CPRightButton");
    mostCurrent._cpleftbutton.Initialize(mostCurrent.activityBA, "CPLeftButton");
    mostCurrent._cpinfobutton.Initialize(mostCurrent.activityBA, "CPInfoButton");
    mostCurrent._cploopbutton.Initialize(mostCurrent.activityBA, "CPLoopButton");
    mostCurrent._activity.AddView(mostCurrent._cprecbutton.getObject(), Common.PerXToCurrent(5.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(2.0F, mostCurrent.activityBA), Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA));
    mostCurrent._activity.AddView(mostCurrent._cpplaybutton.getObject(),
            Common.PerXToCurrent(5.0F, mostCurrent.activityBA) + Common.PerYToCurrent(8.0F, mostCurrent.activityBA)
            + Common.PerXToCurrent(5.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(2.0F, mostCurrent.activityBA), Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA));
    mostCurrent._activity.AddView(mostCurrent._cpinfobutton.getObject(),
            Common.PerXToCurrent(5.0F, mostCurrent.activityBA), Common.PerYToCurrent(16.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA));
    mostCurrent._activity.AddView(mostCurrent._cploopbutton.getObject(),
            Common.PerXToCurrent(5.0F, mostCurrent.activityBA) + Common.PerYToCurrent(8.0F, mostCurrent.activityBA)
            + Common.PerXToCurrent(5.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(16.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA));
    mostCurrent._activity.AddView(mostCurrent._cpminusbutton.getObject(),
            Common.PerXToCurrent(100.0F, mostCurrent.activityBA)
            - Common.PerXToCurrent(5.0F, mostCurrent.activityBA)
            - Common.PerYToCurrent(12.0F, mostCurrent.activityBA)
            - Common.PerXToCurrent(5.0F, mostCurrent.activityBA)
            - Common.PerYToCurrent(8.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(2.0F, mostCurrent.activityBA), Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA));
    mostCurrent._activity.AddView(mostCurrent._cpplusbutton.getObject(),
            Common.PerXToCurrent(100.0F, mostCurrent.activityBA)
            - Common.PerXToCurrent(5.0F, mostCurrent.activityBA)
            - Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(2.0F, mostCurrent.activityBA), Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA));
    mostCurrent._activity.AddView(mostCurrent._cpleftbutton.getObject(),
            Common.PerXToCurrent(100.0F, mostCurrent.activityBA)
            - Common.PerXToCurrent(5.0F, mostCurrent.activityBA)
            - Common.PerYToCurrent(12.0F, mostCurrent.activityBA)
            - Common.PerXToCurrent(5.0F, mostCurrent.activityBA)
            - Common.PerYToCurrent(8.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(16.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA));
    mostCurrent._activity.AddView(mostCurrent._cprightbutton.getObject(),
            Common.PerXToCurrent(100.0F, mostCurrent.activityBA)
            - Common.PerXToCurrent(5.0F, mostCurrent.activityBA)
            - Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(16.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(12.0F, mostCurrent.activityBA));
    mostCurrent._cprightbutton.SetBackgroundImageNew(mostCurrent._cprightimg.getObject());
    mostCurrent._cpleftbutton.SetBackgroundImageNew(mostCurrent._cpleftimg.getObject());
    mostCurrent._cpminusbutton.SetBackgroundImageNew(mostCurrent._cpminusimg.getObject());
    mostCurrent._cpplusbutton.SetBackgroundImageNew(mostCurrent._cpplusimg.getObject());
    mostCurrent._cprecbutton.SetBackgroundImageNew(mostCurrent._cprecordimg.getObject());
    mostCurrent._cpplaybutton.SetBackgroundImageNew(mostCurrent._cpplayimg.getObject());
    mostCurrent._cpinfobutton.SetBackgroundImageNew(mostCurrent._cpshownotesoffimg.getObject());
    mostCurrent._cploopbutton.SetBackgroundImageNew(mostCurrent._cploopoffimg.getObject());
    mostCurrent._logoview.Initialize(mostCurrent.activityBA, "");
    // The logo is 69% of height wide and starts 34.5% of height left of center, so it is centered:
    // at 1280x720 it is 496 wide, starting near x 392.
    mostCurrent._activity.AddView(mostCurrent._logoview.getObject(),
            Common.PerXToCurrent(50.0F, mostCurrent.activityBA)
            - Common.PerYToCurrent(34.5F, mostCurrent.activityBA),
            Common.PerYToCurrent(3.0F, mostCurrent.activityBA), Common.PerYToCurrent(69.0F, mostCurrent.activityBA),
            Common.PerYToCurrent(19.0F, mostCurrent.activityBA));
    mostCurrent._logoview.SetBackgroundImageNew(mostCurrent._logoimg.getObject());
    mostCurrent._logoview.setGravity(Gravity.FILL);
    return "";
}

// reads a file of "key/value" lines into a map
public static Map _readmapfile(String fileName, String dir) throws Exception {
    Map map = new Map();
    map.Initialize();
    // Each line is split at "/" and its first two parts become key and value, so "1200/5,9" gives
    // key "1200" and value "5,9". Keys come back as strings and keep the file's line order.
    List lines = File.ReadList(dir, fileName);
    int last = lines.getSize() - 1;
    for (int i = 0; i <= last; i++) {
        String[] parts = Regex.Split("/", BA.ObjectToString(lines.Get(i)));
        map.Put(parts[0], parts[1]);
    }
    return map;
}

/**
 * Loads samples/0.ogg through samples/32.ogg, so key 12 plays samples/12.ogg; the returned id is
 * stored as the key's LID.
 */
public static String _loadsamples() throws Exception {
    for (int i = 0; i <= 32; i++) {
        _t_key key = mostCurrent._keys[i];
        key.LID = _soundpool.Load(File.getDirAssets(), "samples/" + BA.NumberToString(i) + ".ogg");
    }
    return "";
}

/**
 * Reads config.txt when present. Only when all four saved keys are found are the settings applied
 * and recording.rec loaded, otherwise the defaults are used. Values come back as strings, so they
 * are converted, and _layoutkeys clamps the restored key count and offset.
 */
public static String _loadconfig() throws Exception {
    if (File.Exists(File.getDirInternal(), "config.txt")) {
        mostCurrent._config.Clear();
        mostCurrent._config = File.ReadMap(File.getDirInternal(), "config.txt");
    }
    if (mostCurrent._config.getSize() != 0 && mostCurrent._config.Get("DoLoop") != null
            && mostCurrent._config.Get("WKOnScreen") != null && mostCurrent._config.Get("ShowLabels") != null
            && mostCurrent._config.Get("GlobalWKX") != null) {
        if (File.Exists(File.getDirInternal(), "recording.rec")) {
            mostCurrent._recording.Track = _readmapfile("recording.rec", File.getDirInternal());
        }
        _doloop = BA.ObjectToBoolean(mostCurrent._config.Get("DoLoop"));
        if (_doloop) {
            mostCurrent._cploopbutton.SetBackgroundImageNew(mostCurrent._cplooponimg.getObject());
        } else {
            mostCurrent._cploopbutton.SetBackgroundImageNew(mostCurrent._cploopoffimg.getObject());
        }
        _wkonscreen = (int) BA.ObjectToNumber(mostCurrent._config.Get("WKOnScreen"));
        _globalwkx = BA.ObjectToNumber(mostCurrent._config.Get("GlobalWKX"));
        _layoutkeys();
        _showlabels = BA.ObjectToBoolean(mostCurrent._config.Get("ShowLabels"));
        _setlabelsvisible(_showlabels);
    } else {
        _setdefaults();
    }
    return "";
}

/**
 * Per tick, in order: read the clock, press the key under each pointer, refresh key images, blink
 * the record button, advance playback, then clear Down. Presses set Down before the refresh reads
 * it, and clearing it last means a key counts as down only while a pointer hits it on each tick.
 */
public static String _maintimer_tick() throws Exception {
    _nowmillis = (int) MyLibStuff.MilliSecs();
    // press the key under each active touch point
    int lastTouch = mostCurrent._touches.getSize() - 1;
    for (int t = 0; t <= lastTouch; t++) {
        // The stored pointer id selects which pointer's live position is read.
        _touchx = mostCurrent._multitouch.GetX((int) BA.ObjectToNumber(mostCurrent._touches.GetValueAt(t)));
        _touchy = mostCurrent._multitouch.GetY((int) BA.ObjectToNumber(mostCurrent._touches.GetValueAt(t)));
        int lastKey = _lastvisiblekey;
        // Only visible keys are tested, and the first match per pointer wins. Below
        // _blackkeysbottom only white keys match, above it only black ones, with each key's cached
        // X and X2 as the horizontal bounds.
        for (int k = _firstvisiblekey; k <= lastKey; k++) {
            mostCurrent._curkey = mostCurrent._keys[k];
            if (_touchy > _blackkeysbottom && mostCurrent._curkey.IsWhite) {
                if (_touchx > mostCurrent._curkey.X && _touchx < mostCurrent._curkey.X2) {
                    _presskey(k);
                    break;
                }
            } else if (_touchy < _blackkeysbottom && !mostCurrent._curkey.IsWhite && _touchx > mostCurrent._curkey.X
                    && _touchx < mostCurrent._curkey.X2) {
                _presskey(k);
                break;
            }
        }
    }
    // refresh key images
    if (_lastkeyupdate + _keyupdateinterval < _nowmillis) {
        _lastkeyupdate = _nowmillis;
        int lastKey = _lastvisiblekey;
        for (int k = _firstvisiblekey; k <= lastKey; k++) {
            mostCurrent._curkey = mostCurrent._keys[k];
            if (!mostCurrent._curkey.Down) {
                if (mostCurrent._curkey.ImgS) {
                    mostCurrent._curkey.ImgV.SetBackgroundImageNew(mostCurrent._curkey.UpImg.getObject());
                    mostCurrent._curkey.ImgS = false;
                }
                // A key that is up here may sound again on its next press.
                mostCurrent._curkey.Playing = false;
            } else if (!mostCurrent._curkey.ImgS) {
                mostCurrent._curkey.ImgV.SetBackgroundImageNew(mostCurrent._curkey.DownImg.getObject());
                mostCurrent._curkey.ImgS = true;
            }
        }
    }
    // blink the record button while recording
    if (mostCurrent._recording.IsRecording && mostCurrent._recording.LastImgUpdate + mostCurrent._recording.ImgTimeout < _nowmillis) {
        // Flips between the two record images once every ImgTimeout; the same ImgS flag also
        // drives the play button's blinking.
        mostCurrent._recording.LastImgUpdate = _nowmillis;
        if (!mostCurrent._recording.ImgS) {
            mostCurrent._cprecbutton.SetBackgroundImageNew(mostCurrent._cpisrecordingimg.getObject());
            mostCurrent._recording.ImgS = true;
        } else {
            mostCurrent._cprecbutton.SetBackgroundImageNew(mostCurrent._cprecordimg.getObject());
            mostCurrent._recording.ImgS = false;
        }
    }
    if (mostCurrent._recording.IsPlaying) {
        mostCurrent._recording.CurTime = _nowmillis - mostCurrent._recording.StartTime;
        // Plays at most one track entry per tick, in map order. With StartTime 10000 and track
        // {0:"3", 500:"5,9"}, key 3 sounds at the first tick past 10000 and keys 5 and 9 at the
        // first tick past 10500.
        if (mostCurrent._recording.LastPlayedChord < mostCurrent._recording.Track.getSize()) {
            if (BA.ObjectToNumber(mostCurrent._recording.Track.GetKeyAt(mostCurrent._recording.LastPlayedChord))
                    < mostCurrent._recording.CurTime) {
                mostCurrent._recording.ToCheck = Regex.Split(",",
                        BA.ObjectToString(mostCurrent._recording.Track.GetValueAt(mostCurrent._recording.LastPlayedChord)));
                int lastNote = mostCurrent._recording.ToCheck.length - 1;
                for (int n = 0; n <= lastNote; n++) {
                    // Each stored index string is parsed as a number and used to pick the key
                    // whose sample id is played.
                    _soundpool.Play(mostCurrent._keys[(int) Double.parseDouble(mostCurrent._recording.ToCheck[n])].LID, 1.0F,
                            1.0F, 1, 0, 1.0F);
                }
                mostCurrent._recording.LastPlayedChord = mostCurrent._recording.LastPlayedChord + 1;
            }
        } else if (!_doloop) {
            mostCurrent._recording.IsPause = false;
            mostCurrent._recording.IsPlaying = false;
            mostCurrent._cprecbutton.SetBackgroundImageNew(mostCurrent._cprecordimg.getObject());
            mostCurrent._cpplaybutton.SetBackgroundImageNew(mostCurrent._cpplayimg.getObject());
        } else {
            mostCurrent._recording.LastPlayedChord = 0;
            mostCurrent._recording.StartTime = _nowmillis;
        }
        // blink the play button while playing
        if (mostCurrent._recording.LastImgUpdate + mostCurrent._recording.ImgTimeout < _nowmillis) {
            mostCurrent._recording.LastImgUpdate = _nowmillis;
            if (!mostCurrent._recording.ImgS) {
                mostCurrent._cpplaybutton.SetBackgroundImageNew(mostCurrent._cpisplayingimg.getObject());
                mostCurrent._recording.ImgS = true;
            } else {
                mostCurrent._cpplaybutton.SetBackgroundImageNew(mostCurrent._cpplayimg.getObject());
                mostCurrent._recording.ImgS = false;
            }
        }
    }
    // Down is cleared only for the visible range, which is the same range that presses and
    // refreshes use.
    int lastKey = _lastvisiblekey;
    for (int k = _firstvisiblekey; k <= lastKey; k++) {
        mostCurrent._keys[k].Down = false;
    }
    return "";
}

    /**
     * Runs _process_globals once per process and rethrows its checked exceptions as unchecked
     * ones.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

/**
 * Creates the objects kept for the whole process; the activity subs initialize and release them.
 */
public static String _process_globals() throws Exception {
    _soundpool = new SoundPoolWrapper();
    _maintimer = new Timer();
    return "";
}

/**
 * Clamps the key count to 5..20 and the offset to between count - 20 and 0, so the 20 white keys
 * always cover the screen width. It then sizes and places every key, its shadow and its label,
 * caches each key's X and X2 for hit-testing, and recomputes the visible range.
 */
public static String _layoutkeys() throws Exception {
    if (_wkonscreen > _maxkeysonscreen) {
        _wkonscreen = _maxkeysonscreen;
    }
    if (_wkonscreen < 5) {
        _wkonscreen = 5;
    }
    if (_globalwkx > 0.0) {
        _globalwkx = 0.0;
    }
    if (_globalwkx < _wkonscreen - 20) {
        _globalwkx = _wkonscreen - 20;
    }
    // Rounded up so the keys fill the width: 1280 px and 12 keys give 107 px, with black keys 74.9
    // wide and offset steps of 10.7.
    _whitekeywidth = Common.Ceil((double) Common.PerXToCurrent(100.0F, mostCurrent.activityBA) / _wkonscreen);
    _blackkeywidth = _whitekeywidth * 0.7;
    _blackkeyoffset = _whitekeywidth * 0.1;
    for (int i = 0; i <= 32; i++) {
        mostCurrent._curkey = mostCurrent._keys[i];
        if (mostCurrent._curkey.IsWhite) {
            mostCurrent._curkey.ImgV.setTop((int) _keystop);
            mostCurrent._curkey.ImgV.setLeft((int) (_globalwkx * _whitekeywidth + mostCurrent._curkey.Pos * _whitekeywidth));
            mostCurrent._curkey.ImgV.setHeight(Common.PerYToCurrent(70.0F, mostCurrent.activityBA));
            mostCurrent._curkey.ImgV.setWidth((int) _whitekeywidth);
        } else {
            mostCurrent._curkey.ImgV.setTop((int) _keystop);
            // For a black key with Pos 1 and Offset 1 at width 100 and scroll 0, the left edge is
            // 100 + 10 - 35 = 75, so the key spans 75 to 145.
            mostCurrent._curkey.ImgV.setLeft((int) (_globalwkx * _whitekeywidth + (_whitekeywidth * mostCurrent._curkey.Pos
                    + _blackkeyoffset * mostCurrent._curkey.Offset - _blackkeywidth / 2.0)));
            mostCurrent._curkey.ImgV.setHeight(Common.PerYToCurrent(35.0F, mostCurrent.activityBA));
            mostCurrent._curkey.ImgV.setWidth((int) _blackkeywidth);
        }
        // Shadow views fill the strip above the keys, from the top of the screen to _keystop,
        // lined up with their key.
        mostCurrent._curkey.ShadowImgV.setTop(0);
        mostCurrent._curkey.ShadowImgV.setLeft(mostCurrent._curkey.ImgV.getLeft());
        mostCurrent._curkey.ShadowImgV.setHeight((int) _keystop);
        mostCurrent._curkey.ShadowImgV.setWidth(mostCurrent._curkey.ImgV.getWidth());
        mostCurrent._curkey.LabelV.setTop(mostCurrent._curkey.ImgV.getTop());
        mostCurrent._curkey.LabelV.setLeft(mostCurrent._curkey.ImgV.getLeft());
        // A label is 1/0.7 times its key's height: a white key of 504 px, 70% of a 720 px screen,
        // gets a 720 px label.
        mostCurrent._curkey.LabelV.setHeight((int) (mostCurrent._curkey.ImgV.getHeight() / 0.7));
        mostCurrent._curkey.LabelV.setWidth(mostCurrent._curkey.ImgV.getWidth());
        mostCurrent._curkey.X = mostCurrent._curkey.ImgV.getLeft();
        mostCurrent._curkey.X2 = mostCurrent._curkey.ImgV.getLeft() + mostCurrent._curkey.ImgV.getWidth();
    }
    _findvisiblekeys();
    return "";
}

/**
 * Starts two white keys in, with C3 at the left edge, showing 7 keys on small screens and 12
 * otherwise; _smallscreen is set in _activity_create before _loadconfig can call this.
 */
public static String _setdefaults() throws Exception {
    _globalwkx = -2.0;
    if (_smallscreen) {
        _wkonscreen = 7;
        _layoutkeys();
    } else {
        _wkonscreen = 12;
        _layoutkeys();
    }
    return "";
}

// writes the map as "key/value" lines
public static String _writemapfile(Map map, String fileName, String dir) throws Exception {
    List list = new List();
    list.Initialize();
    int last = map.getSize() - 1;
    for (int i = 0; i <= last; i++) {
        list.Add(BA.ObjectToString(map.GetKeyAt(i)) + "/" + BA.ObjectToString(map.GetValueAt(i)));
    }
    File.WriteList(dir, fileName, list);
    return "";
}

/**
 * Writes the same four keys that _loadconfig requires, then writes the recording, which gives an
 * empty file when the track is empty.
 */
public static String _saveconfig() throws Exception {
    mostCurrent._config.Put("DoLoop", _doloop);
    mostCurrent._config.Put("WKOnScreen", _wkonscreen);
    mostCurrent._config.Put("ShowLabels", _showlabels);
    mostCurrent._config.Put("GlobalWKX", _globalwkx);
    File.WriteMap(File.getDirInternal(), "config.txt", mostCurrent._config);
    _writemapfile(mostCurrent._recording.Track, "recording.rec", File.getDirInternal());
    return "";
}

/**
 * Sets every key's label, not only the visible ones, and swaps the notes button image to match.
 */
public static String _setlabelsvisible(boolean visible) throws Exception {
    if (visible) {
        for (int i = 0; i <= 32; i++) {
            mostCurrent._keys[i].LabelV.setVisible(true);
        }
    } else {
        for (int i = 0; i <= 32; i++) {
            mostCurrent._keys[i].LabelV.setVisible(false);
        }
    }
    if (visible) {
        mostCurrent._cpinfobutton.SetBackgroundImageNew(mostCurrent._cpshownotesonimg.getObject());
    } else {
        mostCurrent._cpinfobutton.SetBackgroundImageNew(mostCurrent._cpshownotesoffimg.getObject());
    }
    return "";
}

// finds the first and last key that are at least partly on screen
public static String _findvisiblekeys() throws Exception {
    // Both ends are scanned in one loop. With scroll -2 and width 107, key 2 spans -107 to 0 and
    // is not counted, so key 3 (C3, 0 to 107) is the first visible key.
    _firstvisiblekey = -1;
    _lastvisiblekey = -1;
    for (int i = 0; i <= 32; i++) {
        if (_firstvisiblekey == -1 && mostCurrent._keys[i].X2 > 0) {
            _firstvisiblekey = i;
        }
        if (_lastvisiblekey == -1
                && mostCurrent._keys[32 - i].X < Common.PerXToCurrent(100.0F, mostCurrent.activityBA)) {
            _lastvisiblekey = 32 - i;
        }
    }
    return "";
}

/**
 * The ad view with its close button, the button's scaled image and the button's pixel size.
 */
public static class _t_adview {
    public AdViewWrapper AdV;
    public ButtonWrapper CloseButton;
    public CanvasWrapper.BitmapWrapper CloseButtonImg;
    public int CloseButtonSize;
    public boolean IsInitialized;

    public void Initialize() {
        IsInitialized = true;
        CloseButtonSize = 0;
        CloseButton = new ButtonWrapper();
        CloseButtonImg = new CanvasWrapper.BitmapWrapper();
        AdV = new AdViewWrapper();
    }

    @Override
    public String toString() {
        return BA.TypeToString(this, false);
    }
}

/**
 * Recording and playback state. Track maps milliseconds after StartTime to comma-separated key
 * indices. StartTime, PauseTime, CurTime and LastImgUpdate use the _nowmillis time base, and ImgS
 * is the blink state shared by the record and play buttons.
 */
public static class _t_recording {
    public int CurTime;
    public boolean ImgS;
    public int ImgTimeout;
    public boolean IsInitialized;
    public boolean IsPause;
    public boolean IsPlaying;
    public boolean IsRecording;
    public int LastImgUpdate;
    /**
     * Index of the next Track entry to play; playback compares it against the track size to detect
     * the end.
     */
    public int LastPlayedChord;
    public int PauseTime;
    public int StartTime;
    public String[] ToCheck;
    /**
     * Filled in time order while recording, so map order matches playback order; _readmapfile
     * rebuilds it with string keys.
     */
    public Map Track;

    public void Initialize() {
        IsInitialized = true;
        ImgS = false;
        PauseTime = 0;
        IsPause = false;
        LastPlayedChord = 0;
        IsPlaying = false;
        CurTime = 0;
        StartTime = 0;
        LastImgUpdate = 0;
        ImgTimeout = 0;
        ToCheck = new String[0];
        IsRecording = false;
        Track = new Map();
    }

    @Override
    public String toString() {
        return BA.TypeToString(this, false);
    }
}

/**
 * One piano key: its views, shared bitmaps, slot and black-key offset, sample and stream ids,
 * cached pixel bounds and per-tick press flags.
 */
public static class _t_key {
    /**
     * Set by _presskey and cleared at the end of every tick.
     */
    public boolean Down;
    public CanvasWrapper.BitmapWrapper DownImg;
    public boolean ImgS;
    public ImageViewWrapper ImgV;
    public boolean IsInitialized;
    public boolean IsWhite;
    public int LID;
    public LabelWrapper LabelV;
    public int Offset;
    public int PID;
    /**
     * True from the press that started the sample until a refresh finds the key up; it blocks
     * retriggering while held.
     */
    public boolean Playing;
    public int Pos;
    public CanvasWrapper.BitmapWrapper ShadowImg;
    public ImageViewWrapper ShadowImgV;
    public CanvasWrapper.BitmapWrapper UpImg;
    /**
     * X and X2 are the key image's left and right pixel edges, cached by _layoutkeys for
     * hit-testing and _findvisiblekeys.
     */
    public int X;
    public int X2;

    public void Initialize() {
        IsInitialized = true;
        LabelV = new LabelWrapper();
        ShadowImgV = new ImageViewWrapper();
        ImgV = new ImageViewWrapper();
        X = 0;
        X2 = 0;
        IsWhite = false;
        Playing = false;
        LID = 0;
        PID = 0;
        Down = false;
        ImgS = false;
        Offset = 0;
        Pos = 0;
        UpImg = new CanvasWrapper.BitmapWrapper();
        DownImg = new CanvasWrapper.BitmapWrapper();
        ShadowImg = new CanvasWrapper.BitmapWrapper();
    }

    @Override
    public String toString() {
        return BA.TypeToString(this, false);
    }
}
}
