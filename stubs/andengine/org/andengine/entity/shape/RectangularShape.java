// Stand-in for the AndEngine engine: an entity with a width and a height.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;

/**
 * Concrete here, while AndEngine's RectangularShape is abstract.
 */
public class RectangularShape extends Entity {
	protected float mWidth;
	protected float mHeight;

	public RectangularShape(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(float pHeight) {
		this.mHeight = pHeight;
	}

	public void setSize(float pWidth, float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}
}
