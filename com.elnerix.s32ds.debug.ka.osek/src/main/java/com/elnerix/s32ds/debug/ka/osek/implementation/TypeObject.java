package com.elnerix.s32ds.debug.ka.osek.implementation;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for ORTI Type Object.
 * 
 */
public class TypeObject {

  /** Name of type **/
  public String type             = null;

  public boolean  isVendorSpecific;

  /** List of Object instances **/
  public List<String> instances = new ArrayList<String>();

/**
   * Returns type name.
   * 
   * @return the type name
   */
  public String getType() {
    return type;
  }

  public boolean isVendorSpecific() {
	return isVendorSpecific;
  }
  
  /**
   * Returns list of object instances.
   * 
   * @return list of object instances
   */
  public String[] getInstances() {
    return instances.toArray(new String[instances.size()]);
  }

}
