// Stand-in for the AndEngine engine: told when a TimerHandler's interval has passed.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	public void onTimePassed(TimerHandler pTimerHandler);
}
