// Stand-in for the AndEngine engine: shared state of a sound or a music (there is no sound device).
package org.andengine.audio;

public abstract class BaseAudioEntity {
	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mLooping;
	private float mVolume = 1f;

	protected BaseAudioEntity(String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	/** The asset path it was created from (base path included). */
	public String getAssetPath() {
		return this.mAssetPath;
	}

	public void play() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setVolume(float pVolume) {
		this.mVolume = pVolume;
	}
}
