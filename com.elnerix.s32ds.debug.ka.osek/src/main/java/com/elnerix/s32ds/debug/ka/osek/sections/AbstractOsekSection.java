/*
 * Shows one OSEK view per DSF debug session, stacked so that only the view for the current input's
 * session is visible. Subclasses build each view through CreateNewOsekView. A view is made lazily
 * in setSectionInput, but only when an ORTI implementation exists for the context. It is stored by
 * session id and registered as a service event listener of that session. refresh and
 * setSectionInput update the visible view. debugContextChanged drops the view of a terminated
 * process, and dispose unregisters the listeners that remain. createControls must run before
 * setSectionInput or refresh, since both use the stack panel and layout it creates.
 */
package com.elnerix.s32ds.debug.ka.osek.sections;

import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementationManager;
import com.elnerix.s32ds.debug.ka.osek.view.AbstractOsekView;
import com.elnerix.system.browser.epl.AbstractSectionEpl;
import com.elnerix.system.browser.epl.TabbedWidgetFactoryEpl;
import com.elnerix.system.browser2.OSAwarenessData2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.Page;

//Abstract section of OSEK data
abstract public class AbstractOsekSection extends AbstractSectionEpl implements IDebugContextListener {

    /**
     * Its topControl is the view shown; it may refer to a view already disposed by
     * debugContextChanged.
     */
    protected StackLayout                    m_stackLayout;
    protected Composite                      m_stackPanel;
    /**
     * Keyed by DSF session id. Its key set is what dispose walks to unregister listeners, so a
     * view must be removed from here once its listener is dropped.
     */
    protected Map<String, AbstractOsekView> m_procToView = new HashMap<String, AbstractOsekView >();

    public AbstractOsekSection() {
        // Registered for the section's whole life; dispose removes it.
        DebugUITools.getDebugContextManager().addDebugContextListener(this);
    }

