/*
 * Lays out an OSEK debug view as two panels split by a draggable vertical sash, with subclasses
 * supplying both panels and the refresh logic. Debug run-control events reach the annotated
 * handlers. A suspend caused by a breakpoint or step schedules one reusable UI job. A suspend
 * caused by a signal first sets a flag so that the job waits 50 ms before refreshing. The job
 * calls doUpdateCurrentView on the UI thread and declines to start while an earlier run is still
 * executing, while resume and exit events only set fields.
 */
package com.elnerix.s32ds.debug.ka.osek.view;

import com.elnerix.s32ds.debug.ka.osek.OsekPlugin;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.ui.progress.UIJob;

public abstract class AbstractOsekView extends Composite{

	protected Sash m_sash;
	protected OrtiImplementation m_ortii;
	protected UIJob m_updateViewUIJob;
	
	/**
	 * Allocated once on the default display and shared with OrtiItemDetailsView as its text
	 * background.
	 */
	public final static Color BACKGROUND_COLOR = new Color(Display.getDefault(), 255, 255, 225);
	
	/**
	 * The sash must exist before the panels because their form attachments refer to it; the
	 * abstract panel factories run inside this superclass constructor, before subclass field
	 * initializers.
	 */
	public AbstractOsekView(Composite parent, int style, OrtiImplementation ortii) {
		super(parent, style);
		m_ortii = ortii;
	
		this.setLayout(new FormLayout());

		m_sash = new Sash(this, SWT.VERTICAL);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		// The sash starts at 15% of the view's width.
		data.left = new FormAttachment(15, 0);
		m_sash.setLayoutData(data);
		m_sash.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				FormData data = (FormData) m_sash.getLayoutData();
				// Dragging moves the sash to the absolute pixel e.x, but the parent is laid out
				// again only on mouse-up.
				data.left = new FormAttachment(0, e.x);
			}
		});
		m_sash.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseUp(MouseEvent e) {
				m_sash.getParent().layout();
				
			}
			
		});
		Composite panel = createLeftSidePanel();
		data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(m_sash, 0);
		panel.setLayoutData(data);

		panel = createRightSidePanel();
		data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		data.left = new FormAttachment(m_sash, 0);
		data.right = new FormAttachment(100, 0);
		panel.setLayoutData(data);
			
		m_sash.pack();

		m_updateViewUIJob = createUpdateUIJob();
		
	}
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		layout();
		Point p = getParent().getSize();
		// The hints are ignored: a 500x300 parent yields 480x300.
		return new Point (p.x - 20 , p.y);
	}
	
	private UIJob createUpdateUIJob() {
		UIJob job = new UIJob("Update current view") {

			// Set only for the duration of doUpdateCurrentView, so shouldRun rejects a scheduled
			// run that would overlap it.
			private boolean busy = false;

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (isDisposed() == false) {
					if (delayedUpdate)
					{
						delayedUpdate = false;
						try {
							// This sleep blocks the UI thread for 50 ms after a signal suspend.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							OsekPlugin.log(e);
						}
						
					}
					this.busy = true;
					doUpdateCurrentView();
					this.busy = false;
				}
				return Status.OK_STATUS;
			}

			@Override
			public boolean shouldRun() {
				return this.busy == false;
			}
		};
		job.setSystem(true);
		return job;
	}
	
	protected abstract Composite createLeftSidePanel();
	protected abstract Composite createRightSidePanel();

	
	public void updateView() {
		synchronized (m_updateViewUIJob) {
			m_updateViewUIJob.schedule();
		}

	}
	
	protected abstract void doUpdateCurrentView();
	
	boolean exit = false;
	boolean delayedUpdate = false;
	protected boolean m_resumed = false;


	@DsfServiceEventHandler
	public void handleEvent(IRunControl.IExitedDMEvent e) {
		exit = true;
	}

	@DsfServiceEventHandler
	public void handleEvent(IRunControl.IResumedDMEvent e) {
		m_resumed = true;
	}

	@DsfServiceEventHandler
	public void handleEvent(IRunControl.ISuspendedDMEvent e) {
		m_resumed = false;
		//update the data when the run control changes
		IRunControl.StateChangeReason scr = e.getReason();
		// Any other suspend reason leaves the view unrefreshed.
		if (scr == IRunControl.StateChangeReason.SIGNAL) {
			delayedUpdate = true;
			updateView();

		} else if (scr == IRunControl.StateChangeReason.BREAKPOINT ||
				scr == IRunControl.StateChangeReason.STEP) 
		{
			updateView();
		}
		

	}
	
	public void dispose() {
		super.dispose();
	}
	

}
