package com.elnerix.s32ds.debug.ka.osek;

import com.elnerix.system.browser.ui.IActionProvider;

import org.eclipse.ui.IActionBars;

/**
 * 
 * Action provider for the OSEK view.
 * 
 */
@SuppressWarnings("restriction")
public class OSEKActionProvider implements IActionProvider {

	/**
	 * Nothing is contributed to the view's toolbar or menus; the given action bars are left as
	 * they are.
	 */
	public void setActionBars(IActionBars actionBars) {
// This is intentionally left empty
	}

}
