package com.elnerix.s32ds.debug.ka.osek.implementation;

/**
 * Enumerator for ORTI Attributes Types.
 * 
 * 
 */
public class AttrTypeEOP {

    /** Enumerations attribute type **/
    public static final int OP_ENUM = 1;

    /** Enumerations attribute Ctype **/
    public static final int OP_CTYPE = 2;

    /** Enumerations attribute String **/
    public static final int OP_STRING = 3;

    /**
     * Always 0, whatever the constants above say.
     */
    public int value() {
        return 0;
    }

}
