/*
 * Stand-in for the System Browser host's widget factory (the host is not to be had).
 */
package com.elnerix.system.browser.epl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class TabbedWidgetFactoryEpl {
	public Composite createFlatFormComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());
		return composite;
	}
}
