/*
 * Section whose per-session views are OsekTraceView instances. All other behaviour comes from the
 * base section, except aboutToBeHidden, which does nothing.
 */
package com.elnerix.s32ds.debug.ka.osek.sections;

import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.view.AbstractOsekView;
import com.elnerix.s32ds.debug.ka.osek.view.OsekTraceView;

import org.eclipse.swt.widgets.Composite;

public class AttributeTraceSection extends AbstractOsekSection {

    @Override
    protected AbstractOsekView CreateNewOsekView(Composite parent, int style, OrtiImplementation ortiIntf) {
        return new OsekTraceView(parent, style, ortiIntf);
    }

    @Override
    public void aboutToBeHidden() {
        
    }
}
