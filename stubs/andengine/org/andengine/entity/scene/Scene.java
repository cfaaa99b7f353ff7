// Stand-in for the AndEngine engine: the root entity, with its own update handlers and touch listener.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private Background mBackground = new Background(0, 0, 0);
	private boolean mBackgroundEnabled = true;
	private IOnSceneTouchListener mOnSceneTouchListener;

	public Background getBackground() {
		return this.mBackground;
	}

	public void setBackground(Background pBackground) {
		this.mBackground = pBackground;
	}

	public void setBackgroundEnabled(boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pListener) {
		this.mOnSceneTouchListener = pListener;
	}

	/** Hands a touch (in camera coordinates) to the listener; false when there is none. */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// Only the listener is asked here; AndEngine's Scene first offers the touch to a child
		// scene and to registered touch areas.
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
