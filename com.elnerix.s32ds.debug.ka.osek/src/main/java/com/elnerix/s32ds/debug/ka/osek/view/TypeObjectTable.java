/*
 * Shows the objects of one ORTI implementation type as a table of attribute values, with a details
 * view below a draggable horizontal sash. The constructor builds the widgets and schedules a UI
 * job that creates the columns once from the implementation's attributes and then sets the viewer
 * input. Later update() calls schedule another job that re-reads values and refreshes only the
 * objects and attributes marked for update. A TableCursor drives cell selection: it fills the
 * details view and carries a context menu for number base, per-cell update, refresh and enum
 * display. Row checks, attribute check boxes and menu choices all write update flags into the
 * shared ImplObjectInfo, which the update job reads back.
 */
package com.elnerix.s32ds.debug.ka.osek.view;

import com.elnerix.s32ds.debug.ka.osek.controller.TypeObjectTableColumnLabelProvider;
import com.elnerix.s32ds.debug.ka.osek.controller.TypeObjectTableContentProvider;
import com.elnerix.s32ds.debug.ka.osek.implementation.AttrTypeEOP;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal.EnumValueShow;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal.IntBases;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiImageResources;
import com.elnerix.s32ds.debug.ka.osek.utils.TypeObjectTableSorter;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.progress.UIJob;

public class TypeObjectTable extends Composite
{
    /**
     * Starting width for every new column; doAddColumns packs all columns after the input is set,
     * so this only holds until the rows exist.
     */
    public static final int DEFAULT_COLUMN_WIDTH = 200;
    private TableViewer                                 m_tableViewer;
    private TypeObjectTableSorter                       m_tableSorter;
    private OrtiItemDetailsView                         m_description;
    /**
     * Name of the row to select; it starts empty, so SelectObject() matches only rows whose name
     * text is empty until SelectObject(String) sets it.
     */
    private String                                      m_objectToSelect = "";
    /**
     * Set once doAddColumns has built the columns; it makes later CreateView jobs return at once
     * and switches doUpdate(String[]) from setting the input to updating rows.
     */
    private boolean                                     m_columnsLoaded = false;
	/**
	 * The constructor passes this same reference to the sorter, the content provider and the
	 * details view.
	 */
	private OrtiImplementation.ImplObjectInfo 			m_dataProvider; 
	private Menu 										m_tableItemMenu;
    private TableCursor 								m_cursor;
    /**
     * Attribute update check boxes created in doAddColumns; Toggle update searches them by text to
     * tick the matching one.
     */
    private List<Button> 								m_checkButtons = new LinkedList<Button>();
    private TypeObjectTableContentProvider				m_contentProvider;

