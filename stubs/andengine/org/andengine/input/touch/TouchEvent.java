// Stand-in for the AndEngine engine: a touch in camera coordinates (actions are MotionEvent.ACTION_*).
package org.andengine.input.touch;

import android.view.MotionEvent;

/**
 * Keeps no pointer id or MotionEvent; AndEngine's TouchEvent offers getPointerID and
 * getMotionEvent.
 */
public class TouchEvent {
	private final int mAction;
	private final float mX;
	private final float mY;

	public TouchEvent(int pAction, float pX, float pY) {
		this.mAction = pAction;
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public boolean isActionDown() {
		return this.mAction == MotionEvent.ACTION_DOWN;
	}

	public boolean isActionMove() {
		return this.mAction == MotionEvent.ACTION_MOVE;
	}

	public boolean isActionUp() {
		return this.mAction == MotionEvent.ACTION_UP;
	}

	public boolean isActionCancel() {
		return this.mAction == MotionEvent.ACTION_CANCEL;
	}

	public boolean isActionOutside() {
		return this.mAction == MotionEvent.ACTION_OUTSIDE;
	}
}
