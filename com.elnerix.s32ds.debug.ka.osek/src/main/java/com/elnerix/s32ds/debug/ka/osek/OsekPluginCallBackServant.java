package com.elnerix.s32ds.debug.ka.osek;

import com.elnerix.s32ds.debug.ka.osek.implementation.OsekPluginCallBackPOA;
import com.elnerix.system.browser.ui.CWExceptionLogger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.omg.CORBA.StringHolder;

/**
 * 
 * OsekPluginCallback servant class
 * Log messages here
 *
 */
public class OsekPluginCallBackServant extends OsekPluginCallBackPOA {
	OsekConsoleLogger m_logger = null;
	
	/**
	 * This method reads the attribute for the specified launch configuration
	 * @param launchConfigurationName name of the launch configuration
	 * @param attribute is the full name of a launch configuration attribute
	 * @param out_value Get value of attribute
	 * @return true if found the attribute, otherwise false
	 */
	public boolean getLCSetting(String launchConfigurationName, String attribute, StringHolder out_value) {
		boolean retVal = false;
		ILaunchManager lcmanager = DebugPlugin.getDefault().getLaunchManager();

		// The holder is reset first so callers never read a value left over from an earlier call.
		out_value.value = "";
		if (lcmanager != null) {
			try {
				// Every configuration is scanned without stopping, so if several names match
				// ignoring case, the last match's value is returned.
				for (ILaunchConfiguration lc : lcmanager.getLaunchConfigurations()) {
					if (lc.getName().equalsIgnoreCase(launchConfigurationName)) {
						// A match that lacks the attribute yields the literal "error" and still
						// returns true, so callers must check the value as well as the result.
						out_value.value = lc.getAttribute(attribute, "error");
				
						retVal = true;
					}
				}
			} catch (CoreException e) {
				CWExceptionLogger.log(e);
			}
		}
		return retVal;
	}

	/**
	 * Writes the message to the OSEK log console
	 */
	public synchronized void logMessage(String message) {
		// The console is fetched lazily on the first message; synchronized keeps concurrent
		// callers from racing on this field.
		if (m_logger == null){
			m_logger = OsekPlugin.getDefault().getOsekLogConsole();
		}
		m_logger.logMessage(message);
	}

	public void closeSession(int sessionID) {
	}

}
