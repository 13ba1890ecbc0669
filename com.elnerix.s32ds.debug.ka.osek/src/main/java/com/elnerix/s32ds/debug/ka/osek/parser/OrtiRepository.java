/*
 * Stores the parsed ORTI model in three collections: implementation types by name, object
 * instances by name, and attributes in a list whose positions serve as attribute ids. The parser
 * fills it through the set and add methods, and readers look entries up by name or id, or by type
 * through getOrtiObjects, which follows a type's instance names into the object map. Names are map
 * keys, so setting an existing name replaces its entry.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.implementation.TypeObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OrtiRepository extends AbstractOrtiRepository {

	private HashMap<String, OrtiImplObject>  m_implObjectList  = new HashMap<String, OrtiImplObject>();
	private HashMap<String, OrtiObject>  m_ObjectList  = new HashMap<String, OrtiObject>();
	private ArrayList<OrtiObjectAttribute>  m_ObjectAttrList  = new ArrayList<OrtiObjectAttribute>();

	@Override
	public void clear() {
		super.clear();

		m_implObjectList.clear();
		m_ObjectList.clear();
		// TODO: what to do with m_ObjectAttrList ???
	}

	public OrtiImplObject getImplObject (String name) {
		return m_implObjectList.get(name);		
	}

	public void setImplObject (String name, OrtiImplObject obj) {
		m_implObjectList.put(name, obj);		
	}

	public OrtiObject getObject (String name) {
		return m_ObjectList.get(name);		
	}

	public void setObject (String name, OrtiObject obj) {
		m_ObjectList.put(name, obj);		
	}

	public boolean hasImplObject (String objName) {
		return m_implObjectList.containsKey(objName);		
	}

	public boolean hasObject (String objName) {
		return m_ObjectList.containsKey(objName);		
	}
	
	/**
	 * Returns a type's objects in declaration order; typeName must name a declared type since the
	 * lookup result is used without a check, and an instance name without an object entry gives a
	 * null element.
	 */
	public OrtiObject[] getOrtiObjects(String typeName)
	{
		List<OrtiObject> lst = new ArrayList<OrtiObject>();
		for (Iterator<String> it = m_implObjectList.get(typeName).typeObject.instances.iterator(); it.hasNext();)
		{
			lst.add(m_ObjectList.get(it.next()));
		}
		return lst.toArray(new OrtiObject[lst.size()]);
	}
	/**
	 * One TypeObject per declared type, in HashMap iteration order rather than declaration order.
	 */
	public TypeObject[] getObjTree()
	{
		List<TypeObject> lst = new ArrayList<TypeObject>();
		for (Iterator<OrtiImplObject> it = m_implObjectList.values().iterator(); it.hasNext();)
		{
			lst.add(it.next().typeObject);
		}
		return lst.toArray(new TypeObject[lst.size()]);
	}
	
	/**
	 * The attribute's position in the list is the id getAttrById uses, which is why the parser
	 * assigns attrID just before each add.
	 */
	public boolean addAttrList (OrtiObjectAttribute objAttr) {
		return m_ObjectAttrList.add(objAttr);		
	}
	/**
	 * Ids are indexes into the attribute list, valid from zero to the number of added attributes
	 * minus one; any other id gives null.
	 */
	public OrtiObjectAttribute getAttrById(int id)
	{
		return (id >= 0 && id < m_ObjectAttrList.size()) ? m_ObjectAttrList.get(id) : null;
	}
}
