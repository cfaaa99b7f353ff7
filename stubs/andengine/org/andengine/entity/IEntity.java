// Stand-in for the AndEngine engine: a node of the scene tree.
package org.andengine.entity;

public interface IEntity {
	public IEntity getParent();

	public void setParent(IEntity pEntity);

	public boolean hasParent();

	public void attachChild(IEntity pEntity) throws IllegalStateException;

	public boolean detachChild(IEntity pEntity);

	public int getChildCount();

	public IEntity getChildByIndex(int pIndex);

	public float getX();

	public float getY();

	public void setX(float pX);

	public void setY(float pY);

	public void setPosition(float pX, float pY);

	/** Position of a local point in the scene (parent offsets summed; rotation is ignored). */
	public float[] convertLocalToSceneCoordinates(float pX, float pY);

	public boolean isVisible();

	public void setVisible(boolean pVisible);

	public float getAlpha();

	public void setAlpha(float pAlpha);

	public void setIgnoreUpdate(boolean pIgnoreUpdate);

	public void onUpdate(float pSecondsElapsed);
}
