// Stand-in for the AndEngine engine: unchecked audio failure.
package org.andengine.audio.exception;

public class AudioException extends RuntimeException {
}
