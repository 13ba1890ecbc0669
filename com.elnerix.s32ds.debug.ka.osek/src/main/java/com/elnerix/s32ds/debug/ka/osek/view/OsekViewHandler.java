/*
 * Opens the workbench view whose ID equals the ID of the command that triggered this handler, and
 * logs the error instead of throwing if the view cannot be created.
 */
package com.elnerix.s32ds.debug.ka.osek.view;

import com.elnerix.s32ds.debug.ka.osek.OsekConsoleLogger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class OsekViewHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		// The view ID is taken from the command ID, so each command bound to this handler must
		// share its view's ID.
		String viewId = event.getCommand().getId();

		if (viewId != null) {
			
			try {
				IWorkbenchPage activePage = window.getActivePage();
				
				if (activePage != null) {
					activePage.showView(viewId);
				}
			} catch (PartInitException pie) {
				OsekConsoleLogger.log(pie, String.format("Could not init %s", viewId));
			}
		}
		
		return null;
	}

}
