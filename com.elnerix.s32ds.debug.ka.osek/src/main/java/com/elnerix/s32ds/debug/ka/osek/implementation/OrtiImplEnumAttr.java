package com.elnerix.s32ds.debug.ka.osek.implementation;

import com.elnerix.s32ds.debug.ka.dsf.DSFInterface;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

/**
 * Class for handling the Enum attribute info.
 * 
 */
public class OrtiImplEnumAttr {

  /** Object to which attribute is linked to **/
  public OrtiObject	linkedObject;

  /** Description of this attribute **/
  public String		desc;

  /** Formula of this attribute **/
  public String		mFormula;

  /** name of the Object to which this attribute is linked to **/
  public String		linkedName = "";
  
	private IRunControl.IExecutionDMContext mContext;

  public OrtiImplEnumAttr(OrtiImplAttr implAttr) {
  }

  public OrtiImplEnumAttr(IRunControl.IExecutionDMContext context) {
	  this.mContext = context;
  }

 /**
   * Gets the value " including the negative values".
   * 
   * @return the value
   */
  public int getValue() {
	int value;
	// Throws NullPointerException if mFormula was never set.
	if ( mFormula.length() > 0 ) {
		String formula = this.mFormula;
		try{
			// Decimal is tried first; for example "0x1F" gives 31 through the hex branch, "0xFFFFFFFF"
			// gives -1 and "-5" gives -5.
			value =Integer.parseInt(formula,10); 
		}catch(java.lang.NumberFormatException e){
			// Anything that is neither decimal nor "0x" hex is evaluated as an expression on the
			// target, or gives 0 without a context. An invalid hex digit after "0x" throws.
			if(formula.startsWith("0x"))
				value =Integer.parseUnsignedInt(formula.substring(2),16); 
			else
				value = mContext!= null ? DSFInterface.getDefault().iEvaluateExpression(mContext, formula): 0;
		}
	}
	else {
        value = 0;
    }       
    return value; 
  }
  
  /**
   * Gets the Representation base.
   * 
   * @return representation base
   */

public int getRepresentBase() {
	return 0;
}

/**
 * Returns the description of enum attribute.
 * 
 * @return description of enum attribute
 */

public String getDescription() {
	return this.desc;
}

/**
 * Returns the formula or value of enum attribute.
 * 
 * @return formula or value of enum attribute
 */
public Object getFormula() {
	return this.mFormula;
	
}

/**
 * Returns the linked object name.
 * 
 * @return linked object name
 */
public String getLinkedObjName() {
	return this.linkedName;
}

}
