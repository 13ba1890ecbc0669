/*
 * Shared ORTI constants and formatting helpers. They mark hyperlink text by wrapping it in '@',
 * build placeholders for values that cannot be shown, and format integer attributes by base and
 * byte size.
 */
package com.elnerix.s32ds.debug.ka.osek.utils;

import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;

import java.util.Arrays;
import java.util.regex.Pattern;

public class OrtiGlobal {

	public final static int ORTI_EVENT_TYPE = 6735;

	public final static String OS_SERVICETRACE = "SERVICETRACE";

	public static final String DEFAULT_LOG_MSG_FORMAT = "[%s]%s";
    public static final String TRACE_ELEMENT_ID_FORMAT = "%s\\%s\\%s";
	
    static public enum IntBases {
        Binary (2),
        Octal (8),
        Decimal (10),
        Hex (16);
        
        /**
         * The initial 2 is always overwritten by the constructor.
         */
        private int base = 2;
        IntBases (int base) {
            this.base = base;
        }
        
        public int getBase() { return base; }
    }
    
    static public enum EnumValueShow {
        LabelOnly ("Show label"),
        ValueOnly ("Show value"),
        LabelValue ("Show label and value");    

        public String label;
        EnumValueShow(String l) {
            this.label = l;
        }
    }

    public final static Pattern ORTI_HYPER_LINK_REGEX_PATTERN = Pattern.compile(HL(".+"));
    /**
     * Compiles a new pattern on each call, equal to the shared constant above.
     */
    public static Pattern GetHyperLinkPattern () {
        return Pattern.compile(HL(".+"));
    }

    public static String HL(String text) {
        return "@"+text+"@";
    }

    public final static char NOT_AVAILABLE_HEX_DIGIT = '?';
    /**
     * Gives two '?' per byte, as one per hex digit; size 4 gives eight '?' and size 0 gives an
     * empty string.
     */
    public static String NADigit(int size) {
        char[] returnStr = new char[size*2];
        Arrays.fill(returnStr, NOT_AVAILABLE_HEX_DIGIT);
        return new String(returnStr);
    }

    /**
     * Adds a prefix for bases 2, 8 and 16 only, then keeps the low size*8 bits. For example, value
     * -1 with base 16 and size 1 gives "0xff". Size 8 keeps all bits.
     */
    public static String FormatIntAttr(long intValue, int representBase, int size) {
        StringBuilder retStr = new StringBuilder();
        
        // Bases other than 2, 8 and 16, including 10, get no prefix.
        switch (representBase ) {
        case 2: retStr.append("0b"); break;
        case 8: retStr.append("0"); break;
        case 16: retStr.append("0x"); break;
        }

        // For size 2 the mask is (1<<16)-1, so 70000 becomes 4464. Size 0 gives mask 0, and the
        // digits are then always "0".
        final long mask = (size >= 8) ? -1L : ((1L << 8*size) - 1L);
        retStr.append(Long.toString(intValue & mask , representBase));
        
        return retStr.toString();
    }
    /**
     * Takes the value, base and byte size from the attribute.
     */
    public static String FormatIntAttr(OrtiObjectAttribute attr) {
        return FormatIntAttr(attr.getValue(), attr.getRepresentBase(), attr.getSize());
    }

    public final static String COLUMN_NAME = "Name";
}
