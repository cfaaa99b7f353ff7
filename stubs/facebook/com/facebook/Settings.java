// Stand-in for the Facebook SDK settings: remembers which logging behaviours are on.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class Settings {
	private static final Set<LoggingBehaviors> behaviors = EnumSet.noneOf(LoggingBehaviors.class);

	public static synchronized void addLoggingBehavior(LoggingBehaviors behavior) {
		behaviors.add(behavior);
	}
}
