// Stand-in for the AndEngine engine: frames, their durations and the loop count of an animation.
package org.andengine.entity.sprite;

public interface IAnimationData {
	public static final int LOOP_CONTINUOUS = -1;

	public long[] getFrameDurations();

	public int[] getFrames();

	/** 0 plays once; LOOP_CONTINUOUS loops forever. */
	public int getLoopCount();

	/** Total of one play, in nanoseconds. */
	public long getAnimationDuration();
}
