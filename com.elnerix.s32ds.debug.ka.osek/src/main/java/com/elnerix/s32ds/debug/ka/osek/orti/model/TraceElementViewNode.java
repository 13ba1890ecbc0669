/*
 * Tree node holding one data object, an array of child objects given at construction, and a
 * checked flag that starts false and changes only through setChecked.
 */
package com.elnerix.s32ds.debug.ka.osek.orti.model;

public class TraceElementViewNode {
	private Object data;
	private Object[] childs;
	private boolean checked;

	public TraceElementViewNode(Object data, Object[] childs) {
		this.data = data;
		this.childs = childs;
	}
	
	public Object getData(){
		return data;
	}
	
	public Object[] getChilds() {
	   return childs;
	}
	
	public void setChecked(boolean check){
		checked = check;
	}
	
	public boolean isChecked() {
		return checked;
	}
}
