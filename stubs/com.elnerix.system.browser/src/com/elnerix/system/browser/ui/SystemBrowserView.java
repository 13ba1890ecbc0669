/*
 * Stand-in for the System Browser view (the host is not to be had): for the OS awareness data
 * handed to it, shows the contributed label, the task table and one tab per contributed section,
 * and hands its action bars to the contributed action provider.
 */
package com.elnerix.system.browser.ui;

import com.elnerix.system.browser.epl.AbstractSectionEpl;
import com.elnerix.system.browser.model.ThreadSequenceHolder;
import com.elnerix.system.browser2.ISimpleTableDataProvider2;
import com.elnerix.system.browser2.OSAwarenessData2;
import com.elnerix.system.browser2.ThreadInfo2;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

public class SystemBrowserView extends ViewPart {
	public static final String ID = "com.elnerix.system.browser.view";
	private static final String OS_AWARENESS = "com.elnerix.system.browser.osAwareness";
	private static final String PRIORITY_KEY = "task.priority";

	private Composite parent;
	private CLabel label;
	private Table taskTable;
	private CTabFolder tabs;
	private ILabelProvider labelProvider;
	private ISimpleTableDataProvider2 taskProvider;
	private final List<AbstractSectionEpl> sections = new ArrayList<>();

	@Override
	public void createPartControl(Composite parent) {
		this.parent = parent;
		parent.setLayout(new GridLayout());
		label = new CLabel(parent, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		taskTable = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		taskTable.setHeaderVisible(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		data.heightHint = 90;
		taskTable.setLayoutData(data);
		for (String title : new String[] { "Name", "State", "Priority" }) {
			TableColumn column = new TableColumn(taskTable, SWT.LEFT);
			column.setText(title);
			column.setWidth(160);
		}
		tabs = new CTabFolder(parent, SWT.BORDER);
		tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(OS_AWARENESS)) {
			try {
				switch (element.getName()) {
				case "labelProvider":
					labelProvider = (ILabelProvider) element.createExecutableExtension("class");
					break;
				case "actionProvider":
					((IActionProvider) element.createExecutableExtension("class")).setActionBars(getViewSite().getActionBars());
					break;
				case "taskTableProvider":
					taskProvider = (ISimpleTableDataProvider2) element.createExecutableExtension("class");
					break;
				case "section":
					AbstractSectionEpl section = (AbstractSectionEpl) element.createExecutableExtension("class");
					CTabItem item = new CTabItem(tabs, SWT.NONE);
					item.setText(element.getAttribute("label"));
					Composite page = new Composite(tabs, SWT.NONE);
					page.setLayout(new FillLayout());
					section.createControls(page, null);
					item.setControl(page);
					sections.add(section);
					break;
				}
			} catch (CoreException e) {
				CWExceptionLogger.log(e);
			}
		}
		if (tabs.getItemCount() > 0) {
			tabs.setSelection(0);
		}
	}

	/** Shows the label, the task rows and the sections for the given data. */
	public void setInput(OSAwarenessData2 input) {
		if (labelProvider != null) {
			label.setText(labelProvider.getText(input));
			label.setImage(labelProvider.getImage(input));
		}
		taskTable.removeAll();
		ThreadSequenceHolder holder = taskProvider == null ? null : taskProvider.getThreadSequenceHolder(input.getContext());
		if (holder != null) {
			for (ThreadInfo2 thread : holder.getThreads()) {
				new TableItem(taskTable, SWT.NONE).setText(new String[] { thread.getName(), thread.getState(),
						thread.getExtendedInfo().getOrDefault(PRIORITY_KEY, "") });
			}
		}
		for (AbstractSectionEpl section : sections) {
			section.setSectionInput(input);
			section.refresh();
		}
		parent.layout(true, true);
	}

	public String getLabelText() {
		return label.getText();
	}

	public Table getTaskTable() {
		return taskTable;
	}

	@Override
	public void setFocus() {
		tabs.setFocus();
	}

	@Override
	public void dispose() {
		sections.forEach(AbstractSectionEpl::dispose);
		super.dispose();
	}
}
