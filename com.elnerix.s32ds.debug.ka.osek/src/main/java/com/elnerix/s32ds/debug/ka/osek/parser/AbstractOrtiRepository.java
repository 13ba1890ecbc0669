/*
 * Stores the implementation name, the KOIL version and the semantics name and version of an ORTI
 * description, and serves as its own repository, version and implementation view.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

public abstract class AbstractOrtiRepository implements IOrtiImpl, IOrtiRepository, IOrtiVersion {
	protected String m_KOILVersion;
	protected String m_semanticsName;
	protected String m_semanticsVersion;
	protected String m_implName;

	public AbstractOrtiRepository() {
		super();
	}
	
	/**
	 * Sets all four fields to empty strings rather than null, so the getters return empty text
	 * after a clear.
	 */
	public void clear(){
		m_KOILVersion = "";
		m_semanticsName = "";
		m_semanticsVersion = "";
		m_implName = "";
	}
	
	/**
	 * This accessor, getVersion and getImpl all return this same object, which implements each of
	 * the three interfaces.
	 */
	public IOrtiRepository getRepository(){
		return this;
	}

	public void setName(String implName) {
		m_implName = implName;
	}

	public void setSemanticsName(String semName) {
		m_semanticsName = semName;
	}
	
	public void setKOILVersion(String kolivVersion){
		m_KOILVersion = kolivVersion;
	}

	public void setSemanticsVersion(String semVersion) {
		m_semanticsVersion = semVersion;
	}

	public String getName() {
		return m_implName;
	}

	public String getKOILVersion() {
		return m_KOILVersion;
	}

	public String getSemanticsName() {
		return m_semanticsName;
	}

	public String getSemanticsVersion() {
		return m_semanticsVersion;
	}
	
	public IOrtiVersion getVersion(){
		return this;
	}
	
	public IOrtiImpl getImpl(){
		return this;
	}
}
