/*
 * Renders one column of a table of ORTI objects. Column 0 shows the object name and a check box
 * that is ticked when the name is in the implementation info's update-object list. Every other
 * column shows the value of the single attribute this provider was built for, formatted by the
 * implementation info. Colours flag erroneous, changed and dynamic values. The implementation info
 * and the default background are taken from the table once, at construction, and
 * Display.getCurrent is used, so the constructor must run on the UI thread.
 */
package com.elnerix.s32ds.debug.ka.osek.controller;

import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiImageResources;
import com.elnerix.s32ds.debug.ka.osek.view.TypeObjectTable;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

public class TypeObjectTableColumnLabelProvider extends StyledCellLabelProvider {
	private Color fChangeValueColorBkg;
	private Color fErrValueColorFg;
	private Color fDefaultValueColorFg;
	private Color fDefaultValueColorBkg;
	private Color fDynAttrColorBkg;
	private String			   			  implAttr;
	private OrtiImplementation.ImplObjectInfo implInfo;
	
	public TypeObjectTableColumnLabelProvider(TypeObjectTable table, String attr) {
		super();
		
		fChangeValueColorBkg = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
		fErrValueColorFg = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		fDefaultValueColorFg = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
		// This light blue is the background for non-static attributes whose value has not changed.
		fDynAttrColorBkg = new Color(Display.getCurrent(), 200, 220, 250);
		implAttr = attr;
		// Captured once, so the provider keeps reading this info even if the table later switches
		// to another implementation object.
		implInfo = table.getImplObject();
		fDefaultValueColorBkg = table.getDefaultTableColor();
	}
	
	public void update(ViewerCell cell) {		
		if ( cell.getElement() instanceof OrtiObject ) {
			OrtiObject obj = (OrtiObject)cell.getElement();
			if ( cell.getColumnIndex() == 0 ) {
				cell.setText(obj.name);
				((TableItem) cell.getItem()).setChecked(implInfo.getUpdateObjects().contains(obj.getName()));
			}
			else {
				// Columns whose attribute is not selected for updating are left untouched, so the
				// cell keeps whatever text, image and colours it already had.
				if ( !this.implInfo.getUpdateImplAttributes().contains(implAttr) )
					return;
				OrtiObjectAttribute attr = null;
				// The first attribute whose implementation attribute name matches this column
				// wins.
				for ( OrtiObjectAttribute objectAttr : obj.getAtributes() ) {
					if ( this.implAttr.equals(objectAttr.implAttribute.name) ) {
						attr = objectAttr;
						break;
					}
				}
				String setValue = ""; //$NON-NLS-1$
				if ( attr != null ) {
					setValue = implInfo.GetAttrValueString(attr);
				}
				else {
					// An object without this attribute shows the placeholder from
					// OrtiGlobal.NADigit(4).
					setValue = OrtiGlobal.NADigit(4);
				}
				
				cell.setText(setValue);
				if ( attr != null ) {

					// Foreground and image depend only on the error flag, so an erroneous value
					// that also changed shows red text with a warning icon on yellow.
					if ( attr.erroneous ) {
						Image img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.Warning);
						cell.setImage(img);
						cell.setForeground(fErrValueColorFg);
					} else {							
						cell.setImage(null);
						cell.setForeground(fDefaultValueColorFg);
					}
					
					// The background follows this order of precedence: a changed value is yellow,
					// an unchanged dynamic value is light blue, and an unchanged static value uses
					// the table default.
					if ( attr.valueChanged ) {
						cell.setBackground(fChangeValueColorBkg);
					}
					else {
						if ( !attr.isStatic )
							cell.setBackground(fDynAttrColorBkg);
						else
							cell.setBackground(fDefaultValueColorBkg);
					}
				}
				else {
					// Only the background is reset here, so any image or foreground set earlier on
					// this cell stays.
					cell.setBackground(fDefaultValueColorBkg);
				}
			}
		}			
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public String getToolTipText(Object element) {
		return null;
	}	
}
