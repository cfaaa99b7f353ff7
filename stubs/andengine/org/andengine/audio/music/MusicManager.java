// Stand-in for the AndEngine engine: keeps the musics made by MusicFactory.
package org.andengine.audio.music;

import java.util.ArrayList;
import java.util.List;

public class MusicManager {
	private final List<Music> mMusics = new ArrayList<Music>();

	public void add(Music pMusic) {
		this.mMusics.add(pMusic);
	}

	public void remove(Music pMusic) {
		this.mMusics.remove(pMusic);
	}

	public List<Music> getMusics() {
		return this.mMusics;
	}
}
