package com.elnerix.s32ds.debug.ka.osek.utils;

import com.elnerix.s32ds.debug.ka.osek.implementation.AttrTypeEOP;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/** 
 * Sorter for ImplObjectsTable, when user clicked on the header row of the tabel, we either sort 
 * the object by its name, or by the selected column
 */
public class TypeObjectTableSorter extends ViewerSorter {
    
    private String attributeName = OrtiGlobal.COLUMN_NAME;		// current selected column's name
    private boolean direction = true;							// whether current sort is ascending (table does not provide this info)
    private OrtiImplAttr sortImplAttr;							// Attr that is used to sort the objects
    private OrtiImplementation.ImplObjectInfo implInfo;			// The whole implementation info
    
    public TypeObjectTableSorter (OrtiImplementation.ImplObjectInfo info) {
        this.implInfo = info;
    }
    
    /**
     * A new column starts ascending with the matching attribute, or none if no attribute has that
     * name. Choosing the same column again flips the direction.
     */
    public void setColumn( String columnName) {
        if (!columnName.equals(this.attributeName)) {
            // New column. 
            this.sortImplAttr = null;
            for (OrtiImplAttr attr : implInfo.implObject.getAtributes()) {
                if (attr.name.equals(columnName)) {
                    this.sortImplAttr = attr;
                    break;
                }
            }
            this.attributeName = columnName;
            this.direction = true;
        } else {
            // same column different direction
            this.direction = !this.direction;
        }
    }

    
    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        int result = -1;
        if (e1 instanceof OrtiObject && e2 instanceof OrtiObject) {
            OrtiObject obj1 = (OrtiObject)e1;
            OrtiObject obj2 = (OrtiObject)e2;
            // if user sort by an attribute
            if (sortImplAttr != null && !attributeName.equals(OrtiGlobal.COLUMN_NAME)) {
                OrtiObjectAttribute attr1 = null, attr2 = null;
                for (int i = 0; i < obj1.getAtributes().length; i++) {
                    if (obj1.getAtributes()[i].implAttribute.name.equals(attributeName)) {
                        attr1 = obj1.getAtributes()[i];
                        break;
                    }
                }
                for (int i = 0; i < obj2.getAtributes().length; i++) {
                    if (obj2.getAtributes()[i].implAttribute.name.equals(attributeName)) {
                        attr2 = obj2.getAtributes()[i];
                        break;
                    }
                }
                // An object without the attribute sorts before one with it.
                if (attr1 == null || attr2 == null)
                    result = Boolean.compare(attr1 != null, attr2 != null);
                else switch (sortImplAttr.getType()) {
                case AttrTypeEOP.OP_ENUM:
                case AttrTypeEOP.OP_CTYPE:
                    // Values are shown unsigned, so they are compared unsigned.
                    result = Integer.compareUnsigned(attr1.getValue(), attr2.getValue()); break;
                case AttrTypeEOP.OP_STRING:
                    result = attr1.formula.compareTo(attr2.formula); break;
                }
            } else {
                result = obj1.name.compareTo(obj2.name);
            }
        }
        if (!direction)
            result *= -1;
        return result;
    }
}
