/*
 * Draws its children only inside a width by height rectangle at the layer's position, using the GL
 * scissor test, and scrolls them by a pan offset. pan moves every attached child by the change in
 * offset, and attachChild shifts each new child by the current offset so it lines up with children
 * attached earlier.
 */
package com.garbelio.lib.render;

import android.opengl.GLES20;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.opengl.util.GLState;

public class ClipLayer extends Entity {
	protected int width;
	protected int height;
	
	
	private boolean clipEnabled;
	private int counter = 0;
	private int xPan;
	private int yPan;

	public ClipLayer(int pX, int pY, int width, int height) {
		 super(pX, pY);
		 this.width = width;
		 this.height = height;
		 this.clipEnabled = true;
	}

	@Override
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
		if(this.clipEnabled){
			pGLState.enableScissorTest();
			
			int[] results = new int[4]; 
			// The viewport height is read each frame for the Y flip: with height 480, mY 100 and a
			// 200 tall layer, the scissor starts at y 180. The layer's own mX and mY are used as
			// pixel coordinates.
			GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, results, 0);

			// GL scissor origin is bottom-left, so flip Y against the viewport height
			GLES20.glScissor((int)(this.mX), (int)(results[3] - this.mY - this.height), this.width, this.height);
		}	
			
		super.onManagedDraw(pGLState, pCamera);
		if(this.clipEnabled){
			// Scissoring ends once the children are drawn, so anything drawn after this layer is
			// not clipped.
			pGLState.disableScissorTest();
		}
	}
	
	@Override
	public void attachChild(IEntity pEntity) throws IllegalStateException {
		 // With the pan at 50, a child attached at x 100 lands at 50, where it would be if it had
		 // been attached before the pan.
		 pEntity.setX(pEntity.getX() - this.xPan);
		 pEntity.setY(pEntity.getY() - this.yPan);
		 super.attachChild(pEntity);
	}
	
	public void pan(int x, int y){
		if(this.mChildren != null){
			// Panning from 0 to 30 gives a diff of -30, moving every child 30 to the left.
			int xDiff = this.xPan - x;
			int yDiff = this.yPan - y;
			
			this.xPan = x;
			this.yPan = y;
			float currentX, currentY;
			
			for(int i=0; i < this.mChildren.size(); i++){
				IEntity child = this.mChildren.get(i);
				
				currentX = child.getX();
				currentY = child.getY();
				
				child.setX(xDiff + currentX);
				child.setY(yDiff + currentY);								
			}
		}
	
	}

	public boolean isClipEnabled() {
		return clipEnabled;
	}

	public void setClipEnabled(boolean clipEnabled) {
		this.clipEnabled = clipEnabled;
	}
	
	public int getXPan(){
		return this.xPan;
	}
	
	public int getYPan(){
		return this.yPan;
	}
	
}
