// Stand-in for the AndEngine engine: the sound manager (there is no sound device).
package org.andengine.audio.sound;

public class SoundManager {
}
