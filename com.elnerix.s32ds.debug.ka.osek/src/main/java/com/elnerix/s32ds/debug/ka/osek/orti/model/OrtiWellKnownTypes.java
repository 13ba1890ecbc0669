package com.elnerix.s32ds.debug.ka.osek.orti.model;

/**
 * Types that are defined in Orti specification
 */
public enum OrtiWellKnownTypes {
/**
 * The name is compared with the impl object type name, so it must match the ORTI spelling exactly.
 */
OS,

TASK,

CONTEXT,

STACK,

ALARM,

RESOURCE,

MESSAGECONTAINER,
;

}
