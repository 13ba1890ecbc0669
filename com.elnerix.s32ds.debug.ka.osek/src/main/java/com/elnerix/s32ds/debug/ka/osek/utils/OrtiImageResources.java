/*
 * Loads and caches the SWT images used by the ORTI views. Each ImageType constant names the source
 * that supplies it and the key or file it uses there. Local images are created from the plugin's
 * icons folder; debug and CDT images are fetched from those plugins' image registries. Only
 * non-null results are cached, so a failed lookup is tried again on the next call.
 */
package com.elnerix.s32ds.debug.ka.osek.utils;

import com.elnerix.s32ds.debug.ka.osek.OsekPlugin;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.cdt.internal.ui.CPluginImages;
import org.eclipse.debug.internal.ui.DebugPluginImages;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OrtiImageResources {

    public enum ImageType {
        OsekLogo (ImageBundles.Local, "oseklogo.png"),
        Error (ImageBundles.CdtUI, "org.eclipse.cdt.ui.error_obj.gif"),
        Warning (ImageBundles.CdtUI, "org.eclipse.cdt.ui.warning_obj.gif"),
        OrtiImplObject (ImageBundles.CdtUI, "org.eclipse.cdt.ui.class_obj.gif"),
        VSOrtiImplObject (ImageBundles.CdtUI, "org.eclipse.cdt.ui.typedef_obj.gif"),
        OrtiObject (ImageBundles.CdtUI, "org.eclipse.cdt.ui.variable_obj.gif"),
        OrtiAttribute (ImageBundles.CdtUI, "org.eclipse.cdt.ui.field_public_obj.gif"),
        OrtiEnum (ImageBundles.CdtUI, "org.eclipse.cdt.ui.enum_obj.gif"),
        OrtiString (ImageBundles.CdtUI, "org.eclipse.cdt.ui.struct_obj.gif"),
        OrtiCtype (ImageBundles.CdtUI, "org.eclipse.cdt.ui.classfo_obj.gif"),
        TracedAttr (ImageBundles.CdtUI, "org.eclipse.cdt.ui.exec_dbg_obj.gif"),
        EnterSection (ImageBundles.DebugPluginUI, "IMG_ELCL_STEP_INTO"),
        ExitSection (ImageBundles.DebugPluginUI, "IMG_ELCL_STEP_RETURN");
        
        public String fileName;
        public ImageBundles bundle;

        private ImageType (ImageBundles bundle, String file) {
            this.bundle = bundle;
            this.fileName = file;
        }
    }
    /**
     * Static cache shared by all callers and never cleared here; it keeps the images it holds
     * alive.
     */
    private static Map<ImageType, Image> fResMap = new EnumMap<OrtiImageResources.ImageType, Image>(ImageType.class);

    public static Image GetImage(ImageType type) {
        Image img = fResMap.get(type);
        if (img == null) {
            switch (type.bundle) {
            case Local:    
                try {
                    // The descriptor creates a new image that the cache then holds. Any failure is
                    // logged and leaves img null.
                    img = AbstractUIPlugin.imageDescriptorFromPlugin(OsekPlugin.getPluginId(), "icons/"+type.fileName).createImage();
                } catch (Exception exc) {
                    OsekPlugin.log(exc);
                } break;
            case DebugPluginUI: 
                // For this source fileName is a registry key, not a file name.
                img = DebugPluginImages.getImage(type.fileName);
                break;
            case CdtUI:
                // For this source too, fileName is a registry key for the image.
                img = CPluginImages.get(type.fileName);
                break;
            }
            if (img != null)
                fResMap.put(type, img);
        }
        return img;
    }
    
    private static enum ImageBundles {
        Local,
        DebugPluginUI,
        CdtUI
    }
}
