/*
 * Stand-in for CDT's DSF runnable (CDT is on no reachable registry): work for a session's executor.
 */
package org.eclipse.cdt.dsf.concurrent;

public abstract class DsfRunnable implements Runnable {
}
