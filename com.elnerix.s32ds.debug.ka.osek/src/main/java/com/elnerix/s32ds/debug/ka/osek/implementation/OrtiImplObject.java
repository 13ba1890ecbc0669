package com.elnerix.s32ds.debug.ka.osek.implementation;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for ORTI object.
 * 
 */
public class OrtiImplObject {

  /** Object name **/
  public String                     name;

  /** Object type name **/
  public TypeObject					typeObject = new TypeObject();

  /** List of object Implementation attributes **/
  public Map<String, OrtiImplAttr>	attributesList = new HashMap<String, OrtiImplAttr>();

/**
   * Returns the object attributes.
   * 
   * @return the object attributes[]
   */
  public OrtiImplAttr[] getAtributes() {
    // The order follows the HashMap, not the order in which attributes were added.
    return attributesList.values().toArray(new OrtiImplAttr[attributesList.values().size()]);
  }

  /**
   * Returns the object Name.
   * 
   * @return the object name
   */
  public String getName() {
    return name;
  }

}
