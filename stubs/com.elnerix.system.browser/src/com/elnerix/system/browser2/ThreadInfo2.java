/*
 * Stand-in for the System Browser host's task row (the host is not to be had): name, state and
 * extra columns by key.
 */
package com.elnerix.system.browser2;

import java.util.Map;

public class ThreadInfo2 {
	private final String name;
	private final String state;
	private final Map<String, String> extendedInfo;

	public ThreadInfo2(String name, String state, Map<String, String> extendedInfo) {
		this.name = name;
		this.state = state;
		this.extendedInfo = extendedInfo;
	}

	public String getName() {
		return name;
	}

	public String getState() {
		return state;
	}

	public Map<String, String> getExtendedInfo() {
		return extendedInfo;
	}
}
