// Stand-in for the AndEngine engine: a tiled sprite that steps through its tiles on its own updates.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Extends Sprite directly here, while AndEngine's AnimatedSprite extends TiledSprite, so
 * TiledSprite's members are absent.
 */
public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;
	private IAnimationData mAnimationData;
	private boolean mAnimationRunning;
	private long mAnimationNanos;
	private int mFrameIndex;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
		// pDrawType is ignored here; AndEngine passes it on to build the sprite's vertex buffer.
		this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public ITiledTextureRegion getTiledTextureRegion() {
		return (ITiledTextureRegion) this.mTextureRegion;
	}

	/** The current tile's region. */
	@Override
	public ITextureRegion getTextureRegion() {
		return getTiledTextureRegion().getTextureRegion(this.mCurrentTileIndex);
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		this.mCurrentTileIndex = pCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	public void animate(long[] pFrameDurations, int[] pFrames, int pLoopCount) {
		animate(new AnimationData(pFrameDurations, pFrames, pLoopCount));
	}

	/** Shows the first frame now; later frames follow on onUpdate. */
	public void animate(IAnimationData pAnimationData) {
		this.mAnimationData = pAnimationData;
		this.mAnimationNanos = 0;
		this.mFrameIndex = 0;
		this.mAnimationRunning = true;
		setCurrentTileIndex(pAnimationData.getFrames()[0]);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			this.mAnimationNanos += (long) (pSecondsElapsed * 1e9);
			long total = this.mAnimationData.getAnimationDuration();
			int loopCount = this.mAnimationData.getLoopCount();
			if (total <= 0 || (loopCount != IAnimationData.LOOP_CONTINUOUS && this.mAnimationNanos >= total * (loopCount + 1))) {
				this.mAnimationRunning = false;
			} else {
				long at = this.mAnimationNanos % total;
				long[] durations = this.mAnimationData.getFrameDurations();
				int frame = 0;
				while (at >= durations[frame] * 1000000L) {
					at -= durations[frame] * 1000000L;
					frame++;
				}
				if (frame != this.mFrameIndex) {
					this.mFrameIndex = frame;
					setCurrentTileIndex(this.mAnimationData.getFrames()[frame]);
				}
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
