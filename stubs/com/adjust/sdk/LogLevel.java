// Stand-in for the Adjust SDK 4.x's LogLevel: the one level R2AJ selects.
package com.adjust.sdk;

public enum LogLevel {
	VERBOSE
}
