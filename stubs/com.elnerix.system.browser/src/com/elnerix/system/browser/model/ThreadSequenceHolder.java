/*
 * Stand-in for the System Browser host's task table rows (the host is not to be had).
 */
package com.elnerix.system.browser.model;

import com.elnerix.system.browser2.ThreadInfo2;

import java.util.List;

public class ThreadSequenceHolder {
	private final List<ThreadInfo2> threads;

	public ThreadSequenceHolder(List<ThreadInfo2> threads) {
		this.threads = threads;
	}

	public List<ThreadInfo2> getThreads() {
		return threads;
	}
}
