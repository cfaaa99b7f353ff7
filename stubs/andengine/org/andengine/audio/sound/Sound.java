// Stand-in for the AndEngine engine: a sound effect that only keeps its state.
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
	public Sound(String pAssetPath) {
		super(pAssetPath);
	}
}
