package com.elnerix.s32ds.debug.ka.osek.implementation;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for ORTI Implementation Attribute.
 * 
 */
public class OrtiImplAttr {

  /** Attribute name **/
  public String						name        = null;

  /** Attribute description **/
  public String						description;

  /** Attribute type **/
  public int				            type;

  public List<OrtiImplEnumAttr>		enumList    = new ArrayList<OrtiImplEnumAttr>();

  /** Attribute Ctype **/
  public String						ctype;

  /**
   * One entry per setStatic call; the attribute counts as static only if every entry was true.
   */
  private List<Boolean>				isStatic     = new ArrayList<Boolean>();

  private boolean					toTrace;

  /**
   * Name and type are set by the caller after construction.
   */
  public OrtiImplAttr(OrtiImplObject implObject, boolean toTrace) {
	  this.toTrace = toTrace;
  }

  /**
   * Returns the Attribute type.
   * 
   * @return attributeType
   */
  public int getType() {
    return type;
  }

  /**
   * Returns the Attribute name.
   * 
   * @return the attribute name
   */
  public String getName() {
    return name;
  }

  public boolean isSetToTrace() {
	return toTrace;
  }

/**
   * Returns the Attribute description.
   * 
   * @return attribute description
   */
  public String getDescription() {
    if ( description == null )
      return "No Description!";
    return description;
  }

  /**
   * Returns the list of Enumeration attributes.
   * 
   * @return enumeration list
   */
  public List<OrtiImplEnumAttr> getEnumList() {
    return enumList;
  }

  /**
   * Gets the type identifier.
   * 
   * @return the type identifier
   */
  public int getTypeID() {

    return type;

  }

  /**
   * Returns the Attribute Ctype.
   * 
   * @return the Ctype
   */
  public String getCtype() {
    return ctype;
  }

  public boolean isStatic(){
	  // With no entries recorded, allMatch returns true, so the attribute counts as static by
	  // default.
	  return isStatic.stream().allMatch(bool -> bool.booleanValue());
  }
  
  public void setStatic(boolean isStatic){
	 this.isStatic.add(Boolean.valueOf(isStatic));
  }
}
