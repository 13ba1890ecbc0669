package com.elnerix.s32ds.debug.ka.osek.implementation;

/**
 * 
 * OSEK Plugin Callback
 * 
 */
public class OsekPluginCallBackPOA  {

}
