package com.elnerix.s32ds.debug.ka.osek.example;

import com.elnerix.s32ds.debug.ka.osek.settings.ORTISettingsPanel;
import com.elnerix.s32ds.debug.ka.osek.settings.OsekSettingsTab;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Does the debugger's part in the launch dialog: the GDB hardware debugging configurations get one
 * tab that hosts the plug-in's ORTI settings.
 */
public class ExampleTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// This one tab is all the dialog shows, in every mode.
		setTabs(new ILaunchConfigurationTab[] { new OrtiTab() });
	}

	private static class OrtiTab extends AbstractLaunchConfigurationTab {
		private final OsekSettingsTab tab = new OsekSettingsTab();
		private ORTISettingsPanel panel;

		@Override
		public void createControl(Composite parent) {
			// createContent must give an ORTISettingsPanel whose first child's first child is the
			// field watched below; any other layout throws or watches the wrong widget.
			panel = (ORTISettingsPanel) tab.createContent(parent, SWT.NONE);
			// the panel's own modifyText is empty, so the tab tells the dialog when its field changes
			((Composite) panel.getChildren()[0]).getChildren()[0].addListener(SWT.Modify, e -> updateLaunchConfigurationDialog());
			setControl(panel);
		}

		@Override
		public String getName() {
			return tab.getDisplayName();
		}

		@Override
		public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
			ORTISettingsPanel.setDefaultAttrs(configuration);
		}

		@Override
		public void initializeFrom(ILaunchConfiguration configuration) {
			// panel is set in createControl, which the dialog runs first; called before it, this
			// throws NullPointerException.
			panel.loadSettings(configuration);
		}

		@Override
		public void performApply(ILaunchConfigurationWorkingCopy configuration) {
			panel.saveSettings(configuration);
		}
	}
}
