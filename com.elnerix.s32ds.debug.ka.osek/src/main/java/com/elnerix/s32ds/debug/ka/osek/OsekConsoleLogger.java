package com.elnerix.s32ds.debug.ka.osek;

import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiImageResources;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Writes to one shared console named OSEK; the console and its stream are static and shared by all
 * instances.
 */
public class OsekConsoleLogger {
	public static final String OSEK_CONSOLE_NAME = "OSEK";
	private static MessageConsole m_console;
	private static MessageConsoleStream m_consoleStream;

	private static void CreateConsole() {
		// Get console manager for this plug-in.
		ConsolePlugin plugin = ConsolePlugin.getDefault();
	    IConsoleManager conMan = plugin.getConsoleManager();

	    // Do nothing if the OSEK console is already present.
	    IConsole [] consoles = conMan.getConsoles();
	    // Returns early if a console with that name is already registered, so a second one is
	    // never added.
	    for (int i=0; i<consoles.length; i++) {
	    	if (consoles[i].getName().equals(OSEK_CONSOLE_NAME)) {
	    		return;
	    	}
	    }

	    Image osekConsoleIcon = null;

	    try {
			// The icon is optional; if loading fails it stays null and the console is still
			// created.
			osekConsoleIcon = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OsekLogo);
		} catch (Exception e) {
			OsekPlugin.log(e);
		}

		m_console = new MessageConsole(OSEK_CONSOLE_NAME, ImageDescriptor.createFromImage(osekConsoleIcon));
		conMan.addConsoles(new IConsole[] {m_console});
		conMan.showConsoleView(m_console);

		m_consoleStream = m_console.newMessageStream();
	}

	/** Log the message to the console; create the console if needed.
	 * Synchronized on the class, as log is, for multiple thread protection.
	 */
	public void logMessage(String message) {
		synchronized (OsekConsoleLogger.class) {
			if(m_console == null) {
				CreateConsole();
			}
			try {
				DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
				m_consoleStream.println(String.format(OrtiGlobal.DEFAULT_LOG_MSG_FORMAT,  df.format(new Date()), message));
				m_consoleStream.flush();
			} catch (Exception e) {
				OsekPlugin.log(e);
			}
		}
	}

	/** Log the exception class name and the message to the console;
	 * create the console if needed. Failures go to the plug-in log.
	 * Synchronized for multiple thread protection.
	 */
	public static synchronized void log(final Exception exception, final String message) {
		if(m_console == null) {
			CreateConsole();
		}
		try {
			m_consoleStream.println(String.format("%s %s",  (exception.getClass().getSimpleName()), message));
			m_consoleStream.flush();
		} catch (Exception e) {
			OsekPlugin.log(e);
		}
	}

}
