package com.elnerix.s32ds.debug.ka.osek.implementation;

/**
 * This is the interface which is a marker for services which can react to Operating System related events 
 *
 */
public interface IOsekKernelAware {

}
