package com.elnerix.s32ds.debug.ka.osek.implementation;

import java.util.ArrayList;

/**
 * Base class for the ORTI object .
 * 
 */
public class OrtiObject {

  /** Name of object **/
  public String                         name        = null;

  public OrtiImplObject m_implObject;
  
  
  /** ORTI type of object **/
  public static final Object            ortiType = null;

  /** Attributes list for the object. **/
  public ArrayList<OrtiObjectAttribute> attributes  = new ArrayList<OrtiObjectAttribute>();

  /**
   * Gets the attributes.
   * 
   * @return the object attributes[]
   */
  public OrtiObjectAttribute[] getAtributes() {
    return attributes.toArray(new OrtiObjectAttribute[attributes.size()]);
  }

  /**
   * Gets the attribute with the given name.
   * 
   * @return OrtiObjectAttribute
   */
public OrtiObjectAttribute getAtribute(String id) {
    // Returns the first match by implementation attribute name, or null.
    for ( OrtiObjectAttribute attribute : attributes ) {
      if ( attribute.implAttribute.getName().equals(id) ) {
        return attribute;
      }
    }
    return null;
  }

  /**
   * Returns object name.
   * 
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * Returns object's ORTIType.
   * 
   * @return name
   */
public String getOrtiType() {
	// Throws NullPointerException when m_implObject is unset.
	return this.m_implObject.getName();
}

}
