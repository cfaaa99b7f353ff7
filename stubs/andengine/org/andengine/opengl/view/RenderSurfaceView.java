// Stand-in for the AndEngine engine: the game's view; sized by the resolution policy, turns touches into scene touches.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(Context pContext) {
		super(pContext);
	}

	public void setRenderer(Engine pEngine) {
		this.mEngine = pEngine;
	}

	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		this.mEngine.getEngineOptions().getResolutionPolicy().onMeasure(this, pWidthMeasureSpec, pHeightMeasureSpec);
	}

	public void setMeasuredDimensionProxy(int pMeasuredWidth, int pMeasuredHeight) {
		setMeasuredDimension(pMeasuredWidth, pMeasuredHeight);
	}

	/** Scales the view position to the camera and hands it to the scene's touch listener. */
	@Override
	public boolean onTouchEvent(MotionEvent pEvent) {
		Scene scene = this.mEngine.getScene();
		if (scene != null) {
			Camera camera = this.mEngine.getCamera();
			float x = camera.getXMin() + pEvent.getX() * camera.getWidth() / getWidth();
			float y = camera.getYMin() + pEvent.getY() * camera.getHeight() / getHeight();
			scene.onSceneTouchEvent(new TouchEvent(pEvent.getActionMasked(), x, y));
		}
		return true;
	}
}
