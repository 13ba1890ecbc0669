/*
 * Stand-in for the System Browser host's action provider type (the host is not to be had): a
 * contributor that may fill the view's action bars.
 */
package com.elnerix.system.browser.ui;

import org.eclipse.ui.IActionBars;

public interface IActionProvider {
	void setActionBars(IActionBars actionBars);
}
