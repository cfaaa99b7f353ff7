// Stand-in for the AndEngine engine: a music track that only keeps its state.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	public Music(String pAssetPath) {
		super(pAssetPath);
	}
}
