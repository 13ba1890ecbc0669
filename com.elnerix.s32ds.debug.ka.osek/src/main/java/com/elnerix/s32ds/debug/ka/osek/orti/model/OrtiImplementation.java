/*
 * Caches ORTI data per type name, all fetched lazily from an OsekAwareAdapter: the implementation
 * object, its objects and their attributes. It refreshes runtime attribute values by sending lists
 * of attribute IDs to the adapter. A type's data becomes usable in this order:
 * getImplementationObject creates and registers its ImplObjectInfo, getObjectTypeList fills in its
 * objects, and updateAttributesForType builds the ID list and writes the returned values back.
 * Each ImplObjectInfo tracks which objects and impl attributes are selected for refresh, and a
 * dirty flag tells it when to rebuild the ID list. It also formats values and descriptions as
 * text. Tag lookup tries the info's own impl attribute names first, then the outer map of type,
 * instance and object names.
 */
package com.elnerix.s32ds.debug.ka.osek.orti.model;

import com.elnerix.s32ds.debug.ka.osek.OsekAwareAdapter;
import com.elnerix.s32ds.debug.ka.osek.OsekConsoleLogger;
import com.elnerix.s32ds.debug.ka.osek.OsekPlugin;
import com.elnerix.s32ds.debug.ka.osek.implementation.AttrTypeEOP;
import com.elnerix.s32ds.debug.ka.osek.implementation.IntegerListHolder;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplEnumAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.implementation.TypeObject;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrtiImplementation {

	/**
	 * Class the store the implementation data
	 */
	public class ImplObjectInfo {
		/**
		 * Display mode per enum impl attribute name. ResetUpdateImplAttributes fills it with
		 * LabelValue, and GetEnumValueString treats a missing key the same way.
		 */
		private Map<String, OrtiGlobal.EnumValueShow> m_enumDisplay = new HashMap<String, OrtiGlobal.EnumValueShow>();
		/** List of impl attributes to retrieve values. */
		private List<String> m_updateImplAttributes = new LinkedList<String>();
		/**
		 * Starts true so the first GetToUpdateAttrIDList call builds the ID array; every selection
		 * change sets it again.
		 */
		private boolean m_isAttrListDirty = true;
		/**
		 * Cached result of GetToUpdateAttrIDList, rebuilt only while the dirty flag is set; null
		 * before the first call.
		 */
		private int[] m_toUpdateObjAttrIds;
		/** List of objects to retrieve attributes. */
		private List<String> m_updateObjects = new LinkedList<String>();
		public OrtiImplObject implObject;
		//Cached structure to easy access the enum attributes
		private Map<String, Map<Integer, OrtiImplEnumAttr>> m_enumCache = new HashMap<String, Map<Integer, OrtiImplEnumAttr>>();
		/**
		 * Null until SetObjects receives a non-null array; GetUpdateObjects and
		 * GetObjectAttrDescription iterate it directly, so they need SetObjects to have run first.
		 */
		private OrtiObject[] objects;

		public Map<String, OrtiGlobal.EnumValueShow> GetEnumDisplay() {
			return m_enumDisplay;
		}

		private List<OrtiObjectAttribute> m_toUpdateObjAttr = new LinkedList<OrtiObjectAttribute>();
		/**
		 * Impl attribute name to OrtiImplAttr, filled by ResetUpdateImplAttributes and searched
		 * before the outer global tags in GetObjectForTag.
		 */
		private Map<String, Object> m_localLinkTags = new HashMap<String, Object>();
		// key  = attr ID
		private Map<Integer, OrtiObjectAttribute> m_allObjAttributes = new HashMap<Integer, OrtiObjectAttribute>();
		public OrtiObjectAttribute GetAttributeByID(Integer attrId) {
			return m_allObjAttributes.get(attrId);
		}
		/**
		 * Selects the non-static attributes whose object and impl attribute are both selected for
		 * update and whose own update flag is on. Does nothing until objects are set.
		 */
		private void recomputeToUpdateObjAttrList() {
			// While objects is null the previous list is kept untouched, so an empty list stays
			// empty.
			if (objects != null) {
				m_toUpdateObjAttr.clear();
				for (OrtiObject obj : objects) {
					// An attribute is kept only if its object is selected, its impl attribute is
					// selected, it is not static and its own updateValue flag is on.
					if (m_updateObjects.contains(obj.name)) {
						for (OrtiObjectAttribute attr : obj.getAtributes()) {
							if (m_updateImplAttributes.contains(attr.implAttribute.name) && !attr.isStatic && attr.updateValue) {
								m_toUpdateObjAttr.add(attr);
							}
						}
					}
				}
			}
		}

		/**
		 * Flips updateValue only on the non-static attributes of obj whose impl attribute has this
		 * name; static ones are never refreshed, so they are left alone.
		 */
		public void toggleObjectAttrUpdate(OrtiObject obj, String implName) {
			for (OrtiObjectAttribute attr : obj.getAtributes()) {
				if (attr.implAttribute.name.equals(implName) && !attr.isStatic) {
					attr.updateValue = !attr.updateValue;
					m_isAttrListDirty = true;
				}
			}
		}

		/**
		 * Turns updating back on for every non-static attribute of obj; the dirty flag is set only
		 * if at least one such attribute exists.
		 */
		public void setObjectAttrUpdate(OrtiObject obj) {
			for (OrtiObjectAttribute attr : obj.getAtributes()) {
				if (!attr.isStatic) {
					attr.updateValue = true;
					m_isAttrListDirty = true;
				}
			}
		}

		/**
		 * The list is a LinkedList, so adding a name twice stores it twice, and remove drops one
		 * occurrence, leaving the name selected.
		 */
		public void SetUpdateImplAttribute(String attrName, boolean isSet) {
			if (isSet) {
				m_updateImplAttributes.add(attrName);
			} else {
				m_updateImplAttributes.remove(attrName);
			}
			m_isAttrListDirty = true;
		}

		/**
		 * Selects every impl attribute for refresh, publishes each as a local tag and gives enum
		 * attributes the LabelValue display; does nothing but mark dirty when implObject is null.
		 */
		public void ResetUpdateImplAttributes() {
			if (implObject != null) {
				for (OrtiImplAttr attr : implObject.getAtributes()) {
					SetUpdateImplAttribute(attr.name, true);
					m_localLinkTags.put(attr.name, attr);
					if (attr.getType() == AttrTypeEOP.OP_ENUM) {
						m_enumDisplay.put(attr.getName(), OrtiGlobal.EnumValueShow.LabelValue);
					}
				}
			}
			this.m_isAttrListDirty = true;
		}

		public void SetUpdateObject(String name, boolean isSet) {
			if (isSet) {
				m_updateObjects.add(name);
			} else {
				m_updateObjects.remove(name);
			}
			m_isAttrListDirty = true;
		}

		/**
		 * Copies objects into a fresh Object[] so callers cannot reorder the cached array.
		 */
		public Object[] GetUpdateObjects() {
			List<OrtiObject> updateList = new LinkedList<OrtiObject>();
			for (OrtiObject obj : objects) {
				updateList.add(obj);
			}
			return updateList.toArray();
		}

		/**
		 * A null list is ignored and the previous objects stay. Otherwise every object becomes
		 * selected, is published under its name in the outer global tag map, and its non-null
		 * attributes are indexed by attrID for updateAttributes. m_allObjAttributes is not
		 * cleared, so IDs from an earlier list stay until overwritten.
		 */
		public void SetObjects(OrtiObject[] object_list) {
			if (object_list != null) {
				objects = object_list;
				m_updateObjects.clear();
				for (OrtiObject obj : objects) {
					m_updateObjects.add(obj.name);
					m_globalLinkTags.put(obj.name, obj);
					for (OrtiObjectAttribute attr : obj.getAtributes()) {
						if (attr != null)
							m_allObjAttributes.put(attr.attrID, attr);
					}
				}
			}

		}

		/**
		 * If the selection yields two objects with three updatable attributes each, the result is
		 * six IDs in object order. The flag is cleared only when the list is non-empty, so an
		 * empty selection, or one made before objects are set, is recomputed on each call.
		 */
		public int[] GetToUpdateAttrIDList() {
			if (m_isAttrListDirty) {
				recomputeToUpdateObjAttrList();
				m_toUpdateObjAttrIds = new int[m_toUpdateObjAttr.size()];
				int i = 0;
				for (OrtiObjectAttribute objAttr : m_toUpdateObjAttr) {
					m_toUpdateObjAttrIds[i++] = objAttr.attrID;
				}
				if (m_toUpdateObjAttr.size() > 0) {
					m_isAttrListDirty = false;
				}
			}
			return m_toUpdateObjAttrIds;
		}

		/**
		 * Lazily asks the outer getObjectTypeList for this implementation's name; the result stays
		 * null if the adapter supplies no objects.
		 */
		public OrtiObject[] GetObjects() {
			if (objects == null) {
				getObjectTypeList(implObject.getName());
			}
			return objects;
		}

		/**
		 * Matching is case-insensitive and the last match wins; an unknown name gives the fixed
		 * "No description." text.
		 */
		public String GetImplAttrDescription(String attrName) {
			final String noDescription = "No description.";
			OrtiImplAttr implAttr = null;
			for (OrtiImplAttr attr : this.implObject.getAtributes()) {
				if (attrName.equalsIgnoreCase(attr.name)) {
					implAttr = attr;
				}
			}
			if (implAttr == null) {
				return noDescription;
			}
			StringBuilder strDesc = new StringBuilder();
			strDesc.append("Attribute ");
			strDesc.append(implAttr.name);
			strDesc.append(" description:");
			if (implAttr.getDescription().length() > 0) {
				strDesc.append("\n" + implAttr.getDescription() + "\n");
			}
			strDesc.append("Type: ");
			// Types other than the three listed leave "Type: " with nothing after it.
			switch (implAttr.getType()) {
			case AttrTypeEOP.OP_CTYPE:
				strDesc.append("C type");
				break;
			case AttrTypeEOP.OP_ENUM:
				strDesc.append("Enum");
				break;
			case AttrTypeEOP.OP_STRING:
				strDesc.append("String");
				break;
			}
			strDesc.append("\nTraced:" + (implAttr.isSetToTrace() ? "Yes" : "No"));
			if (implAttr.getTypeID() != AttrTypeEOP.OP_STRING) {
				strDesc.append("\nC-Type: " + implAttr.getCtype());
			}

			if (implAttr.getTypeID() == AttrTypeEOP.OP_ENUM) {
				strDesc.append("\nEnum mapping:");
				for (OrtiImplEnumAttr enumAttr : implAttr.getEnumList()) {
					strDesc.append("\n  " + enumAttr.getDescription() + " = ");
					// The formula is shown only when it differs from the value's decimal text, so
					// formula "4" for value 4 is omitted while "1<<2" for 4 is shown.
					if (!enumAttr.getFormula().equals("" + enumAttr.getValue())) {
						strDesc.append(enumAttr.getFormula() + " = ");
					}

					strDesc.append(OrtiGlobal.FormatIntAttr(enumAttr.getValue(), enumAttr.getRepresentBase(), 4));
					// An enum entry linked to an object gets that object's name after a colon.
					if (enumAttr.getLinkedObjName().length() > 0) {
						strDesc.append(" : ");
						strDesc.append(enumAttr.getLinkedObjName());
					}
				}
			}
			return strDesc.toString();
		}

		public String GetObjectDescription(OrtiObject obj) {
			StringBuilder desc = new StringBuilder();
			desc.append(obj.name);
			desc.append(" ORTI object description:");
			desc.append("\nType: ");
			desc.append(obj.getOrtiType());
			desc.append("\nCurrent attribute state:");
			// One line per attribute, using the same formatting as the value column:
			// GetAttrValueString.
			for (OrtiObjectAttribute attr : obj.getAtributes()) {
				desc.append("\n  ");
				desc.append(attr.implAttribute.name);
				desc.append(" : ");
				desc.append(GetAttrValueString(attr));
			}
			return desc.toString();
		}
		public String GetObjectAttrDescription(String objName, String implAttrName) {
			StringBuilder desc = new StringBuilder();
			// Text builds up across all objects with this name; the "doesn't declare" message is
			// added only while nothing has been written yet.
			for (OrtiObject obj : objects) {
				if (obj.name.equals(objName)) {
					for (OrtiObjectAttribute a : obj.getAtributes()) {
						if (a.implAttribute.name.equals(implAttrName)) {
							desc.append(objName);
							desc.append(" :: " + implAttrName + " object attribute description:");
							desc.append("\nStatic: " + (a.isStatic ? "Yes" : "No"));
							// A static attribute has no runtime value, so its formula is shown as
							// the value itself.
							if (a.isStatic) {
								desc.append("\nValue: " + a.formula);
							} else {
								desc.append("\nFormula: " + a.formula);
								if (a.implAttribute.type == AttrTypeEOP.OP_ENUM) {
									desc.append("\nRuntime value: " + GetEnumValueString(a));
									if (implObject.getName().equals(OrtiWellKnownTypes.OS.name()) && a.implAttribute.name.equals(OrtiGlobal.OS_SERVICETRACE)) {
									  // For the OS object's SERVICETRACE attribute, bit 0 is the
									  // routine state: set means enter, clear means exit, e.g.
									  // 0x0B reads enter.
									  String state = ((a.getValue() & 0x01L) == 0) ? "exit" : "enter";
										desc.append("\nService routine state: " +state);
									}
								} else {
									desc.append("\nRuntime value: " + GetAttrValueString(a));
								}
								// The marker follows the runtime value because erroneous means the
								// adapter could not evaluate the formula and a default was stored.
								if (a.erroneous) {
									desc.append(" - default value : could not evaluate formula");
								}
							}
						}
					}

					if (desc.length() == 0) {
						desc.append(String.format("Object '%s' doesn't declare the '%s' attribute.", objName, implAttrName));
					}
				}
			}
			return desc.toString();
		}

		/**	Returns the value attribute as a formatted string based on the attribute value.
		 * @param attribute
		 * @return The formated string
		 */
		public String GetAttrValueString(OrtiObjectAttribute attribute)
		{
			// A null attribute gives a four-wide not-available placeholder rather than throwing.
			if (attribute == null) {
				return OrtiGlobal.NADigit(4);
			}
			String retStr;
			// String attributes have no numeric value, so their formula text is shown as is.
			if (attribute.implAttribute.type == AttrTypeEOP.OP_STRING) {
				retStr = attribute.formula;
			} else {
				retStr = GetAttrValueString(attribute, attribute.getValue());
			}
			return retStr;
		}

		/** Returns the value attribute as a formatted string based on the given attribute and value
		 *  Intended when the attribute was updated to display the correct value
		 * @param attribute
		 * @param value
		 * @return
		 */
		public String GetAttrValueString(OrtiObjectAttribute attribute, int value) {
			String retStr = "";
			// C-type values use the attribute's base and size; an erroneous value gets a one-digit
			// not-available mark appended. Enums go through the enum lookup, and any other type
			// gives an empty string.
			if (attribute.implAttribute.type == AttrTypeEOP.OP_CTYPE) {
				retStr = OrtiGlobal.FormatIntAttr(value, attribute.getRepresentBase(), attribute.getSize());
				if (attribute.erroneous) {
					retStr = retStr + OrtiGlobal.NADigit(1);
				}
			} else if (attribute.implAttribute.type == AttrTypeEOP.OP_ENUM) {
				retStr = GetEnumValueString(attribute, value);
			}
			return retStr;
		}
		private String GetEnumValueString(OrtiObjectAttribute attribute) {
			return GetEnumValueString(attribute, attribute.getValue());
		}
		
		/**
		 * Formats the Enum value for a given object attribute 
		 * @param attribute the object attribute to retrieve info from
		 * @param i value to format
		 * @return The formatted enum value
		 */
		private String GetEnumValueString(OrtiObjectAttribute attribute, int i) {
			// After SERVICETRACE's bit 0 is cleared, the value is masked to getSize() bytes. By
			// operator precedence the shift is 8*size-1, so size 2 gives (2<<15)-1 = 0xFFFF. For
			// size 4, 2<<31 overflows to 0, so the mask becomes -1 and keeps every bit.
			StringBuilder retStr = new StringBuilder();
			// Strip off the leading bit for SERVICETRACE values (the leading bit indicates in or out)
			if (attribute.implAttribute.name.equals(OrtiGlobal.OS_SERVICETRACE)) {
				// Clearing the enter/exit bit makes 0x0B and 0x0A look up the same enum entry
				// 0x0A.
				i &= ~(1);
			}
			//Strip off leading bit (size dependent) (needs attribute data size) 
			i = i & ((2 << 8*attribute.getSize()-1) -1);

			// Only enum attributes produce text here; other types give an empty string.
			if (attribute.implAttribute.type == AttrTypeEOP.OP_ENUM)
			{
				// The value-to-entry map is built on first use from the impl object's enum list
				// and cached per attribute name. An entry with a repeated value replaces the
				// earlier one. If no matching enum impl attribute exists, nothing is cached and
				// the scan repeats on each call.
				Map<Integer, OrtiImplEnumAttr> enumAttr = m_enumCache.get(attribute.implAttribute.name);
				if (enumAttr == null) {
					for (OrtiImplAttr implAttr : this.implObject.getAtributes()) {
						if (implAttr.getType() == AttrTypeEOP.OP_ENUM && implAttr.name.equals(attribute.implAttribute.name)) {
							enumAttr = new HashMap<Integer, OrtiImplEnumAttr>();
							for (OrtiImplEnumAttr implE : implAttr.getEnumList()) {
								enumAttr.put(implE.getValue(), implE);
							}
							m_enumCache.put(attribute.implAttribute.name, enumAttr);
						}
					}
				}
				if (enumAttr != null) {
					OrtiImplEnumAttr implE = enumAttr.get(i);
					if (implE != null) {
						OrtiGlobal.EnumValueShow enumShow = m_enumDisplay.get(attribute.implAttribute.name);
						if (enumShow == null) {
							enumShow =OrtiGlobal.EnumValueShow.LabelValue;
						}
						// ValueOnly prints just the value, LabelOnly just the quoted label, and
						// LabelValue both, e.g. the value followed by " 'RUNNING'".
						if (enumShow.equals(OrtiGlobal.EnumValueShow.ValueOnly) || enumShow.equals(OrtiGlobal.EnumValueShow.LabelValue)) {
							retStr.append(OrtiGlobal.FormatIntAttr(implE.getValue(), attribute.representBase, attribute.getSize()));
						} 
						if (enumShow.equals(OrtiGlobal.EnumValueShow.LabelOnly) || enumShow.equals(OrtiGlobal.EnumValueShow.LabelValue)) {
							retStr.append(" '");
							retStr.append(implE.getDescription());
							retStr.append("'");
						}
					} else {
						// A value with no enum entry is still shown, prefixed with "??=" so it is
						// distinguishable from a known label.
						retStr.append("??=");
						retStr.append(OrtiGlobal.FormatIntAttr(i, attribute.representBase, attribute.getSize()));
					}
				} else  {
					// Without an enum definition the result is a not-available placeholder sized
					// to the attribute.
					retStr.append(OrtiGlobal.NADigit(attribute.getSize()));
				}
			}
			return retStr.toString();
		}
		/**
		 * True only when an implementation object exists and the outer lookup produces an object
		 * list.
		 */
		public boolean UpdateObjectList() {
			if (this.implObject != null) {
				OrtiObject[] list = getObjectTypeList(this.implObject.getName());
				if (list != null) {
					return true;
				}
			}
			return false;
		}
		/**
		 * Refreshes the attributes chosen by the current selection via the cached ID list.
		 */
		public void UpdateAttributeValues() {
			updateAttributesForType(this.implObject.getName());
		}
		public void UpdateAttributeValues(int[] attrIdList) {
			updateAttributes(this.implObject.getName(), attrIdList);
		}

		/**
		 * Returns the live list; edits made through it do not set the dirty flag, so the cached ID
		 * array is not rebuilt.
		 */
		public List<String> getUpdateImplAttributes() {
			return m_updateImplAttributes;
		}

		public List<String> getUpdateObjects() {
			return m_updateObjects;
		}

		/**
		 * Local impl attribute names take priority over global tags with the same name.
		 */
		public Object GetObjectForTag(String string) {
			Object obj = m_localLinkTags.get(string);
			if (obj == null) {
				obj = OrtiImplementation.this.getGlobalObjectForTag(string);
			}
			return obj;
		}
	}

	private boolean fLogOn = true;
	private OsekConsoleLogger fLogger;
	/**
	 * Source of every implementation, object tree and attribute value held here.
	 */
	private OsekAwareAdapter m_osekAwareAdapter;
	private Integer m_sessionID;
	private String m_version;
	private String m_implementationName;
	/**
	 * Fetched once by getObjectTree and kept unless the adapter returned null.
	 */
	private TypeObject[] m_objectTree;
	/** key = typeName */
	private Map<String, ImplObjectInfo> m_implObjects = new TreeMap<String, ImplObjectInfo>();
	private TraceModel fTrace;
	/** Links global tag to object. */
	private Map<String, Object> m_globalLinkTags = new HashMap<String, Object>();

	/**
	 * The TraceModel gets this instance, so it can reach the adapter and tags through it.
	 */
	public OrtiImplementation(OsekAwareAdapter osekAwareAdapter) {
		this.m_osekAwareAdapter = osekAwareAdapter;
		fTrace = new TraceModel(this);
	}

	public Object getGlobalObjectForTag(String string) {
		return m_globalLinkTags.get(string);
	}

	/**
	 * Lazily set to 0 on first call, which also logs the registration; logMessage prefixes
	 * messages with this ID.
	 */
	public Integer getSessionID() {
		if (m_sessionID == null) {
			m_sessionID = 0;
			if (m_sessionID != null)
				logMessage("Register new session.");
		}
		return m_sessionID;
	}


	/**
	 * Asks the adapter on every call; the stored field is only a copy of the last answer.
	 */
	public String getVersion() {
		m_version = getOsekAwareAdapter().GetOrtiVersionString();
		return m_version;
	}


	/**
	 * Re-fetches the name each call and registers it as a global tag mapping to itself.
	 */
	public String getImplementationName() {
		m_implementationName = getOsekAwareAdapter().GetImplementationName();
		m_globalLinkTags.put(m_implementationName, m_implementationName);
		return m_implementationName;
	}


	/**
	 * Type names and instance names are registered as tags mapping to their own strings; a null
	 * tree is requested again on the next call.
	 */
	public TypeObject[] getObjectTree() {
		if (this.m_objectTree == null) {
			this.m_objectTree = getOsekAwareAdapter().GetObjectTree();
			if (m_objectTree != null) {
				for (TypeObject typeo : m_objectTree) {
					m_globalLinkTags.put(typeo.getType(), typeo.getType());
					for (String inst : typeo.getInstances()) {
						m_globalLinkTags.put(inst, inst);
					}
				}
			}
		}
		return m_objectTree;
	}


	/**
	 * On a miss, getImplementationObject may create and register the info, so the map is read a
	 * second time.
	 */
	public ImplObjectInfo getImplInfo(String typeName) {
		ImplObjectInfo implInfo = this.m_implObjects.get(typeName);
		if (implInfo == null && getImplementationObject(typeName) != null) {
			implInfo = this.m_implObjects.get(typeName);
		}
		return implInfo;
	}


	/**
	 * When the adapter returns an implementation object, a new info is built with every impl
	 * attribute selected and is registered both in m_implObjects and as a global tag. When it
	 * returns null, nothing is stored and the next call asks again.
	 */
	public OrtiImplObject getImplementationObject(String typeName) {
		ImplObjectInfo implInfo = this.m_implObjects.get(typeName);
		if (implInfo == null) {
			OrtiImplObject implObjH = getOsekAwareAdapter().GetImplObject(typeName);
			if (implObjH != null) {
				implInfo = new ImplObjectInfo();
				implInfo.implObject = implObjH;
				implInfo.ResetUpdateImplAttributes();
				this.m_implObjects.put(typeName, implInfo);
				m_globalLinkTags.put(typeName, implObjH);
			}
		}
		if (implInfo != null) {
			return implInfo.implObject;
		}
		return null;
	}


	/**
	 * Cached objects are reused only when non-empty; a null or empty array makes it ask the
	 * adapter again.
	 */
	public OrtiObject[] getObjectTypeList(String typeName) {
		ImplObjectInfo implInfo = getImplInfo(typeName);
		if (implInfo != null) {
			if (implInfo.objects != null && implInfo.objects.length > 0) {
				return implInfo.objects;
			}
			if (getImplementationObject(typeName) != null) {
				OrtiObject[] objList = getOsekAwareAdapter().GetOrtiObjects(typeName);
				if (objList != null) {
					implInfo.SetObjects(objList);
					return implInfo.objects;
				}
			}
		}
		return null;
	}


	/**
	 * Values are written into the attribute objects indexed by SetObjects, so the object list is
	 * loaded first to let GetAttributeByID resolve the IDs.
	 */
	public void updateAttributes(String typeName, int[] attrIDList) {
		ImplObjectInfo implInfo = getImplInfo(typeName);
		if (implInfo != null) {
			if (implInfo.objects == null) {
				getObjectTypeList(typeName);
			}
			// update attribute values
			if (attrIDList != null && attrIDList.length > 0) {
				IntegerListHolder results = new IntegerListHolder();
				IntegerListHolder erroneousResultIDs = new IntegerListHolder();
				erroneousResultIDs.value.clear();

				// When the adapter reports failure, every attribute keeps its previous value and
				// error state.
				if (getOsekAwareAdapter().EvaluateAttributeList(attrIDList, results, erroneousResultIDs)) {
					if (results.value != null && results.getValue().length > 0) {
						boolean containsErrors = false;
						if (erroneousResultIDs.value != null && erroneousResultIDs.getValue().length > 0) {
							// Sorted so the binarySearch below can test each ID for membership.
							Arrays.sort(erroneousResultIDs.getValue());
							containsErrors = true;
						}
						OrtiObjectAttribute attribute = null;
						// Results are matched to IDs by position. For IDs {7,9}, results {3,0} and
						// errors {9}, attribute 7 gets value 3 and is not erroneous, while
						// attribute 9 gets 0 and is erroneous. The loop is bounded by the result
						// count, so attrIDList must be at least that long.
						for (int i = 0; i < results.getValue().length; i++) {
							attribute = implInfo.GetAttributeByID(attrIDList[i]);
							// An unknown ID raises an AssertionError only when assertions are
							// enabled; otherwise that result is skipped.
							if (attribute == null) {// Shouldn't happen
								assert (false) : "incompatible return ids";
							} else {
								attribute.setValue(results.getValue()[i]);
								if (containsErrors && Arrays.binarySearch(erroneousResultIDs.getValue(), attribute.attrID) >= 0) {
									attribute.erroneous = true;
								} else {
									attribute.erroneous = false;
								}
							}
						}
					}
				}

			}
		}
	}


	/**
	 * Refreshes only the selection-based IDs; an empty selection yields an empty array and no
	 * adapter call.
	 */
	public void updateAttributesForType(String typeName) {
		ImplObjectInfo implInfo = this.getImplInfo(typeName);
		if (implInfo != null) {
			int[] attrIDList = implInfo.GetToUpdateAttrIDList();
			updateAttributes(typeName, attrIDList);
		}
	}

	public OsekAwareAdapter getOsekAwareAdapter() {
		return m_osekAwareAdapter;
	}


	public void setLogOn(boolean fLogOn) {
		this.fLogOn = fLogOn;
	}

	public boolean isLogOn() {
		return this.fLogOn;
	}

	/**
	 * The plugin console logger is looked up once and reused.
	 */
	private OsekConsoleLogger getLogger() {
		if (fLogger == null) {
			fLogger = OsekPlugin.getDefault().getOsekLogConsole();
		}
		return fLogger;
	}

	/**
	 * Messages look like "[0]Register new session."; before getSessionID is first called the
	 * prefix shows null.
	 */
	public void logMessage(String msg) {
		getLogger().logMessage(String.format("[%d]%s", this.m_sessionID, msg));
	}
	public void setTrace(TraceModel trace) {
		this.fTrace = trace;
	}
	public TraceModel getTrace() {
		return this.fTrace;
	}

	@Override
	public String toString() {
		return "[m_sessionID=" + m_sessionID + ", m_implementationName=" + m_implementationName + "]";
	}
}
