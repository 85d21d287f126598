/*
 * Forwards each touch on a view to a B4A event sub with the pointer id, masked action and
 * coordinates, and keeps that MotionEvent so the getters can query every pointer while the sub
 * runs. SetOnTouchListener must be called before the getters, because lastevent stays null until a
 * touch arrives.
 */
package com.belletro.mymultitouch;

import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

@BA.ShortName("MyMultiTouch")
@BA.Version(1.0f)
@BA.Author("Alex Doe")
@BA.ActivityObject
public class MyMultiTouch {
	
	public int ACTION_DOWN=MotionEvent.ACTION_DOWN;
	public int ACTION_UP=MotionEvent.ACTION_UP;
	public int ACTION_MOVE=MotionEvent.ACTION_MOVE;
	public int ACTION_POINTER_DOWN=MotionEvent.ACTION_POINTER_DOWN;
	public int ACTION_POINTER_UP=MotionEvent.ACTION_POINTER_UP;
	
	public void LIBRARY_DOC() {
	}
	
	public void SetOnTouchListener(final BA ba,View view,String sub)
	{
		final String fsub=sub.toLowerCase();
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stored first so the getters below read this event while the sub it triggers
				// runs.
				lastevent=event;
				int action=event.getAction()&MotionEvent.ACTION_MASK;
				// The pointer index sits in the high bits: getAction() 0x0105 gives action 5
				// (pointer down) and index 1.
				int ptridx=(event.getAction()&MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT;
				int ptrid=event.getPointerId(ptridx);
				float X=-1;
				float Y=-1;
				if (ptridx>=0) {
					X=event.getX(ptridx);
					Y=event.getY(ptridx);
				}
				// the event sub decides whether the touch is consumed; a sub that returns no boolean does not
				return !ba.isActivityPaused() && Boolean.TRUE.equals(ba.raiseEvent(v, fsub, ptrid,action,X,Y));
			}
		});
	}
	
	private MotionEvent lastevent;
	
	public int GetPointerCount()
	{
		return lastevent.getPointerCount();
	}
	
	public int GetPointerID(int pointerindex) {
		return lastevent.getPointerId(pointerindex);
	}
	
	public float GetX (int pointerID) {
		// Takes a pointer id, not an index; an id that is not in the event yields -1.
		int ptridx=lastevent.findPointerIndex(pointerID);
		if (ptridx>=0) {
			return lastevent.getX(ptridx);
		} else {
			return -1;
		}
	}
	
	public float GetY (int pointerID) {
		int ptridx=lastevent.findPointerIndex(pointerID);
		if (ptridx>=0) {
			return lastevent.getY(ptridx);
		} else {
			return -1;
		}
	}
	
}
