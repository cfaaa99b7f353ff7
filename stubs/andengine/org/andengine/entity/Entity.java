// Stand-in for the AndEngine engine: a tree node with position, visibility, colour and rotation.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.util.GLState;

public class Entity implements IEntity {
	/** Made on the first attachChild. */
	protected List<IEntity> mChildren;
	protected IEntity mParent;
	protected float mX;
	protected float mY;
	protected boolean mVisible = true;
	protected boolean mIgnoreUpdate;
	protected float mRed = 1f;
	protected float mGreen = 1f;
	protected float mBlue = 1f;
	protected float mAlpha = 1f;
	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;

	public Entity() {
	}

	public Entity(float pX, float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(IEntity pEntity) {
		this.mParent = pEntity;
	}

	@Override
	public boolean hasParent() {
		return this.mParent != null;
	}

	@Override
	public void attachChild(IEntity pEntity) throws IllegalStateException {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		if (this.mChildren == null) {
			this.mChildren = new ArrayList<IEntity>();
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(IEntity pEntity) {
		if (this.mChildren == null || !this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	@Override
	public int getChildCount() {
		return this.mChildren == null ? 0 : this.mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(int pIndex) {
		return this.mChildren.get(pIndex);
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setX(float pX) {
		this.mX = pX;
	}

	@Override
	public void setY(float pY) {
		this.mY = pY;
	}

	@Override
	public void setPosition(float pX, float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	/**
	 * Only position offsets are summed here; AndEngine applies each ancestor's full
	 * transformation, rotation and scale included.
	 */
	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		float x = pX + this.mX;
		float y = pY + this.mY;
		for (IEntity p = this.mParent; p != null; p = p.getParent()) {
			x += p.getX();
			y += p.getY();
		}
		return new float[] { x, y };
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(float pRed, float pGreen, float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setRotation(float pRotation) {
		this.mRotation = pRotation;
	}

	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	@Override
	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		this.mIgnoreUpdate = pIgnoreUpdate;
	}

	/** Skipped, with the whole subtree, when the entity ignores updates. */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (!this.mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Only children are updated here; AndEngine's Entity also runs the entity's own registered
	 * update handlers and entity modifiers before its children.
	 */
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (this.mChildren != null) {
			for (IEntity child : new ArrayList<IEntity>(this.mChildren)) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/** Drawing hook; never called, since nothing is drawn. */
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
	}
}
