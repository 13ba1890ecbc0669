/*
 * Supplies the icon and the one-line label for an OS-awareness entry in a viewer. The icon is the
 * OSEK logo, loaded on first request and cached. The label joins the element's string form with
 * the ORTI implementation name and version. These come from the implementation manager for the
 * element's execution context. The listener methods and dispose do nothing, and isLabelProperty
 * always returns false, so a property change alone never triggers a relabel.
 */
package com.elnerix.s32ds.debug.ka.osek.controller;

import com.elnerix.s32ds.debug.ka.osek.OsekPlugin;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementationManager;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiImageResources;
import com.elnerix.system.browser.model.OSAwarenessData;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class OSEKLabelProvider implements ILabelProvider {
    private Image                  fOsekLabelImage;
    private static final String    OSEK_LABEL_FORMAT = "Application:%1$s, Implementation:%2$s (%3$s)"; //$NON-NLS-1$
    @Override
    public Image getImage(Object element) {
        // If loading throws, the error is logged and the field stays null, so every later call
        // tries the load again.
        if ( fOsekLabelImage == null ) {
            try {
                fOsekLabelImage = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OsekLogo);
            } catch (Exception ex) {
                OsekPlugin.log(ex);
            }
        }
        return fOsekLabelImage;
    }

    @Override
    public String getText(Object element) {
        String version = "Unknown"; //$NON-NLS-1$
        String implName = "Unknown"; //$NON-NLS-1$
        IRunControl.IExecutionDMContext context = null;

        if ( element instanceof OSAwarenessData ) {
            context = ((OSAwarenessData)element).getContext();
            // A null result means no ORTI implementation is registered for this context, and the
            // code falls through to the blank label.
            OrtiImplementation ortii = OrtiImplementationManager.getDefault().getOrtiImpl(context);
            if (ortii != null) {
                version = ortii.getVersion();
                // A null or empty version is shown as "Unknown", so the label never contains
                // "null" or empty parentheses.
                if ( version == null || version.length() == 0 )
                    version = "Unknown"; //$NON-NLS-1$
                implName = ortii.getImplementationName();
                if ( implName == null || implName.length() == 0 )
                    implName = "Unknown"; //$NON-NLS-1$
                
                // For example, element text "App1", name "K1" and version "2.2" give
                // "Application:App1, Implementation:K1 (2.2)".
                return String.format(OSEK_LABEL_FORMAT, element.toString(), implName, version);
            }
        }
        
        // Returned both for other element types and when no implementation is found.
        return " "; //$NON-NLS-1$
    }

    @Override
    public void addListener(ILabelProviderListener listener) {        
    }

    @Override
    public void dispose() {        
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

}
