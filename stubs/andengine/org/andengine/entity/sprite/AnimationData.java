// Stand-in for the AndEngine engine: plain animation data.
package org.andengine.entity.sprite;

public class AnimationData implements IAnimationData {
	private final long[] mFrameDurations;
	private final int[] mFrames;
	private final int mLoopCount;

	/** Durations are in milliseconds. */
	public AnimationData(long[] pFrameDurations, int[] pFrames, int pLoopCount) {
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mLoopCount = pLoopCount;
	}

	@Override
	public long[] getFrameDurations() {
		return this.mFrameDurations;
	}

	@Override
	public int[] getFrames() {
		return this.mFrames;
	}

	@Override
	public int getLoopCount() {
		return this.mLoopCount;
	}

	@Override
	public long getAnimationDuration() {
		long total = 0;
		for (long millis : this.mFrameDurations) {
			total += millis;
		}
		return total * 1000000L;
	}
}
