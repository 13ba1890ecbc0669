package com.elnerix.s32ds.debug.ka.osek.settings;

import com.elnerix.system.browser.ui.CWExceptionLogger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * This class creates the ORTI panel
 * 
 *
 */
public class ORTISettingsPanel extends Composite implements ModifyListener {
	@SuppressWarnings("unused")
	private boolean m_isInit; // saves if the panel is initialized
	public static final String ORTIPanelID = "ORTI settings";
	private Text m_ortiFileText;

	public static final String OsekAttrPrefix = "com.elnerix.debugger.ka.osek.";
	/**
	 * Resolves to "com.elnerix.debugger.ka.osek.ORTI_file"; OsekAttrPrefix must be declared
	 * above this line, or the static initializer would concatenate a null prefix.
	 */
	public static final String ORTI_file = OsekPrefix("ORTI_file");

	public static final String CWContributorIDAttr = "com.elnerix.cdt.debug.cw.osawareness.osContributorID";
	public static final String OSEKContributorID = "com.elnerix.debugger.ka.osek";

	public ORTISettingsPanel(Composite parent, int style) {
		super(parent, style);

		setLayout(new GridLayout());

		Group ortiGroup = new Group(this, SWT.SHADOW_IN);
		ortiGroup.setText("OSEK Run Time Interface description file");
		ortiGroup.setLayout(new GridLayout());
		ortiGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_ortiFileText = new Text(ortiGroup, SWT.BORDER);
		m_ortiFileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_ortiFileText.addModifyListener(this);

	}

	public void modifyText(ModifyEvent e) {
// This is intentionally left empty
	}

	private boolean validate() {
// This is intentionally left empty
		return true;
	}

	/**
	 * 
	 * @param attribute
	 *            name of the attribute
	 * 
	 * @return the attribute name with the Osek prefix
	 */
	public static String OsekPrefix(String attribute) {

		return OsekAttrPrefix + attribute;
	}

	/**
	 * 
	 * @return the panel id
	 */
	public String getPanelId() {
		return ORTIPanelID;
	}

	/**
	 * Check if the current panel should be used
	 * 
	 * @param config
	 *            launch configuration
	 * @return boolean to indicate if the panel is registered
	 */
	private boolean isOSEKPanelSelected(ILaunchConfiguration config) {
		boolean retVal = false;
		try {
			String val = config.getAttribute(CWContributorIDAttr, "");
			// Comparison is exact and case-sensitive; a missing attribute reads as "" and never
			// matches.
			if (val.equals(OSEKContributorID)) {
				retVal = true;
			}
		} catch (CoreException e) {
			CWExceptionLogger.log(e);
		}
		return retVal;
	}

	public void loadSettings(ILaunchConfiguration configuration) {
		try {
			m_ortiFileText.setText(configuration.getAttribute(ORTI_file, ""));
			// validate settings if ORTI is selected panel
			if (isOSEKPanelSelected(configuration)) {
				validate();
			}
		} catch (CoreException e) {
			CWExceptionLogger.log(e);
		}
		// Set even when reading failed, so the flag marks that loading was attempted, not that it
		// succeeded.
		m_isInit = true;
	}

	public void saveSettings(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(ORTI_file, m_ortiFileText.getText());
		// validate settings only if ORTI panel is selected
		if (isOSEKPanelSelected(configuration)) {
			validate();
		}
	}

	public static void setDefaultAttrs(ILaunchConfigurationWorkingCopy configuration) {
		// An empty string is the default, meaning no ORTI file is chosen.
		configuration.setAttribute(ORTI_file, "");
	}
}
