/*
 * Stand-in for CDT's DSF annotation (CDT is on no reachable registry): marks the methods of a
 * service event listener that receive the events whose type matches their one parameter.
 */
package org.eclipse.cdt.dsf.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DsfServiceEventHandler {
}
