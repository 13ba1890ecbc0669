/*
 * Shows the implementation's trace model as a checkable tree of traceable attributes beside a
 * table with one row per traced element and one column per sampling slot. Tree checks mark trace
 * elements as traced in the model, and the slot and sampling-time spinners write their values into
 * the model; either change then schedules a background job that sends the model's trace
 * parameters. A debug listener flags the model for update on resume and refreshes the view on
 * suspend, and doUpdateCurrentView pulls pending data and relabels slot columns before the table
 * redraws. A table context menu sets each attribute's number base and enum display form.
 */
package com.elnerix.s32ds.debug.ka.osek.view;

import com.elnerix.s32ds.debug.ka.osek.implementation.AttrTypeEOP;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiAttributeTraceElement;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiAttributeTraceElement.TracedValue;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation.ImplObjectInfo;
import com.elnerix.s32ds.debug.ka.osek.orti.model.TraceElementViewNode;
import com.elnerix.s32ds.debug.ka.osek.orti.model.TraceModel;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal.EnumValueShow;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal.IntBases;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiImageResources;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiImageResources.ImageType;

import java.util.Arrays;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class OsekTraceView extends AbstractOsekView 
{
	private TreeViewer			fAttrTree;
	private TableViewer			fTraceView;
	private Spinner				fSpinSampleTime;
	private Spinner				fSpinSlots;
	private TraceModel			fTrace;
	private Menu				fTraceViewMenu;
	private Job					fSendParamsJob;
	/**
	 * Kept in a field so that the same listener instance registered in the constructor can be
	 * removed in dispose; each event of a delivered batch goes to handleDebugEvent.
	 */
	private IDebugEventSetListener	fDebugEventListener = events -> Arrays.stream(events).forEach(this::handleDebugEvent);
	//////////////////////////////////////////////////////////////////////
	/////////////////////                      ///////////////////////////
	/////////////////////      INITIALISATION  ///////////////////////////
	/////////////////////                      ///////////////////////////
	//////////////////////////////////////////////////////////////////////	
		
	public OsekTraceView(Composite parent, int style, OrtiImplementation ortii) 
	{
		// The lines below need fAttrTree and fTraceView to exist once this call returns, and only
		// the panel factory methods assign them; fTrace is still null at this point, so the panel
		// code may touch it only from listeners.
		super(parent, style, ortii);
		
		// Must be set before updateColumns and the viewer inputs, which all read the model through
		// this field.
		fTrace = ortii.getTrace();
		
		// Adds the slot columns before any input is set, so the first table fill already renders
		// every slot column.
		updateColumns();

		// inputs
		fTraceView.setInput(fTrace);	
		// Both viewers take the same model as input: the table's content provider pulls the traced
		// elements from it, and the tree's pulls the attribute hierarchy.
		fAttrTree.setInput(fTrace);
		
		updatePanel();
		
		fSendParamsJob = new Job("Send Trace Params") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// The job runs on a worker thread and sends whatever slot and timing values the
				// model holds when it runs, not when it was scheduled.
				if (fTrace != null) {
					fTrace.SendTraceParameters();
				}
				return Status.OK_STATUS;
			}
		};
		
		// A system job does not appear in the progress UI; the listener added next is removed
		// again in dispose.
		fSendParamsJob.setSystem(true);
		DebugPlugin.getDefault().addDebugEventListener(fDebugEventListener);
	}

	@Override
	protected Composite createLeftSidePanel() 
	{
		Composite lpanel = new Composite(this, SWT.NONE);
		GridLayout grlay = new GridLayout();
		Label label;
		grlay.marginHeight = 1;
		grlay.marginWidth = 1;

		lpanel.setLayout(grlay);
		lpanel.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));	

		// left tree panel
		// left panel label
		label = new Label(lpanel, SWT.NONE);
		label.setText("Traceable attributes:");
		
		GridData grdata = new GridData(SWT.FILL, GridData.CENTER, true, false);
		grdata.verticalIndent = 1;
		label.setLayoutData(grdata);
		label.setBackground((getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND)));
	
		label = new Label(lpanel, SWT.HORIZONTAL | SWT.SEPARATOR);
		label.setBackground((getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND)));
		label.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		
		// tree
		// the attribute tree view - to chose from attributes to trace
		fAttrTree = new TreeViewer(lpanel, SWT.CHECK);
		// Expands the first three levels of the attribute hierarchy when the input is set.
		fAttrTree.setAutoExpandLevel(3);
		fAttrTree.setContentProvider(new TraceTreeContentProvider());
		fAttrTree.setLabelProvider(new TraceTreeLabelProvider());
		
		Tree tree = fAttrTree.getTree();	
		tree.setBackground((getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND)));
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only checkbox toggles are handled; a plain row selection leaves the trace state
				// untouched.
				if (e.detail == SWT.CHECK) {
					TreeItem item = (TreeItem) e.item;
					handleTreeItemSelection(item);
				}
			}			
		});	
		
		return lpanel;
	}
	
	@Override
	protected Composite createRightSidePanel() 
	{
		Composite rpanel = new Composite(this, SWT.NONE);
		GridLayout grlay = new GridLayout();
		Label label;
		GridData grdata;
		grlay.marginHeight = 1;
		grlay.marginWidth = 1;
		grlay.verticalSpacing = 0;
		rpanel.setLayout(grlay);
		
		// right panel header, numeric controls
		Composite ctrlpan = new Composite(rpanel, 16);
		grdata = new GridData(SWT.FILL, GridData.CENTER, false, false);
		ctrlpan.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		grdata.verticalIndent = 0;
		grdata.verticalAlignment = 0;
		ctrlpan.setLayoutData(grdata);		
		grlay = new GridLayout(7, false);
		grlay.marginHeight = 1;
		ctrlpan.setLayout(grlay);
		
		label = new Label(ctrlpan, SWT.LEFT);
		label.setText("Trace buffer slots:");
		label.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		grdata = new GridData(SWT.FILL, GridData.CENTER, false, false);
		grdata.verticalAlignment = 0;
		grdata.verticalIndent = 0;
		label.setLayoutData(grdata);
		
		// Read-only, so the value changes only through the arrow controls, within the range set in
		// updatePanel.
		fSpinSlots = new Spinner(ctrlpan, SWT.READ_ONLY);	
		grdata = new GridData(SWT.FILL, GridData.CENTER, false, false);
		fSpinSlots.setLayoutData(grdata);
		fSpinSlots.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fSpinSlots.setToolTipText("Set the trace buffer slots for each attribute.");
		
		fSpinSlots.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stores the new slot count in the model before scheduling the job, because the
				// job sends the values the model holds.
				fTrace.setSlots(fSpinSlots.getSelection());
				SendTraceParams();
			}
		});	
		
		label = new Label(ctrlpan, SWT.RIGHT);		
		label.setText("Sampling time:");
		label.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		grdata = new GridData();
		grdata.horizontalIndent = 25;
		label.setLayoutData(grdata);
	
		fSpinSampleTime = new Spinner(ctrlpan, SWT.READ_ONLY);		
		fSpinSampleTime.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fSpinSampleTime.setToolTipText("Set the sampling time interval that \nthe KA plugin will compute the attribute values.");
		
		fSpinSampleTime.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same order as the slots spinner: the model is updated first, then the background
				// send is scheduled.
				int time = fSpinSampleTime.getSelection();
				fTrace.setSamplingTime(time);
				SendTraceParams();
			}
		});	
		
		label = new Label(ctrlpan, SWT.LEFT);
		label.setText(" miliseconds");
		label.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		
		// Single selection matters here, because the context menu handlers act on the first
		// selected row only.
		fTraceView = new TableViewer(rpanel, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		fTraceView.setContentProvider(new TraceElementTableContentProvider());
		
		Table table = fTraceView.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		// Column 0 holds the attribute ID; updateColumns appends the per-slot columns.
		TableViewerColumn tvc = new TableViewerColumn(fTraceView, SWT.RIGHT);	
		tvc.getColumn().setText("Attribute");
		tvc.getColumn().pack();
		// Set once the first column exists; updateColumns sets a fresh provider again whenever it
		// adds columns.
		fTraceView.setLabelProvider(new TraceElementTableLabelProvider());

		addTableMenu(table);
		
		return rpanel;
	}
	
	/*
	 * Bring on the menu the options that are available per attribute. 
	 */
	private void handleShowMenu() 
	{
		// Only the first selected row is used; with no selection, trace element, attribute,
		// implementation or object info, the menu items keep the state they had when the menu was
		// last shown.
		TableItem[] items = fTraceView.getTable().getSelection();
		TableItem item = null;
		OrtiObjectAttribute attr = null;
		OrtiAttributeTraceElement te = null;

		if (items != null && items.length > 0) {
			item = items[0];
			te = (OrtiAttributeTraceElement)item.getData();
		} else {
			return;
		}
		
		if (te == null)
			return;
		
		attr = te.getAttribute();		
		
		if (attr == null)
			return;

		boolean show = true;
		boolean select = true;
		
		// get current attribute selection if any
		OrtiImplementation ortii = fTrace.GetImpl();
		
		if (ortii == null)
			return;
		
		ImplObjectInfo info = ortii.getImplInfo(te.getImplObject());
		
		if (info == null)
			return;
		
		// The enum display choice is stored per implementation object and keyed by attribute name;
		// it is null when no choice has been recorded.
		EnumValueShow eshow = info.GetEnumDisplay().get(attr.implAttribute.name);

		// Items are matched by the type of their data, not by position, so this pass skips the
		// separator (which has no data) and the base items.
		for (MenuItem mitem : fTraceViewMenu.getItems()) {				
			Object obj = mitem.getData();
			
			if (obj instanceof EnumValueShow) {					
				// Enum display items are enabled only for enum attributes, and only the item matching the
				// stored display choice is selected.
				show = (attr != null && attr.implAttribute.type == AttrTypeEOP.OP_ENUM) ? true : false;
				select = false;
				
				if (show && te != null) {
					select = (eshow != null) && eshow.equals(mitem.getData()) ? true : false;					
				}				
				
				mitem.setSelection(select);
				mitem.setEnabled(show);				
			}
		}
		
		// Without a recorded enum choice, the base items stay as they were.
		if (eshow == null)
			return;
		
		// Base items are disabled only when the choice is LabelOnly and the attribute is not a C
		// type; the selected base follows the attribute's stored base.
		show = (!eshow.equals(EnumValueShow.LabelOnly) || attr.implAttribute.type == AttrTypeEOP.OP_CTYPE) ? true : false;
		
		for (MenuItem mitem : fTraceViewMenu.getItems()) {				
			Object obj = mitem.getData();
			
			if (obj instanceof IntBases) {
				IntBases base = (IntBases)obj;	
				// The radio state follows the attribute's stored base; for example, with a stored
				// base of 16 the item whose getBase() returns 16 is selected and the other base
				// items are cleared.
				select = base.getBase() == attr.getRepresentBase();
				mitem.setSelection(select);
				mitem.setEnabled(show);	
			}
		}
	}
	
	/*
	 * Set the integer display format of the selected attribute.
	 */
	private void handleIntFormatMenuItemSelect(int base) 
	{
		TableItem[] items = fTraceView.getTable().getSelection();
		TableItem item = null;
		OrtiObjectAttribute attr = null;
		OrtiAttributeTraceElement te = null;
		
		// Stores the base on the attribute itself, narrowed to short, and redraws only the
		// selected row.
		if (items != null && items.length > 0) {
			item = items[0];
			te = (OrtiAttributeTraceElement)item.getData();
			attr = te.getAttribute();
			attr.setRepresentBase((short)base);
			fTraceView.refresh(te);
		}
	}
	
	/*
	 * Set the enum attribute value format.
	 */
	private void handleEnumShowMenuItemSelect(EnumValueShow eShow) 
	{
		TableItem[] items = fTraceView.getTable().getSelection();
		TableItem item = null;
		OrtiObjectAttribute attr = null;
		OrtiAttributeTraceElement te = null;
		
		if (items != null && items.length > 0) {
			item = items[0];
			te = (OrtiAttributeTraceElement)item.getData();
			attr = te.getAttribute();
			// The choice goes into the implementation object's info map under the attribute name,
			// which is the same map handleShowMenu reads to preselect the enum items.
			OrtiImplementation ortii = fTrace.GetImpl();
			ImplObjectInfo info = ortii.getImplInfo(te.getImplObject());
			info.GetEnumDisplay().put(attr.implAttribute.name, eShow);
			fTraceView.refresh(te);
		}
	}
	
	/*
	 * Create the menu that appears by right click to table cell.
	 */
	private void addTableMenu(Table table) 
	{
		fTraceViewMenu = new Menu(table);
		table.setMenu(fTraceViewMenu);
		
		// SWT.Show fires just before the menu opens, so handleShowMenu can set each item's enabled
		// and selected state for the currently selected row.
		fTraceViewMenu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				handleShowMenu();
			}
		});
		
		IntBases[] bases = IntBases.values();
		MenuItem item;
		
		// One radio item per integer base; the enum constant is stored as item data so that the
		// handler and handleShowMenu can recover the base.
		for(IntBases base : bases) { 
			item = new MenuItem(fTraceViewMenu, SWT.RADIO);		
			item.setText(base.name());
			item.setData(base);
			item.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem)e.widget;
					handleIntFormatMenuItemSelect(((IntBases)item.getData()).getBase());
				}
			});
		};		

		// separator
		item = new MenuItem(fTraceViewMenu, SWT.SEPARATOR);
		
		// enum attr show 
		EnumValueShow[] shows = EnumValueShow.values();
		
		// One radio item per enum display form, labelled with the constant's label field and
		// carrying the constant as its data.
		for (final EnumValueShow eShow : shows) {
			final MenuItem mitem = new MenuItem(fTraceViewMenu, SWT.RADIO);
			mitem.setText(eShow.label);
			mitem.setData(eShow);
			
			mitem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					EnumValueShow showe = (EnumValueShow)mitem.getData();
					handleEnumShowMenuItemSelect(showe);
				}
			});
		}
	}
	
	/*
	 * Method that will update the inputs of the sampling controls
	 * 		 with component input values.
	 */
	private void updatePanel() 
	{		
		// setValues takes selection, minimum, maximum, digits, increment and page increment; zero
		// digits keeps the value an integer, and the slot count moves in steps of 10 between the
		// model's limits.
		fSpinSlots.setValues(fTrace.getSlots(), TraceModel.MIN_VIEW_TRACE_SLOTS, TraceModel.MAX_VIEW_TRACE_SLOTS, 0, 10, 10);
		// Sampling time ranges from 50 to 500 in steps of 50, with a page step of 100.
		fSpinSampleTime.setValues(fTrace.getSamplingTime(), 50, 500, 0, 50, 100);	
	}
	
	/*
	 * Method that will update the columns (sampling slots) of the trace view.
	 */
	private void updateColumns() 
	{
		// While the model is dirty nothing is rebuilt, so the columns and headers stay as they
		// were.
		if (fTrace.isDirty())
			return;
		
		// Pulls all element data once after a resume has flagged the model, so the cells read
		// fresh values.
		if (fTrace.isUpdateNeeded())
			fTrace.UpdateElementTraceDataAll();
		
		int slots = fTrace.getSlots();
		int columnCount = fTraceView.getTable().getColumnCount();

		// Column 0 is the attribute column, so slots+1 columns are needed; the loop adds
		// slots-(columnCount-1) columns, e.g. with 1 column and 10 slots it adds 10, giving 11.
		if (columnCount < slots) {
			for (int i = 0; i < (slots - (columnCount -1)); i++) {
				new TableViewerColumn(fTraceView, SWT.RIGHT);				
			}
		
			// Set again so that the columns just created are also drawn by the table label
			// provider.
			fTraceView.setLabelProvider(new TraceElementTableLabelProvider());
		}

		// Columns are never removed here; the loop below hides surplus ones by giving them zero
		// width.
		columnCount = fTraceView.getTable().getColumnCount();
		
		Table table = fTraceView.getTable();
		TableColumn tblcol = table.getColumn(0);
		TracedValue sampledtimes[] = fTrace.getSampledSlots();
		int filledSlots = sampledtimes.length;
		
		// Column i shows slot i-1, and that slot's sample time labels the header.
		for (int i = 1; i < columnCount; i++) {
			tblcol = table.getColumn(i);		
			
			// Columns past the current slot count are hidden by width 0; for example, after the
			// count drops from 20 to 10, columns 11 to 20 remain but are hidden.
			if (i > slots) { 
				tblcol.setWidth(0);	
			} else {
				// set the sampling time over attributes values
				if (i <= filledSlots) {
					// The header shows the sample's time offset, e.g. a value of 150 gives "+150
					// ms"; slots that have not been sampled yet show "+(?ms)".
					tblcol.setText(new StringBuilder("+").append(sampledtimes[i-1].value).append(" ms").toString());
				} else {
					tblcol.setText("+(?ms)");
				}
				
				// A column of width 0, whether new or previously hidden, is given a width and then
				// packed to fit its header; visible columns keep their current width.
				if (tblcol.getWidth() == 0) {
					tblcol.setWidth(30);
					tblcol.pack();
				}
			}			
		}
	}
	
	/*
	 * Update the check state of the item and its parents from the state of their children.
	 */
	private void checkPath(TreeItem item, boolean checked, boolean grayed) 
	{
		// The recursion stops above the top-level item.
		if (item == null) {
			return;
		}

		// A non-gray item becomes checked and gray if any child is gray or differs from the given
		// state; for example, one checked and one unchecked child under checked=true yields
		// checked and gray. Otherwise the item takes the given state.
		if (!grayed) {
			TreeItem[] items = item.getItems();

			for (int index = 0; index < items.length; index++) {
				TreeItem child = items[index];

				if (child.getGrayed() || checked != child.getChecked()) {
					grayed = true;
					checked = true;
					break;
				}
			}

		} else {
			// Once a child is gray, every ancestor further up becomes gray and checked too,
			// without its children being scanned.
			checked = true;
		}

		item.setChecked(checked);
		item.setGrayed(grayed);
		// Walks upward with the state just computed.
		checkPath(item.getParentItem(), checked, grayed);
	}

	/*
	 * Check/uncheck the item and all items that are under it.
	 */
	private void checkItems(TreeItem item, boolean checked) 
	{
		// Clears the gray state so that the whole subtree ends up uniformly checked or unchecked.
		item.setGrayed(false);
		item.setChecked(checked);
		TreeItem[] items = item.getItems();

		for (int i = 0; i < items.length; i++) {
			checkItems(items[i], checked);
		}
	}
	
	@Override
	protected void doUpdateCurrentView() 
	{
		// Columns and headers are updated first, so the refresh draws the cells against the
		// current slot count.
		updateColumns();
		fTraceView.refresh();
	}
	
	private void SendTraceParams() 
	{
		// Null until the constructor has created the job.
		if (fSendParamsJob != null) {
			fSendParamsJob.schedule();
		}
	}
	
	private void handleTreeItemSelection(TreeItem titem) 
	{
		// The tree has already toggled the box, so this reads the new state.
		boolean checked = titem.getChecked();		
		TraceElementViewNode node = (TraceElementViewNode)titem.getData();	
		// The model is updated first; the table input is then set again so that its rows follow
		// the new traced set.
		setTraceElements(node, checked);
		fAttrTree.refresh(node);	
		fTraceView.setInput(fTrace);
		// check/uncheck all items that are under the selected one
		checkItems(titem, checked);
		// do check/uncheck all theirs parents
		checkPath(titem.getParentItem(), checked, false);
		// Sends the parameters last, once the model reflects the new traced set.
		SendTraceParams();
	}
	
	private void setTraceElements(TraceElementViewNode node, boolean trace) 
	{
		// change current checked state of all attributes belonging to implementation node
		node.setChecked(trace);
		Object obj = node.getData();
		
		// Inner nodes just recurse into their children; at a leaf, the trace element is registered
		// with the model and flagged as traced.
		if (!(obj instanceof OrtiAttributeTraceElement)) {
			for (Object child : node.getChilds()) {
				setTraceElements((TraceElementViewNode)child, trace);
			}
		} else {
			fTrace.SetTracedAttr((OrtiAttributeTraceElement)obj, trace);
			((OrtiAttributeTraceElement)obj).setTraced(trace);
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	/////////////////////              ///////////////////////////////////
	/////////////////////      EVENTS  ///////////////////////////////////
	/////////////////////              ///////////////////////////////////
	//////////////////////////////////////////////////////////////////////	
	
	protected void handleDebugEvent(DebugEvent event) 
	{
		// A resume only flags the model; updateColumns fetches the data once it sees the flag.
		if (event.getKind() == DebugEvent.SUSPEND) {
			updateView();
		} else if (event.getKind() == DebugEvent.RESUME) {
			fTrace.setNeedUpdate(true);
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	/////////////////////                   ////////////////////////////////
	/////////////////////	View Content     ////////////////////////////////
	/////////////////////                   ////////////////////////////////
	//////////////////////////////////////////////////////////////////////
	
	/*
	 * Content provider for trace data.
	 */
	static private class TraceElementTableContentProvider implements IStructuredContentProvider 
	{
		@Override
		public Object[] getElements(Object inputElement) 
		{
			if (inputElement instanceof TraceModel) {
				// Any other input gives an empty table.
				return ((TraceModel)inputElement).GetCurrentTracedElements(true);
			}
			
			return new Object[]{};
		}

		@Override
		public void dispose() 
		{
			
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
			
		}
	}
	
	/*
	 * Label provider for trace data	
	 */
	private class TraceElementTableLabelProvider extends StyledCellLabelProvider 
	{
		@Override
		public boolean isLabelProperty(Object element, String property) 
		{
			return false;
		}

		@Override
		public void update(ViewerCell cell) 
		{
			// Every row element is a trace element, because the content provider takes the rows
			// from the model's traced elements.
			OrtiAttributeTraceElement traceElem = (OrtiAttributeTraceElement)cell.getElement();
			int columnIndex = cell.getColumnIndex();
			
			if (columnIndex == 0) {			
				cell.setText(traceElem.getID());
				Image img = OrtiImageResources.GetImage(ImageType.TracedAttr);
				cell.setImage(img);
			} else {
				OrtiObjectAttribute attr = traceElem.getAttribute();
				// Fetches the element's last values for the current slot count; index i of that
				// array pairs with header slot i.
				int slots = fTrace.getSlots();
				TracedValue values[] = traceElem.getLastValues(slots);
				// Placeholder text sized to the attribute, which stays in the cell when no
				// matching sample exists for this column.
				String value = OrtiGlobal.NADigit(attr.getSize());
				int val = 0;				
				TracedValue sampledeslots[] = fTrace.getSampledSlots();
				boolean valid = false;
				int index = columnIndex - 1;

				if (values != null && index < values.length) {
					// A value is shown only when its epoch ID matches that of the sample at the
					// same index, so the cell agrees with its header; e.g. column 3 uses values[2]
					// only if values[2].epochID equals sampledeslots[2].epochID.
					if (index < sampledeslots.length && sampledeslots[index].epochID == values[index].epochID) {
						val = values[index].value;
						ImplObjectInfo info = fTrace.GetImpl().getImplInfo(traceElem.getImplObject());
						value = info.GetAttrValueString(attr, val);
						// A cell is valid when its sample is not erroneous and the formatted text
						// contains no '?'; only valid cells get an enter or exit icon.
						valid = !values[index].erroneous && (value.indexOf("?") < 0 ? true : false );						
					}
				}
				
				cell.setText(value);
				
				// set different icons for enter/exit section from critical section column
				if (values != null && attr.implAttribute.name.equals(OrtiGlobal.OS_SERVICETRACE)) {
					if (valid) {
						// The lowest bit picks the icon; for example, a value of 5 shows the enter
						// icon and a value of 4 shows the exit icon.
						if ((val & 0x1) == 0x1) {
							cell.setImage(OrtiImageResources.GetImage(ImageType.EnterSection));
						} else {
							cell.setImage(OrtiImageResources.GetImage(ImageType.ExitSection));								
						}
					} else {
						// Clears any icon, so an invalid cell does not keep one from an earlier
						// draw.
						cell.setImage(null);
					}
								
				}
			}
		}		
	}
	
	/*
	 * Label provider for tree component
	 */
	private class TraceTreeLabelProvider extends StyledCellLabelProvider 
	{
		@Override
		public boolean isLabelProperty(Object element, String property) 
		{
			return false;
		}

		@Override
		public void update(ViewerCell cell) 
		{
			if (cell.getColumnIndex() == 0) {
				Object element = cell.getElement();
				
				if (element instanceof TraceElementViewNode) {
					TraceElementViewNode tevn = (TraceElementViewNode) element;
					Object obj = tevn.getData();
					Image img = null;
					String text = null;
					
					// Implementation objects and ORTI objects show their names; any other node
					// data is treated as a trace element and shows its attribute name.
					if (obj instanceof OrtiImplObject) {
						img = OrtiImageResources.GetImage(ImageType.OrtiImplObject);							
						text = ((OrtiImplObject) obj).getName();							
					} else if (obj instanceof OrtiObject) {
						img = OrtiImageResources.GetImage(ImageType.OrtiObject);
						text = ((OrtiObject) obj).getName();
					} else {
						img = OrtiImageResources.GetImage(ImageType.OrtiAttribute);										
						text = ((OrtiAttributeTraceElement) obj).getAttribute().implAttribute.name;
					}
					
					cell.setImage(img);
					cell.setText(text);		
					// update item's check state
					Widget widget = cell.getItem();
					
					// Each render also syncs the checkbox with the node's stored checked state,
					// pushes that state down the subtree and recomputes the ancestors, so a
					// refresh restores what the node holds.
					if (widget instanceof TreeItem) {	
						boolean checked = tevn.isChecked();
						TreeItem ti = (TreeItem)widget;
						checkItems(ti, checked);
						checkPath(ti.getParentItem(), checked, false);
					}
				}
			}
		}
	}
	
	/*
	 * Content provider for tree component.
	 */
	static private class TraceTreeContentProvider implements ITreeContentProvider 
	{
		@Override
		public Object[] getChildren(Object parentElement) 
		{
			if (parentElement instanceof TraceElementViewNode) {
				TraceElementViewNode tevn = (TraceElementViewNode)parentElement;
				return tevn.getChilds();
			}
			
			return new Object[]{};
		}

		@Override
		public Object getParent(Object element) 
		{
			// No parent lookup is offered; the viewer builds the tree top-down from getElements
			// and getChildren.
			return null;
		}

		@Override
		public boolean hasChildren(Object element) 
		{
			if (element instanceof TraceElementViewNode) {
				TraceElementViewNode tevn = (TraceElementViewNode)element;
			
				if (tevn.getChilds().length > 0)
					return true;
				else
					return false;
			}
			
			return false;
		}

		@Override
		public Object[] getElements(Object inputElement) 
		{
			if (inputElement instanceof TraceModel) {
				// The model supplies the root nodes of the attribute hierarchy.
				return ((TraceModel)inputElement).GetTraceableAttrHierarchy();
			}
			
			return new Object[]{};
		}

		@Override
		public void dispose() 
		{
			
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{

		}			
	}
	
	////////////////////////////////////////////////////////////////////////////
	/////////////////////                                    ///////////////////
	/////////////////////              FINAL                 ///////////////////
	/////////////////////                                    ///////////////////
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void dispose() 
	{
		// Removes the listener added in the constructor before the widgets go away, so no later
		// debug event reaches this disposed view.
		DebugPlugin.getDefault().removeDebugEventListener(fDebugEventListener);
		super.dispose();
	}
}
