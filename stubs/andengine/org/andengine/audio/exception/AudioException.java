// Stand-in for the AndEngine engine: unchecked audio failure.
package org.andengine.audio.exception;

public class AudioException extends RuntimeException {
	public AudioException() {
	}

	public AudioException(String pMessage) {
		super(pMessage);
	}
}
