// Stand-in for the Facebook SDK: the kinds of logging Settings can switch on.
package com.facebook;

public enum LoggingBehaviors {
	REQUESTS, INCLUDE_RAW_RESPONSES, CACHE
}
