// Stand-in for the AndEngine engine: a music track that keeps its state; released, it leaves its manager.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	private final MusicManager mMusicManager;

	public Music(MusicManager pMusicManager, String pAssetPath) {
		super(pAssetPath);
		this.mMusicManager = pMusicManager;
	}

	/**
	 * Use after release still works here; AndEngine throws MusicReleasedException.
	 */
	public void release() {
		this.stop();
		if (this.mMusicManager != null) {
			this.mMusicManager.remove(this);
		}
	}
}
