/*
 * Feeds rows to a table. An ImplObjectInfo given as input is remembered and its objects are
 * returned as the elements, while any other input yields null. The remembered info starts as the
 * one passed to the constructor and is exposed through getImplObjectInfo.
 */
package com.elnerix.s32ds.debug.ka.osek.controller;

import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TypeObjectTableContentProvider implements IStructuredContentProvider {
	
	private OrtiImplementation.ImplObjectInfo m_implObjectInfo;
	
	
	public TypeObjectTableContentProvider(OrtiImplementation.ImplObjectInfo implObjectInfo) {
		super();
		this.m_implObjectInfo = implObjectInfo;
	}

	@Override
	public void dispose() {		
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if ( inputElement instanceof OrtiImplementation.ImplObjectInfo ) {
			// The viewer input replaces the constructor's info, so the getter reflects the most
			// recent input.
			m_implObjectInfo = (OrtiImplementation.ImplObjectInfo)inputElement;
			return m_implObjectInfo.GetObjects();
		}
		
		// Null, not an empty array, for any other input type.
		return null;
	}
	
	public OrtiImplementation.ImplObjectInfo getImplObjectInfo() {
		return m_implObjectInfo;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {			
	
	}

}