    /**
     * @wbp.parser.constructor
     */
    public TypeObjectTable(Composite parent, int style, final OrtiImplementation.ImplObjectInfo implObjInfo)
    {
        super(parent, style);
        m_dataProvider = implObjInfo;
        setLayout(new FormLayout());
        final Sash sash = new Sash(this, SWT.HORIZONTAL);
        FormData data = new FormData();
        // The sash's top sits at 80% of the height; the upper pane is attached above it and the
        // details view below it.
        data.top = new FormAttachment(80, 0);
        data.right = new FormAttachment(100, 0);
        data.left = new FormAttachment(0, 0);
        sash.setLayoutData(data);

        // computeSize ignores the hints and returns the current size after laying out, so the
        // later pack() in doAddColumns keeps the bounds the form layout gave this pane instead of
        // growing to its content.
        Composite upSashPane = new Composite(this, SWT.NONE)
        {
            public Point computeSize(int wHint, int hHint, boolean changed)
            {
                layout();
                return getSize();
            }
        };
        data = new FormData();
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(sash, 0);
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        upSashPane.setLayoutData(data);
        GridLayout gridlay =  new GridLayout();
        gridlay.marginWidth = 0;
        gridlay.marginHeight = 0;
        gridlay.verticalSpacing = 1;
        gridlay.horizontalSpacing = 1;
        upSashPane.setLayout(gridlay);
        upSashPane.setBackground(AbstractOsekView.BACKGROUND_COLOR);

        // crate update selection panel
        Composite selcolPane = new Group(upSashPane, SWT.SHADOW_IN);
        ((Group)selcolPane).setText("Update attributes");
        selcolPane.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, GridData.VERTICAL_ALIGN_BEGINNING, false, false));
        RowLayout rowlay = new RowLayout(SWT.HORIZONTAL);
        rowlay.wrap = true;
        rowlay.pack = true;
        rowlay.marginHeight = 0;
        rowlay.marginTop = 0;
        rowlay.marginBottom = 0;
        rowlay.marginWidth = 0;
        selcolPane.setLayout(rowlay);
        selcolPane.setBackground(AbstractOsekView.BACKGROUND_COLOR);
       
        // Create table view
        CreateTable(upSashPane, implObjInfo);
        
        m_description = new OrtiItemDetailsView(this, SWT.NONE, implObjInfo);
        data = new FormData();
        data.top = new FormAttachment(sash, 0);
        data.bottom = new FormAttachment(100, 0);
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        m_description.setLayoutData(data);
        m_description.setBackground(AbstractOsekView.BACKGROUND_COLOR);
        // Re-fires selection events from the details view on this composite, so listeners added to
        // the table also see them.
        m_description.addListener(SWT.Selection, new Listener()
        {

            public void handleEvent(Event event)
            {
            	TypeObjectTable.this.notifyListeners(SWT.Selection, event);
            }
        });
        // Placeholder text until doAddColumns clears it or reports that loading failed.
        m_description.setText("Please wait while loading objects...");
        // Only schedules a UI job, so the columns and rows appear on a later UI cycle, not during
        // construction.
        addColumns();
        
        // While dragging, the sash is moved and its top re-attached at the dragged y offset in
        // pixels with a fixed height of 3; the panes attached to it follow only at the relayout in
        // mouseUp.
        sash.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				sash.setBounds(e.x, e.y, e.width, e.height);
				FormData formData = new FormData();
				formData.top = new FormAttachment(0, e.y);
				formData.left = new FormAttachment(0, 0);
				formData.right = new FormAttachment(100, 0);
				formData.height = 3;
				sash.setLayoutData(formData);
			}
		});
        
        sash.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
			}
	
			@Override
			public void mouseDown(MouseEvent e)
			{
			}
	
			@Override
			public void mouseUp(MouseEvent e)
			{
				// Relayout on release so the upper pane and the details view take the new sash
				// position.
				sash.getParent().layout();
			}
		});
        sash.pack();
    }

    private void CreateTable(Composite parent, OrtiImplementation.ImplObjectInfo implObjInfo)
    {
		int style = SWT.H_SCROLL | SWT.V_SCROLL  | SWT.FULL_SELECTION;
		// Rows get check boxes only when there is more than one object, e.g. 3 objects gives
		// SWT.CHECK, while 1 object or a null array gives none.
		if ((implObjInfo.GetObjects() != null) && (implObjInfo.GetObjects().length > 1))
			style |= SWT.CHECK;
		
        m_tableViewer = new TableViewer(parent, style);
        m_tableSorter = new TypeObjectTableSorter(implObjInfo);
		m_tableViewer.setSorter(m_tableSorter);
		Table table = m_tableViewer.getTable();
        table.setLinesVisible(true);
		GridData grlay =  new GridData(SWT.FILL, SWT.FILL, true, true);
		table.setLayoutData(grlay);
        table.setHeaderVisible(true);
        // Only clicks on a row check box (detail SWT.CHECK) change anything; the row's column-0
        // text, the object name, and its checked state are passed to SetUpdateObject.
        table.addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e)
			{
				OrtiImplementation.ImplObjectInfo info = m_contentProvider.getImplObjectInfo();
				if(e.detail == SWT.CHECK)
					info.SetUpdateObject(((TableItem)e.item).getText(), ((TableItem)e.item).getChecked());
			}
        });
		m_contentProvider = new TypeObjectTableContentProvider(implObjInfo);
		m_tableViewer.setContentProvider(m_contentProvider);

		// The cursor selects single cells; the context menu is attached to it, so every menu
		// action works on the cursor's current row and column.
		m_cursor = new TableCursor(table, SWT.NONE);
		m_cursor.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		m_cursor.setForeground(getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		m_cursor.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (e.widget instanceof TableCursor)
					ShowDetailsOnSelectedItem((TableCursor) e.widget);
			}
		});
		m_cursor.setBackgroundMode(SWT.INHERIT_DEFAULT);
		m_tableItemMenu = new Menu(m_cursor);
		m_cursor.setMenu(m_tableItemMenu);
		
		// add int format options
		for(IntBases itemBase: IntBases.values())
		{
			// One radio item per IntBases value, each keeping its enum in item data;
			// handleShowMenu uses that data to recognise these items.
			MenuItem item = new MenuItem(m_tableItemMenu, SWT.RADIO);
			item.setText(itemBase.name());
			item.setData(itemBase);
			item.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					MenuItem item = (MenuItem)e.widget;
					handleIntFormatMenuItemSelect(((IntBases)item.getData()).getBase());
				}				
			});
		}
		
		// add update and refresh options
		new MenuItem(m_tableItemMenu, SWT.SEPARATOR);
		MenuItem updateitem = new MenuItem(m_tableItemMenu, SWT.CHECK);
		updateitem.setText("Toggle update");
		updateitem.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent e)
		    {
				// getSelectedAttribute returns either an OrtiObjectAttribute or null, so the cast
				// cannot fail.
				OrtiObjectAttribute attr = (OrtiObjectAttribute)getSelectedAttribute();
				if (attr != null)
				{
					TableItem ti = m_cursor.getRow();
					OrtiObject obj = (OrtiObject)ti.getData();
					m_dataProvider.toggleObjectAttrUpdate(obj, attr.implAttribute.name);
					// Toggling an attribute's own update also checks its row and the matching
					// update check box, so while its update is on, the row and the attribute are
					// both included in later updates.
					ti.setChecked(true);
					// Only non-string, non-static attributes got a check box, so for other
					// attributes this loop may find none; it stops at the first button whose text
					// equals the attribute name.
					for(Button btn : m_checkButtons)
					{
						if (btn.getText().equals(attr.implAttribute.name))
						{
							btn.setSelection(true);
							break;
						}
					}
				}	
			}
		});
		updateitem = new MenuItem(m_tableItemMenu, SWT.PUSH);
		updateitem.setText("Refresh");
		updateitem.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent e)
		    {
				refreshSelectedItem();
		    }
		});
		new MenuItem(m_tableItemMenu, SWT.SEPARATOR);
		
		// add enum show option
		for(EnumValueShow eShow: EnumValueShow.values())
		{
			MenuItem mitem = new MenuItem(m_tableItemMenu, SWT.RADIO);
			mitem.setText(eShow.label);
			mitem.setData(eShow);
			mitem.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
				    // The column header text serves as the key into GetEnumDisplay; for attribute
				    // columns the header is the attribute name. Only that one column is then
				    // redrawn, the stored row is reselected and the cursor repainted.
				    TableColumn tc = m_tableViewer.getTable().getColumn(m_cursor.getColumn());
				    if (tc != null)
				    {
				    	String text = tc.getText();
				    	m_dataProvider.GetEnumDisplay().put(text, (EnumValueShow)mitem.getData());
				    	doUpdate(new String[]{text});
					    SelectObject();
					    m_cursor.redraw();
				    }
				}
			});
		}
		
		// Enabled and selected states are recomputed each time the menu opens, from the cell under
		// the cursor at that moment.
		m_tableItemMenu.addListener(SWT.Show, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				handleShowMenu();
			}
		});
    }

	/**
	 * Maps the cursor cell to the attribute of that row's object whose name equals the column
	 * header. Returns null when there is no row, the cell is in the name column, the row has no
	 * data, or no attribute name matches.
	 */
	private Object getSelectedAttribute()
    {
		Object retObj = null;
		TableItem ti = m_cursor.getRow();
		if (ti != null)
		{
		    int col_index = m_cursor.getColumn();
		    TableColumn tcol = m_tableViewer.getTable().getColumn(col_index);
		    if (tcol != null)
		    {
		    	String colName = tcol.getText();
			    if (! colName.equals(OrtiGlobal.COLUMN_NAME))
			    {
			    	OrtiObject obj = (OrtiObject)ti.getData();
			    	if (obj != null)
			    	{
    					for(OrtiObjectAttribute attr : obj.getAtributes())
    					{
    						if (attr.implAttribute.name.equals(colName))
    							return attr;
    					}
			    	}
			    }
		    }
		}
		return retObj;
    }
    
	/**
	 * Example: for a static enum attribute the base items are enabled, Toggle update and Refresh
	 * are disabled, and the enum items are enabled with the stored choice selected. With no
	 * attribute cell or a string attribute, every item is disabled.
	 */
	private void handleShowMenu()
    {
    	boolean disable = true;
    	OrtiObjectAttribute attr = (OrtiObjectAttribute)getSelectedAttribute();
    	IntBases base = IntBases.Decimal;
    	String itemText = "";
    	
    	for(MenuItem item : m_tableItemMenu.getItems())
    	{
    		itemText = item.getText();
    		// An item is disabled when no attribute cell is selected or the attribute is a
    		// string; Toggle update and Refresh are also disabled for static attributes.
    		disable = (attr == null) || (attr.implAttribute.type == AttrTypeEOP.OP_STRING) || 
    				(((itemText.equals("Toggle update") || (itemText.equals("Refresh"))) && attr.isStatic));
    		Object data = item.getData();
    		if ((data != null) && (attr != null))
    		{
    			if (data instanceof IntBases)
    			{
    				base = (IntBases)data;
    				// Marks the radio item whose base equals the attribute's current
    				// representBase.
    				item.setSelection(attr.representBase == base.getBase());
    			}
    			else if (data instanceof EnumValueShow)
    			{
    				// Enum display options apply only to enum attributes; for other types
    				// they stay disabled even if the base items are enabled.
    				if (attr.getType() != AttrTypeEOP.OP_ENUM)
    					disable = true;
    				else
    				{
    					boolean selection = false;
    					// Reads the display choice stored under this attribute's name; the enum
    					// menu handler writes to the same map.
    					EnumValueShow eshow = m_dataProvider.GetEnumDisplay().get(attr.implAttribute.name);
    					if (eshow.equals(item.getData()))
    						selection = true;
    					item.setSelection(selection);
    				}
    			}
    		}
       		item.setEnabled(!disable);
    	}
    }

	/**
	 * Stores the chosen base on the attribute as a short, then updates only that attribute's cell
	 * for the cursor's row object and refreshes the details view so it shows the same value.
	 */
	private void handleIntFormatMenuItemSelect(int base)
	{
	    Object attrObj = getSelectedAttribute();
		if (attrObj != null)
		{
			OrtiObjectAttribute attr = (OrtiObjectAttribute)attrObj;
    		attr.setRepresentBase((short)base);
			OrtiObject obj = (OrtiObject)m_cursor.getRow().getData();
			if (obj != null)
			{
				m_tableViewer.update(obj, new String[]{attr.implAttribute.name});
				// The cursor paints the selected cell itself, so it must be redrawn after the
				// viewer changes the cell text.
				m_cursor.redraw();
				m_description.showOrtiObjectAttribute(obj, attr.implAttribute.name);
			}
		}
	}

	/**
	 * In the name column the whole object is shown; in an attribute column the attribute comes
	 * from the column data that doAddColumns set to its OrtiImplAttr.
	 */
	private void ShowDetailsOnSelectedItem(TableCursor tc)
    {
		TableColumn tcol = m_tableViewer.getTable().getColumn(tc.getColumn());
		TableItem titem = tc.getRow();
		if (titem != null)
		{
			Object dataObj = titem.getData();
			if ((dataObj != null) && (dataObj instanceof OrtiObject))
			{
			    OrtiObject obj = (OrtiObject)dataObj;
			    if (tcol.getText() == OrtiGlobal.COLUMN_NAME)
			    	m_description.showOrtiObject(obj);
			    else
			    if (tcol.getData() instanceof OrtiImplAttr)
			    {
					OrtiImplAttr attr = (OrtiImplAttr)tcol.getData();
					m_description.showOrtiObjectAttribute(obj, attr.name);
			    }
			}
		}
    }

    public Color getDefaultTableColor()
    {
        return m_tableViewer.getTable().getBackground();
    }
	
    public OrtiImplementation.ImplObjectInfo getImplObject()
    {
    	return m_dataProvider;
    }
    public boolean isColumnSetLoaded()
    {
    	return m_columnsLoaded;
    }
    
    /**
     * add columns to table accordingly with attributes present in implementation
     */
    public void addColumns()
    {
    	// A system job is not shown to the user; it runs doAddColumns on the UI thread.
    	UIJob job = new TableJob("Create view for " + m_dataProvider.implObject.getName(), TableJobs.CreateView);
    	job.setSystem(true);
    	job.schedule();
    }
 
    /**
     * refresh selected item in table
     */
	private void refreshSelectedItem()
	{
		// Reads only this one attribute by its attrID and updates only that cell, unlike the
		// update job, which reads all attributes marked for update.
		Object attr = getSelectedAttribute();
		if (attr != null)
		{
		    Object elem = m_cursor.getRow().getData();
		    if (elem != null)
		    {
				OrtiObjectAttribute oattr = (OrtiObjectAttribute)attr;
				doRefreshAttributes(new Object[]{elem}, new String[]{oattr.implAttribute.name},
						new int[]{oattr.attrID});
			}
		}
	}
	
	/**
	 * Values are read first, then each element's given columns are updated, so the label providers
	 * draw the fresh values.
	 */
	private void doRefreshAttributes(Object[] elements, String[] properties, int[] attrIDList)
	{
		m_dataProvider.UpdateAttributeValues(attrIDList);
	    for(Object obj: elements)
	    	m_tableViewer.update(obj, properties);
	}

    /**
     * add columns to table accordingly with attributes present in implementation 
     */
    private void doAddColumns()
    {
    	// Makes repeated CreateView jobs harmless: columns and check boxes are added only once.
    	if (m_columnsLoaded)
    		return;
    	
		Button attrCheck = null;
		AttrCheckBoxSelection selListener = new AttrCheckBoxSelection();
    	OrtiImplObject implObjH = m_contentProvider.getImplObjectInfo().implObject;
	    Table table = m_tableViewer.getTable();
	    // The job runs later than construction, so the table may already be disposed by then.
	    if (table.isDisposed())
	    	return;
	    
	    TableColumn tblcol = null;
		Composite selcolpane = (Composite)table.getParent().getChildren()[0];
		if (implObjH != null)
		{
			final OrtiImplementation.ImplObjectInfo info = m_contentProvider.getImplObjectInfo();
		    // The name column is created first, so column 0 holds the object name that the row
		    // check listener and SelectObject read with TableItem.getText().
		    TableViewerColumn tvcn = new TableViewerColumn(m_tableViewer, SWT.LEFT);
			tvcn.setLabelProvider(new TypeObjectTableColumnLabelProvider(this, OrtiGlobal.COLUMN_NAME));
		    tblcol = tvcn.getColumn();
		    tblcol.setText(OrtiGlobal.COLUMN_NAME);
		    tblcol.setResizable(true);
		    tblcol.setToolTipText("Object name");
		    tblcol.setWidth(DEFAULT_COLUMN_WIDTH);
		    tblcol.addSelectionListener(new ColumnSelection(OrtiGlobal.COLUMN_NAME));
		    String toolTip = "";
		    Image img = null;
		    for(OrtiImplAttr attr: implObjH.getAtributes())
		    {
				// String columns are left aligned and all others right aligned, so numeric values
				// line up.
				int style = (attr.getTypeID() == AttrTypeEOP.OP_STRING) ? SWT.LEFT : SWT.RIGHT;
				TableViewerColumn tvc = new TableViewerColumn(m_tableViewer, style);
				tvc.setLabelProvider(new TypeObjectTableColumnLabelProvider(this, attr.getName()));
			    tblcol = tvc.getColumn();
			    tblcol.setText(attr.getName());
			    tblcol.setResizable(true);
			    toolTip =  info.GetImplAttrDescription(attr.getName());
			    tblcol.setToolTipText(toolTip);
			    tblcol.setWidth(DEFAULT_COLUMN_WIDTH);
			    tblcol.addSelectionListener(new ColumnSelection(attr.getName()));
			    // Column data holds the OrtiImplAttr; ShowDetailsOnSelectedItem reads it back to
			    // find the attribute name.
			    tblcol.setData(attr);
			    tblcol.setMoveable(true);
			    tblcol.setAlignment(style);
			    switch(attr.getType())
			    {
			    case AttrTypeEOP.OP_ENUM:
			    	img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OrtiEnum);
			    	break;
			    case AttrTypeEOP.OP_CTYPE:
			    	img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OrtiCtype);
			    	break;
			    case AttrTypeEOP.OP_STRING:
			    	img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OrtiString);
			    	break;
			    }
			    if (img != null)
			    {
			    	// The header image gets the table's background colour so it blends into the
			    	// header.
			    	Color bkgImg = tvcn.getViewer().getControl().getBackground();
		            img.setBackground(bkgImg);
			    	tblcol.setImage(img);
			    }

			    // An update check box is offered only for non-static attributes that are not strings,
			    // matching the attributes that can be refreshed; all start checked.
			    if ((attr.getType() != AttrTypeEOP.OP_STRING) && (! attr.isStatic()))
			    {
			    	attrCheck = new Button(selcolpane, SWT.CHECK);
			    	attrCheck.setText(attr.name);
			    	attrCheck.setSelection(true);
			    	attrCheck.addSelectionListener(selListener);
			    	attrCheck.setToolTipText(toolTip);
			    	attrCheck.setBackground(AbstractOsekView.BACKGROUND_COLOR);
			    	m_checkButtons.add(attrCheck);
			    }
		    }
		    // The flag is set before doUpdate, so it takes the loaded branch. That call reads the
		    // current values, but skips the per-row updates because the table has no rows yet
		    // (unless there are zero objects); setInput then builds the rows from those values.
		    m_columnsLoaded = true;
		    doUpdate();
		    m_tableViewer.setInput(info);
			// Packing fits each column to its header and cell text, replacing
			// DEFAULT_COLUMN_WIDTH.
			for(TableColumn tc : m_tableViewer.getTable().getColumns())
				tc.pack();

		    m_description.setText("");
		    // attrCheck stays null when no attribute earned a check box, e.g. all attributes are
		    // static or strings; the then-empty group is hidden.
		    if (attrCheck == null)
		    	selcolpane.setVisible(false);
    	}
	    else
	    	m_description.setText("Loading objects failed!", getDisplay().getSystemColor(SWT.COLOR_RED));

	    // Selects the stored object name once rows exist, in both the success and failure cases.
	    SelectObject();
	    selcolpane.getParent().pack();
    }

    /**
     * update objects attribute values
     */
    public void update()
    {
    	// TableJob's constructor marks the job as a system job, so it is not shown to the user.
    	TableJob job = new TableJob("Update " + m_dataProvider.implObject.getName() + " view", TableJobs.Update);
    	job.schedule();
    }
    
    /**
     * Before columns exist this only sets the input. Afterwards it updates the given columns for
     * the objects in GetUpdateObjects, but only when the row count equals the object count, e.g. 5
     * rows and 5 objects; with 4 rows it skips. Either way it refreshes the details view and the
     * cursor.
     */
    private void doUpdate(String[] columns)
    {
        if (m_tableViewer.getControl().isDisposed())
        	return;

        if (! m_columnsLoaded)
        	m_tableViewer.setInput(m_contentProvider.getImplObjectInfo());
        else
        {
            int icount = m_tableViewer.getTable().getItemCount();
            OrtiImplementation.ImplObjectInfo info = m_contentProvider.getImplObjectInfo();
        	if ((info != null) && (icount == info.GetObjects().length) &&
        			(m_tableViewer.getInput() != null) && (info != null))
        	{
        		for(Object obj: info.GetUpdateObjects())
   					m_tableViewer.update(obj, columns);
        	}
            ShowDetailsOnSelectedItem(m_cursor);
			m_cursor.redraw();
        }
    }

	/**
	 * The columns to update are the attribute names currently marked for update. Their values are
	 * read before the viewer is told to redraw those columns.
	 */
	private void doUpdate()
	{
    	OrtiImplementation.ImplObjectInfo info = m_contentProvider.getImplObjectInfo();
    	if (info != null)
    	{
    		String[] properties = info.getUpdateImplAttributes().toArray(new String[0]);
    		info.UpdateAttributeValues(); 
    		doUpdate(properties);
    	}	
	}
    
    /**
     * Only a thread or stack frame input starts an update; any other input is ignored.
     */
    public void setInput(Object input)
    {
        if (input instanceof IThread || input instanceof IStackFrame)
            update();
    }
  
    /**
     * The name is kept, so later calls to SelectObject() also reselect it: after loading and after
     * an enum display change.
     */
    public void SelectObject(String objectName)
    {
       m_objectToSelect = objectName;
       SelectObject();
    }

    // region("Private classes")
    class ColumnSelection extends SelectionAdapter
    {
    	private String implAttrID = OrtiGlobal.COLUMN_NAME;
    	
    	public ColumnSelection(String attrID)
    	{
    		implAttrID = attrID;
    	}
    	
        /**
         * Clicking the current sort column flips its direction; clicking another column starts at
         * SWT.DOWN. For example, the first click on a header sorts DOWN and a second click sorts
         * UP. refresh(true) re-sorts and redraws the labels.
         */
        public void widgetSelected(SelectionEvent e)
        {
            if (e.widget instanceof TableColumn)
            {
            	m_tableSorter.setColumn(implAttrID);
				int dir = m_tableViewer.getTable().getSortDirection();
				if (m_tableViewer.getTable().getSortColumn() == e.widget)
					dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
				else
					dir = SWT.DOWN;
				
				m_tableViewer.getTable().setSortDirection(dir);
				m_tableViewer.getTable().setSortColumn((TableColumn)e.widget);
                m_tableViewer.refresh(true);
            }
        }
    }
    
    class AttrCheckBoxSelection extends SelectionAdapter
	{
    	/**
    	 * The check box text is the attribute name and is used as the key for
    	 * SetUpdateImplAttribute; the next update job picks up the change through
    	 * getUpdateImplAttributes.
    	 */
    	public void widgetSelected(SelectionEvent e)
    	{
    		if (e.widget instanceof Button)
    		{
    			boolean selection = ((Button)e.widget).getSelection();
    			OrtiImplementation.ImplObjectInfo implInfo = m_contentProvider.getImplObjectInfo();
    			if (implInfo != null)
    			{
    				String implAttr = ((Button)e.widget).getText();
    				implInfo.SetUpdateImplAttribute(implAttr, selection);
    			}
    		}
    	}
    }
    
    enum TableJobs
    {
    	CreateView,
    	Update
    }
    
    /**
     * Runs either column creation or a value update on the UI thread, so both may touch widgets;
     * it always returns OK.
     */
    class TableJob extends UIJob
    {
    	private TableJobs jobType;
    	public TableJob(String name, TableJobs jobType)
    	{
    		super(name);
    		this.jobType = jobType;
    		setSystem(true);
    	}

        public IStatus runInUIThread(IProgressMonitor monitor)
        {
        	switch(jobType)
        	{
	        	case CreateView:
	        		doAddColumns();
	        		break;
	        	case Update:
	        		doUpdate();
	        		break;
        	}
        	return Status.OK_STATUS;
        }
    };
    // endregion Private classes
    
	protected void SelectObject()
	{
		// Compares each row's column-0 name with m_objectToSelect; setSelection replaces the
		// previous selection, so if several rows match, the last one stays selected.
		for(TableItem item: m_tableViewer.getTable().getItems())
			if (item.getText().equals(m_objectToSelect))
				m_tableViewer.getTable().setSelection(item); 
	}
}
