// Stand-in for the AndEngine engine: use of a released music.
package org.andengine.audio.music.exception;

import org.andengine.audio.exception.AudioException;

public class MusicReleasedException extends AudioException {
}
