/*
 * Section whose per-session views are OsekObjectsView instances. All session tracking, switching
 * and listener handling comes from the base section.
 */
package com.elnerix.s32ds.debug.ka.osek.sections;

import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.view.AbstractOsekView;
import com.elnerix.s32ds.debug.ka.osek.view.OsekObjectsView;

import org.eclipse.swt.widgets.Composite;

public class ImplObjectsSection extends AbstractOsekSection {

    @Override
    protected AbstractOsekView CreateNewOsekView(Composite parent, int style, OrtiImplementation ortiIntf) {
        return new OsekObjectsView(parent, style, ortiIntf);
    }
}