    @Override
    public void createControls(Composite parent, Page page)
    {
        super.createControls(parent, page);
        
        TabbedWidgetFactoryEpl widgetFactory = getWidgetFactory();
        Composite composite = widgetFactory.createFlatFormComposite(parent);
        final Color fborderColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
        // Draws a border inset from the client area: for a 100x50 area at 0,0 the rectangle starts
        // at (4,4) with size 91x42, so it ends 5 px from the right and 4 px from the bottom.
        composite.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                Composite composite = (Composite) e.widget;
                Rectangle b = composite.getClientArea();
                GC gc = e.gc;
                gc.setForeground(fborderColor);
                gc.drawRectangle(b.x + 5 - 1, b.y + 4, b.width - 10 + 1, b.height - 8);
            }
        });
        
        // The stack panel fills the bordered composite, shifted 1 px down and reaching 2 px past
        // its right edge.
        m_stackPanel = new Composite(composite, SWT.NONE);
        FormData fd = new FormData();
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 2);
        fd.top = new FormAttachment(0, 1);
        fd.bottom = new FormAttachment(100, 0);
        m_stackPanel.setLayoutData(fd);
        m_stackLayout = new StackLayout();
        // Nothing is shown until setSectionInput picks a view.
        m_stackLayout.topControl = null;
        m_stackPanel.setLayout(m_stackLayout);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The isDisposed check is needed because debugContextChanged can dispose the view that is
        // still the top control.
        if (m_stackLayout.topControl != null && !m_stackLayout.topControl.isDisposed()) {
            ((AbstractOsekView) m_stackLayout.topControl).updateView();
        }
    }

    @Override
    public void dispose() {
        DebugUITools.getDebugContextManager().removeDebugContextListener(this);
        // Each remaining session's listener is removed. These removals are queued on the session
        // executors and are not awaited.
        for (String sessionId : m_procToView.keySet()) {
            removeServiseListener(sessionId);
        }
        super.dispose();
    }

    @Override
    public Object getSectionInput() {
        return null;
    }

    /**
     * The returned control becomes a stack child and is cast back to AbstractOsekView in refresh,
     * so it must be a child of parent.
     */
    abstract protected AbstractOsekView CreateNewOsekView(Composite parent, int style, OrtiImplementation ortiIntf);

    @Override
    public void setSectionInput(OSAwarenessData2 input) {
        IRunControl.IExecutionDMContext context = input.getContext();
        // A null context leaves the shown view unchanged.
        if (context == null) return;
        AbstractOsekView view = m_procToView.get(context.getSessionId());
        if (view == null) {
            final OrtiImplementation ortii = OrtiImplementationManager.getDefault().getOrtiImpl(context);
            // Without an ORTI implementation no view is made and the previous view stays on top.
            if (ortii == null) {
                return;
            }
            view = CreateNewOsekView(m_stackPanel, SWT.NONE, ortii);
            // The view must be in the map before addServiseListener, which reads the listener from
            // it.
            m_procToView.put(context.getSessionId(), view);
            addServiseListener(context.getSessionId());
        } else {
            // Only an existing view is updated here; a new one relies on its own construction.
            view.updateView();
        }
        if (m_stackLayout.topControl != view) {
            // The old top is hidden only if it is still alive, since hiding a disposed control
            // would fail.
            if (m_stackLayout.topControl != null && !m_stackLayout.topControl.isDisposed()) {
                m_stackLayout.topControl.setVisible(false);
            }
            m_stackLayout.topControl = view;
            m_stackLayout.topControl.setVisible(true);
            // layout(false) re-lays out the children without flushing cached sizes.
            m_stackPanel.layout(false);
        }
    }

    /**
     * DSF requires listeners to be added on the session executor. If the session is gone nothing
     * happens, and if the executor rejects the task the listener is silently not added.
     */
    private void addServiseListener(final String sessionId) {
        final DsfSession session = DsfSession.getSession(sessionId);
        final Object listener =  m_procToView.get(sessionId);
        if (session != null) {
            try {
                session.getExecutor().execute(new DsfRunnable() {
                    public void run () {

                        session.addServiceEventListener(listener, null);
                       
                    }
                });
            } catch (RejectedExecutionException e) {
                
            }
        }
    }

    /** Unregisters the session's view as a DSF service event listener, on the session executor. */
    private void removeServiseListener(final String sessionId) {
        final DsfSession session = DsfSession.getSession(sessionId);
        // The listener is read now, before the runnable runs, so a caller may remove the map entry
        // right after this call.
        final Object listener = m_procToView.get(sessionId);
        if (session != null) {
            try {
                session.getExecutor().execute(new DsfRunnable() {
                    public void run () {
                        session.removeServiceEventListener(listener);
                    }
                });
            } catch (RejectedExecutionException e) {
            }
        }
    }

    @Override
    public void setActionBarsForTab(IActionBars actionBars) {
    }

    @Override
    public boolean shouldUseExtraSpace() {
        return true;
    }

    /**
     * Only a GdbLaunch selection yields a session id. If the current process has terminated, the
     * view for that session stops listening to it, is dropped from the map and disposed. With no
     * launch selected the lookup uses a null key and finds nothing.
     */
    @Override
    public void debugContextChanged(DebugContextEvent event) {
        String sessionId = null;
        // The current process is looked up independently of the event's selection.
        IProcess process = DebugUITools.getCurrentProcess();
        Object element = null;
        final ISelection selection = event.getContext();
        // sessionId stays null unless the first element of a non-empty structured selection is a
        // GdbLaunch.
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection ss = (IStructuredSelection) selection;
            if (!ss.isEmpty()) {
                element = ss.getFirstElement();
                if (element instanceof GdbLaunch) {
                    GdbLaunch launch = (GdbLaunch) element;
                    sessionId = launch.getSession().getId();
                }
            }
        }
        if (process != null && process.isTerminated()) {
            AbstractOsekView view = m_procToView.get(sessionId);
            if (view != null) {
                // This must come before the map removal, because removeServiseListener reads the
                // view from the map.
                removeServiseListener(sessionId);
                m_procToView.remove(sessionId);
                // The disposed view may still be the stack's top control; refresh and
                // setSectionInput guard for that.
                view.dispose();
            }
        }
    }
}
