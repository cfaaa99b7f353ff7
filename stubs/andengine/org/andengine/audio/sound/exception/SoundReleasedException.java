// Stand-in for the AndEngine engine: use of a released sound.
package org.andengine.audio.sound.exception;

import org.andengine.audio.exception.AudioException;

public class SoundReleasedException extends AudioException {
}
