package com.elnerix.s32ds.debug.ka.osek.implementation;

/**
 * Base class for the object attribute.
 * 
 */
public class OrtiObjectAttribute {

  /** identifier of the attribute */
  public Integer attrID             = null;

  /** Attribute contains erroneous value */
  public boolean erroneous          = false;

  /** Attribute value have been changed */
  public boolean valueChanged       = false;

  /**
   * Attribute is static
   */
  public boolean isStatic           = false;

  /**
   * Status for periodical update for the attribute
   */
  public boolean updateValue        = true;

  /** current representation base for attribute */
  public short   representBase      = 0;

  /** current integer value for attribute */
  public int    value             = 0;

  /**
   * Source formula for attribute
   */
  public String  formula            = null;
  
  /**
   * Implementation attribute this attribute belongs to
   */
  public OrtiImplAttr implAttribute;

  public int getValue() {
	return this.value;
}

public int getRepresentBase() {
	return this.representBase;
}

public int getSize() {
	return 4;
}

  /**
   * set representBase
   */
  public void setRepresentBase(short rBase) {
    representBase = rBase;
  }

  /**
   * Gets the attribute type identifier
   * 
   * @return attribute type identifier
   */
  public int getType() {
    return implAttribute.getType();
  }

  public void setValue(int value) {
    // Compares against the previous value, so a second equal write clears the change flag.
    valueChanged = this.value != value;
    
    this.value = value;
  }
}
