/*
 * Base for attributes whose value is computed from the running target rather than stored. It holds
 * the execution context, the owning ORTI object and the repository, which subclasses read in
 * getValue. They are supplied through the constructor or the setters.
 */
package com.elnerix.s32ds.debug.ka.osek.implementation;

import com.elnerix.s32ds.debug.ka.osek.parser.OrtiRepository;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public abstract class OrtiObjectAttributeModel extends OrtiObjectAttribute {
	protected IRunControl.IExecutionDMContext mContext;
	protected OrtiObject mOrtiObject;
	protected OrtiRepository ortiRepository;

	protected OrtiObjectAttributeModel(OrtiRepository ortiRepository, IRunControl.IExecutionDMContext context, OrtiObject ortiObject) {
		this.ortiRepository = ortiRepository;
		this.mContext = context;
		this.mOrtiObject = ortiObject;
	}

	/**
	 * All three fields stay null until the setters are called, and subclasses need them before
	 * computing a value.
	 */
	protected OrtiObjectAttributeModel() {
	}

	public void setOrtiRepository(OrtiRepository ortiRepository) {
		this.ortiRepository = ortiRepository;
	}

	public void setmContext(IRunControl.IExecutionDMContext mContext) {
		this.mContext = mContext;
	}

	public void setmOrtiObject(OrtiObject mOrtiObject) {
		this.mOrtiObject = mOrtiObject;
	}
}
