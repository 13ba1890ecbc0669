/*
 * Stand-in for the System Browser host's section base class (the host is not to be had): one tab of
 * the view, built once and given each new input.
 */
package com.elnerix.system.browser.epl;

import com.elnerix.system.browser2.OSAwarenessData2;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.Page;

public abstract class AbstractSectionEpl {
	private final TabbedWidgetFactoryEpl widgetFactory = new TabbedWidgetFactoryEpl();

	public void createControls(Composite parent, Page page) {
	}

	public TabbedWidgetFactoryEpl getWidgetFactory() {
		return widgetFactory;
	}

	public abstract void setSectionInput(OSAwarenessData2 input);

	public abstract Object getSectionInput();

	public void refresh() {
	}

	public void aboutToBeHidden() {
	}

	public void setActionBarsForTab(IActionBars actionBars) {
	}

	public boolean shouldUseExtraSpace() {
		return false;
	}

	public void dispose() {
	}
}
