/*
 * Serves as a settings tab whose content is a newly built ORTI settings panel, labelled "ORTI
 * Settings".
 */
package com.elnerix.s32ds.debug.ka.osek.settings;

import org.eclipse.swt.widgets.Composite;

/**
 * 
 * OSEK Settings Tab Panel
 * 
 *
 */
@SuppressWarnings("restriction")
public class OsekSettingsTab  {
	


	/**
	 * Each call creates a new panel as a child of the given parent.
	 */
	public Composite createContent(Composite parent, int style) {
		return new ORTISettingsPanel(parent, style);
	}
	

	public String getDisplayName() {
		return "ORTI Settings";
	}


}
