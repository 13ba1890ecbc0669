/*
 * Reads an ORTI text file into an OrtiRepository by recursive descent over the tokens of a
 * LexemAnalyzer. parseFile drives a fixed order: the VERSION block, then the IMPLEMENTATION block
 * that declares object types and their attributes, then object instances until one fails to parse,
 * then end of file. Each process method returns false at the first unexpected token, and parseFile
 * turns that into a line-numbered message in the error text. State shared across the methods
 * includes the repository, a running attribute id counter, enum values waiting for a linked object
 * of a given name, and extension-defined columns that add extra attributes to objects of matching
 * types.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

import com.elnerix.s32ds.debug.ka.osek.OsekPlugin;
import com.elnerix.s32ds.debug.ka.osek.implementation.AttrTypeEOP;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplEnumAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttributeModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class OrtiParser  extends AbstractOrtiParser implements ILexemeAnalyzer
{
	/**
	 * Token source for the file; loadFile replaces it, so every process method reads from the most
	 * recently loaded file.
	 */
	LexemAnalyzer lex;

	/**
	 * Next attribute id; each id handed out is followed by an addAttrList call, so ids match
	 * positions in the repository attribute list when both start at zero.
	 */
	int attrCount = 0;
	OrtiRepository m_ortiRepository;
	// helper for enums with object link
	private HashMap<String, OrtiImplEnumAttr> m_enumWithLinkedObjectList = new HashMap<String, OrtiImplEnumAttr>();
	/**
	 * Reset by parseFile and appended to on failure; every failure path returns at once, so a run
	 * adds at most one failure description.
	 */
	private String m_parseErrors;
	/**
	 * Just a flag whether the parsing was successful
	 */
	public boolean parsedOK = false;
	
	/**
	 * Debug context handed to each enum value and extension attribute created here; null when the
	 * no-argument constructor or OP_CreateParser is used.
	 */
	private IRunControl.IExecutionDMContext mContext;

	// extension column definitions grouped by their tab id
	private Map<String, List<Map<String, Object>>> extensionCache = new HashMap<>();

	private static final String SYSTEM_TAB_EXTENSION_ID = "com.elnerix.system.browser.systemTabs";
	
	/** create the parser object for parsing ORTI files and building the repository
	 */
	public IOrtiParser OP_CreateParser()
	{
		return new OrtiParser();
	}
	
	public OrtiParser()
	{

	}
	
	public OrtiParser(IRunControl.IExecutionDMContext context)
	{
		mContext = context;
	}
	
	
	private void syntaxError()
	{
		m_parseErrors += OrtiParserErrors.errorMessageTitle + Integer.toString(lex.getLineNumber());
	}

	private boolean loadFile(String fileName) 
	{
		Path path = Paths.get(fileName);
		try {
			// The whole file is read as UTF-8 lines before parsing; a read failure is reported
			// here without a line number and ends the parse.
			lex = new LexemAnalyzer(Files.readAllLines(path, StandardCharsets.UTF_8));
		} catch (IOException ex) {

			m_parseErrors += "Cannot read file - " + fileName + " Error reason :" + ex.getMessage();
			
			return false;
		}
		return true;
	}

	private boolean processKOILSection() 
	{
		// Expects the token run VERSION { KOIL = "2.1" or "2.2" ; and stops at the first mismatch;
		// any other KOIL string is rejected before anything is stored.
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID, "VERSION"))
			return false;
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "{"))
			return false;
		
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID, "KOIL"))
			return false;

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "="))
			return false;
		{if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_String)
				|| (!lex.getStr().equalsIgnoreCase("2.2") && !lex.getStr().equalsIgnoreCase("2.1")))
				return false;
		}
		m_ortiRepository.setKOILVersion(lex.getStr());

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ";"))
			return false;

		return true;
	}

	private boolean processSemanticSection() 
	{
		// Reads OSSEMANTICS = "name", "version" and stores both strings; the semicolon after the
		// version is left for processEndSection, which must run next.
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID, "OSSEMANTICS"))
			return false;

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "="))
			return false;

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_String))
			return false;
		m_ortiRepository.setSemanticsName(lex.getStr());

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ","))
			return false;

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_String))
			return false;
		m_ortiRepository.setSemanticsVersion(lex.getStr());

		return true;
	}

	private boolean processEndSection() 
	{
		// Closes the VERSION block: the ';' after the semantics version, then '}' and ';'.
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ";"))
			return false;
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "}"))
			return false;
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ";"))
			return false;

		return true;
	}


	private boolean processVersionSection() 
	{
		// The && chain skips later subsections once one fails, so no further tokens are consumed
		// after the failure.
		boolean result = processKOILSection();
		
		result = result && processSemanticSection();
		
		result = result && processEndSection();

		return result;
	}

	private boolean processImplSection() 
	{
		// Parses IMPLEMENTATION name { type declarations } ; and stores the name in the
		// repository.
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID, "IMPLEMENTATION"))
			return false;
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID))
			return false;
		m_ortiRepository.setName(lex.getStr());
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "{"))
			return false;

		while(processImplObject());

		// The declaration loop stops on the first token that does not begin a declaration, and
		// that already-read token is the one checked as the closing brace.
		if(!lex.Cmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "}"))
			return false;
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ";"))
			return false;

		return true;
	}

	private boolean processImplObject() 
	{
		// Declares one object type as name { attributes } with an optional , "description" before
		// ';'; an already declared name returns false, which ends the loop in processImplSection.
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID))
			return false;
		OrtiImplObject implObject = new OrtiImplObject();
		implObject.name = lex.getStr();
		if(m_ortiRepository.hasImplObject(implObject.name))
		{
			return false;
		}
		// The type is registered before its body is parsed, so it stays in the repository even if
		// the body then fails.
		m_ortiRepository.setImplObject(implObject.name, implObject);

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "{"))
			return false;

		while(processImplAttr(implObject));

		if(!lex.Cmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "}"))
			return false;

		// After an optional description one more token is read, so the ';' check below looks at
		// the token following the brace or the string in either case.
		if(lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ","))
		{
			/* just eat the description string */
			if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_String))
				return false;
			else
				lex.getNext();
		}

		if(!lex.Cmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ";"))
			return false;

		return true;
	}

	/**
	 * Parses one attribute declaration: [TOTRACE] then ENUM ["ctype"] [ values ] name, CTYPE
	 * ["ctype"] name or STRING name, each with an optional , "description" and a closing ';', and
	 * stores it under its name, replacing any earlier attribute of that name.
	 */
	private boolean processImplAttr(OrtiImplObject implObject) 
	{
		boolean toTrace = false;
		// Set when CTYPE has no type string; the token already read in its place becomes the
		// attribute name, e.g. CTYPE vs_id; gives ctype "Not defined" and name vs_id.
		boolean noType = false;
		
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID))
			return false;

		if(lex.getStr().equalsIgnoreCase("TOTRACE"))
		{
			toTrace = true;
			if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID))
				// get the type
				return false;
		}

		OrtiImplAttr	implAttr = new OrtiImplAttr(implObject, toTrace);

		if(lex.getStr().equalsIgnoreCase("ENUM"))
		{
			// enum attribute
			implAttr.type = AttrTypeEOP.OP_ENUM;
			// Without the optional C type string the ctype is "Not defined" and the token already
			// read must be the '['; with it, getNext moves on to the '['.
			if(lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_String))
			{
				implAttr.ctype = lex.getStr();
				lex.getNext();
			}
			else
				implAttr.ctype = "Not defined";
			if(!lex.Cmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "["))
				return false;

			// Values are read while each is followed by a comma; the first other token ends the
			// list, and the attribute name is taken from the token after it.
			while(processImplAttrEnumValue(implAttr))
			{
				if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ","))
					break;
			}
		}
		else if(lex.getStr().equalsIgnoreCase("CTYPE"))
		{
			// C type attribute
			implAttr.type = AttrTypeEOP.OP_CTYPE;

			if(lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_String))
				implAttr.ctype = lex.getStr();
			else
			{
				implAttr.ctype = "Not defined";
				noType = true;
			}

		}
		else if(lex.getStr().equalsIgnoreCase("STRING"))
		{
			// string attribute
			implAttr.type = AttrTypeEOP.OP_STRING;
		}
		if(!noType)
			if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID))
				return false;
		implAttr.name = lex.getStr();
		// Any symbol is accepted here, but only ',' followed by a description string, or ';'
		// directly, lets the declaration succeed.
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol))
			return false;

		if(lex.Cmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ","))
		{
			if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_String))
				return false;
			implAttr.description = lex.getStr();
			lex.getNext();
		}
		if(!lex.Cmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ";"))
			return false;

		implObject.attributesList.put(implAttr.name, implAttr);
		return true;
	}


	/**
	 * Parses "desc" [: LinkedName] = constant; the value joins the attribute's list as soon as its
	 * description is read, and a linked name is parked in the pending map for processObject, where
	 * a later value linking the same name replaces the earlier one.
	 */
	private boolean processImplAttrEnumValue(OrtiImplAttr implAttr) 
	{
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_String))
			return false;
		
		OrtiImplEnumAttr enumValue = new OrtiImplEnumAttr(mContext);
		implAttr.enumList.add(enumValue);
		enumValue.desc = lex.getStr();

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol))
			return false;
		if(lex.Cmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ":"))
		{
			if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID))
				return false;
			enumValue.linkedName = lex.getStr();
			m_enumWithLinkedObjectList.put(lex.getStr(),enumValue);
			lex.getNext();
		}
		/* the "=" */
		if(!lex.Cmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "="))
			return false;
		// Moves past '=' so the switch inspects the constant token, whose text is kept unparsed as
		// the value's formula.
		lex.getNext();
		
		// now we expect a string or integer constant
		switch(lex.m_type)
		{
		case OP_String: 
		case OP_IntegerConstant:
			enumValue.mFormula = lex.getStr();
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Parses TypeName ObjectName { attr = "formula"; ... }; where TypeName must already be
	 * declared and ObjectName not yet used; failing either check returns false and ends the object
	 * loop in parseFile.
	 */
	private boolean processObject() 
	{
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID))
			return false;
		
		String impName = lex.getStr();
		
		if(!m_ortiRepository.hasImplObject(impName))
		{
			return false;
		}
		OrtiImplObject implObject = m_ortiRepository.getImplObject(impName);

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID))
			return false;

		OrtiObject ortiObject = new OrtiObject();
		ortiObject.name = lex.getStr();

		if(m_ortiRepository.hasObject(ortiObject.name))
		{
			return false;
		}

		// Hands this object to the enum value waiting for its name and drops the entry, so entries
		// left afterwards name objects never declared.
		if(m_enumWithLinkedObjectList.containsKey(ortiObject.name))
		{
			OrtiImplEnumAttr e = m_enumWithLinkedObjectList.get(ortiObject.name);
			e.linkedObject = ortiObject;
			m_enumWithLinkedObjectList.remove(ortiObject.name);
		}

		ortiObject.m_implObject = implObject;
		// The first instance of a type sets the type object's name; each instance name is appended
		// in declaration order, which getOrtiObjects follows.
		if(implObject.typeObject.type == null)
			implObject.typeObject.type = impName;
		implObject.typeObject.instances.add(ortiObject.name);
		// Registered before its body is parsed, so a later failure leaves it in the repository.
		m_ortiRepository.setObject(ortiObject.name, ortiObject);

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "{"))
			return false;

		while(processAttr(ortiObject));
		{
			// Runs once, after the attribute loop has ended, so extension attributes follow the
			// object's declared attributes in its list.
			addAditionalAttributes(impName,ortiObject,implObject);
		}
		

		// The closing brace is the token that ended the attribute loop.
		if(!lex.Cmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "}"))
			return false;

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ";"))
			return false;

		return true;
	}

	/**
	 * Adds one attribute per extension column whose tabId equals the implementation name; each
	 * column's class is created as an OrtiObjectAttributeModel and given the context, object and
	 * repository, while a column with no element or whose class cannot be created is skipped (the
	 * latter logged) and the rest still run.
	 */
	private void addAditionalAttributes(String impName, OrtiObject ortiObject, OrtiImplObject implObject) {
		for (Map.Entry<String, List<Map<String, Object>>> entry : extensionCache.entrySet()) {
			if (entry.getKey().equals(impName)) {
				for (Map<String, Object> tabs : entry.getValue()) {

					IConfigurationElement element = (IConfigurationElement) tabs.get("IConfigurationElement");

					if (element == null)
						continue;

					OrtiObjectAttributeModel attr = null;
					try {
						attr = (OrtiObjectAttributeModel) element.createExecutableExtension("class");
					} catch (CoreException e) {
						OsekPlugin.log(e);
						continue;
					}
					if (attr == null)
						continue;
					attr.setmContext(mContext);
					attr.setmOrtiObject(ortiObject);
					attr.setOrtiRepository(m_ortiRepository);
					createAttribute(ortiObject, implObject, tabs, attr);

				}
				// Map keys are unique, so the search ends at the matching tab.
				break;
			}
		} 
	}

	/**
	 * Fills the attribute and a new declaration from a column's strings: "static" and "traced" are
	 * true only for "true" in any case, and a "type" of "C Type" gives a C type using "cType"
	 * while anything else gives a string type with empty ctype; the declaration is stored on the
	 * object's type under "dataID" with "label" as its name, so each further object of that type
	 * replaces the entry.
	 */
	private OrtiImplAttr createAttribute(OrtiObject ortiObject, OrtiImplObject implObject, Map<String, Object> tabs,
			OrtiObjectAttribute attr) {
		if (attr == null)
			return null;

		// Takes the next id right before appending to the repository list, keeping the id equal to
		// the list position.
		attr.attrID = attrCount++;
		attr.isStatic = Boolean.valueOf((String) tabs.get("static"));
		attr.formula = (String) tabs.get("formula");
		m_ortiRepository.addAttrList(attr);
		OrtiImplAttr implattr = new OrtiImplAttr(implObject, Boolean.valueOf((String) tabs.get("traced")));
		implattr.type = tabs.get("type").equals("C Type") ? AttrTypeEOP.OP_CTYPE : AttrTypeEOP.OP_STRING;
		implattr.name = (String) tabs.get("label");
		implattr.ctype = tabs.get("type").equals("C Type") ? (String) tabs.get("cType") : "";
		implattr.description = (String) tabs.get("description");
		ortiObject.m_implObject.attributesList.put((String) tabs.get("dataID"), implattr);
		attr.implAttribute = implattr;
		attr.implAttribute.setStatic(attr.isStatic);
		ortiObject.attributes.add(attr);
		return implattr;
	}

	/**
	 * Parses name = "formula" ; for a name declared on the object's type; the id comes from
	 * attrCount, which advances only once the attribute is accepted, so a rejected literal uses up
	 * no id.
	 */
	private boolean processAttr(OrtiObject ortiObject) 
	{
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_ID))
			return false;
		String impAttrName = lex.getStr();

		if(!ortiObject.m_implObject.attributesList.containsKey(impAttrName))
		{
			// no such attribute name declared
			return false;
		}
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, "="))
			return false;
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_String))
			return false;

		OrtiObjectAttribute ortiObjAttr = new OrtiObjectAttribute();
		ortiObjAttr.formula= lex.getStr();
		ortiObjAttr.attrID = attrCount;

		// string attributes are static
		if(ortiObject.m_implObject.attributesList.get(impAttrName).type == AttrTypeEOP.OP_STRING) {
			ortiObjAttr.isStatic = true;
		}
		// A formula starting with a digit is a literal address or number, so it is stored as a
		// static value. Example: "0x1F" parses as hex to 31, "42" as decimal to 42; the long is
		// then narrowed to int. Any other formula starting with a digit is a syntax error.
		if (ortiObjAttr.formula.length() > 0 && Character.isDigit(ortiObjAttr.formula.charAt(0))) {
			ortiObjAttr.isStatic = true;
			Long lValue;
			try {
				// Only a lowercase 0x prefix selects hex; "0X10" goes to the decimal parse, fails
				// and rejects the attribute.
				if (ortiObjAttr.formula.startsWith("0x"))
					lValue = Long.parseLong(ortiObjAttr.formula.substring(2),16);
				else
					lValue = Long.parseLong(ortiObjAttr.formula,10);
			} catch (NumberFormatException e) {
				return false;
			}
			// intValue keeps the low 32 bits, e.g. 0x100000001 becomes 1.
			ortiObjAttr.value = lValue.intValue();
		}
		attrCount++;
		m_ortiRepository.addAttrList(ortiObjAttr);

		ortiObjAttr.implAttribute = ortiObject.m_implObject.attributesList.get(impAttrName);
		// The static flag is written to the declaration shared by all objects of the type, so the
		// last object parsed with this attribute decides it.
		ortiObjAttr.implAttribute.setStatic(ortiObjAttr.isStatic);
		ortiObject.attributes.add(ortiObjAttr);

		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_Symbol, ";"))
			return false;
		return true;
	}
	/**
	 * Loads column definitions into extensionCache from the system tab extension point: one
	 * configuration element contributed by this plugin, its systemTabTasks child, and that child's
	 * systemTabColumn children; each column becomes a map of its attributes plus the element
	 * itself under "IConfigurationElement", grouped by tabId, and a missing registry, contribution
	 * or systemTabTasks child leaves the cache unchanged.
	 */
	private void getAdditionalColumn() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg == null)
			return;
		IExtensionPoint ep = reg.getExtensionPoint(SYSTEM_TAB_EXTENSION_ID);
		IConfigurationElement[] ces = ep.getConfigurationElements();
		Optional<IConfigurationElement> config = Arrays.stream(ces)
				.filter(c -> c.getNamespaceIdentifier().equals(OsekPlugin.getPluginId())).findAny();

		if (config.isEmpty())
			return;
		Optional<IConfigurationElement> configChild = Arrays.stream(config.get().getChildren())
				.filter(c -> c.getName().equals("systemTabTasks")).findAny();
		if (configChild.isEmpty())
			return;

		IConfigurationElement[] element = Arrays.stream(configChild.get().getChildren())
				.filter(c -> c.getName().equals("systemTabColumn")).toArray(IConfigurationElement[]::new);

		for (IConfigurationElement sys : element) {

			Map<String, Object> map = new HashMap<String, Object>();

			for (String name : sys.getAttributeNames()) {
				map.put(name, sys.getAttribute(name));
			}
			map.put("IConfigurationElement", sys);
			extensionCache.computeIfAbsent(sys.getAttribute("tabId"), e -> new ArrayList<>()).add(map);
		}

	}
		
	/**
	 * Runs the sections in file order and returns true only when everything parses and the file
	 * ends right after the objects; parsedOK is set only then.
	 */
	public boolean parseFile(String fName, int limitObjects, OrtiRepository rep)
	{
		m_parseErrors = "Starting.. \n";

		this.m_ortiRepository = rep;
		// load the data from the file and fill the stack
		if(!loadFile(fName))
			return false;
		
		// parse the Version part
		if(!processVersionSection())
		{
			syntaxError();
			return false;
		}

		// process the Implementation section
		if(!processImplSection())
		{
			syntaxError();
			return false;
		}

		// process all the objects found in file
		getAdditionalColumn();
		while(processObject());

		// The object loop ends at the first token that does not parse as an object, so anything
		// but end of file at that point is reported as a syntax error.
		if(!lex.getNextCmp(ILexemeAnalyzer.OP_LexemeType.OP_EOF))
		{
			syntaxError();
			return false;
		}

		m_parseErrors += "Parse OK.. \n";
		this.parsedOK = true;


		return true;
	}

	/* (non-Javadoc)
	 * @see com.elnerix.s32ds.debug.ka.osek.parser.IOrtiParser#getErrors()
	 */
	@Override
	public String getErrors()
	{
		return this.m_parseErrors;
	}
	/* (non-Javadoc)
	 * @see com.elnerix.s32ds.debug.ka.osek.parser.IOrtiParser#parseFile(java.lang.String, int)
	 */
	@Override
	public boolean parseFile(String fName, int limitObjects) {

		return parseFile(fName, limitObjects, new OrtiRepository());
	}
}
