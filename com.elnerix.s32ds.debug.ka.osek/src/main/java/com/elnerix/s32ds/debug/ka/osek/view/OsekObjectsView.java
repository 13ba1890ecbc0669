/*
 * Shows ORTI object types in a filterable tree on the left, with their instance names as children,
 * and a stack of per-type tables on the right, one of which is on top at a time. Tree clicks and
 * ORTI events raised by the tables go through selectObject, which queues a UI job that runs
 * doSelectObject. doSelectObject reuses or builds the TypeObjectTable for the type, kept in
 * m_typeToViewMap, and makes it the top control. The tree is filled by a job scheduled from the
 * constructor, which then shows the OS table. doUpdateCurrentView either refreshes the top table
 * or falls back to OS.
 */
package com.elnerix.s32ds.debug.ka.osek.view;

import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.TypeObject;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiWellKnownTypes;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiImageResources;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.progress.UIJob;

/**
 * View listing ORTI object types and their instances
 */
public class OsekObjectsView extends AbstractOsekView
{
  private FilteredTree         m_objectTree;
  private Composite            m_objectStackPanel;
  private StackLayout          m_objectStackLayout;

  /**
   * One table per type name, created on first selection and replaced only when its column set was
   * not loaded.
   */
  private Map<String, TypeObjectTable> m_typeToViewMap = new TreeMap<String, TypeObjectTable>();

  public OsekObjectsView(Composite parent, int style, OrtiImplementation ortii)
  {
    super(parent, style, ortii);
    // Filling is deferred to a UI job, so the tree is still empty when the constructor returns.
    populateTree();
  }

  @Override
  protected Composite createLeftSidePanel()
  {
    PatternFilter patFilter = new PatternFilter();
    // With a leading wildcard, filter text can match anywhere in a label, so "ASK" also matches
    // "TASK".
    patFilter.setIncludeLeadingWildcard(true);
    m_objectTree = new FilteredTree(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL, patFilter, true, false);
    FormData data = new FormData();
    data.top = new FormAttachment(0, 0);
    data.bottom = new FormAttachment(100, 0);
    data.left = new FormAttachment(0, 0);
    // Attaching the right edge to m_sash makes the tree width follow the sash.
    data.right = new FormAttachment(m_sash, 0);
    m_objectTree.setLayoutData(data);
    TreeViewer view = m_objectTree.getViewer();

    m_objectTree.setBackground(BACKGROUND_COLOR);
    m_objectTree.getViewer().getTree().setBackground(BACKGROUND_COLOR);

    // The casts assume the filter text's layout data is a GridData.
    Text text = m_objectTree.getFilterControl();
    ((GridData)text.getLayoutData()).verticalIndent = 2;
    ((GridData)text.getLayoutData()).horizontalIndent = 10;

    view.getTree().addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        if (e.item instanceof TreeItem)
        {
          TreeItem item = (TreeItem)e.item;
          // Top-level items are types and children are instance names, so a child passes its
          // parent's label as the type.
          if (item.getParentItem() == null)
          {
            selectObject(item.getText(), null);
          }
          else
          {
            selectObject(item.getParentItem().getText(), item.getText());
          }
        }
      }
      @Override
      public void widgetDefaultSelected(SelectionEvent e)
      {
      }
    });

    view.setContentProvider(new ObjectTreeContentProvider());
    view.setLabelProvider(new ObjectTreeLabelProvider());
    view.setComparator(new ObjectTreeComparator());
    view.addFilter(new ViewerFilter() {
      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element)
      {
        if (element instanceof TypeObject)
        {
          String type = ((TypeObject)element).getType();
          if (type.equals(OrtiWellKnownTypes.OS.name()))
          {
            return true;
          }
        }
        return true;
      }
    });
    return m_objectTree;
  }

  @Override
  protected Composite createRightSidePanel()
  {
    m_objectStackPanel = new Composite(this, SWT.FLAT);
    m_objectStackLayout = new StackLayout();
    m_objectStackPanel.setLayout(m_objectStackLayout);
    return m_objectStackPanel;
  }

  private void populateTree()
  {
    // A UIJob runs on the display thread, which the widget calls in doPopulateTree need.
    Job job = new UIJob("Populate object tree view") {

      @Override
      public IStatus runInUIThread(IProgressMonitor monitor)
      {
        doPopulateTree();
        return Status.OK_STATUS;
      }
    };
    job.schedule();
  }

  /**
   * Compares itemName with every top-level and child label without stopping at the first match, so
   * each match selects its item and queues its own selectObject.
   */
  private void selectTreeItem(String itemName)
  {
    Tree tree = m_objectTree.getViewer().getTree();
    TreeItem[] items = tree.getItems();
    for (TreeItem topItem : items)
    {
      if (topItem.getText().equals(itemName))
      {
        tree.select(topItem);
        selectObject(itemName, null);
      }
      TreeItem[] childItems = topItem.getItems();
      for (TreeItem item : childItems)
      {
        if (item.getText().equals(itemName))
        {
          tree.select(item);
          selectObject(topItem.getText(), itemName);
        }
      }
    }
  }

  private void selectObject(final String typeName, final String objectName)
  {
    // When objectName is null the job name ends in "null".
    Job job = new UIJob("Select object " + typeName + " : " + objectName) {

      @Override
      public IStatus runInUIThread(IProgressMonitor monitor)
      {
        doSelectObject(typeName, objectName);
        return Status.OK_STATUS;
      }
    };
    // A system job is not shown in the progress UI.
    job.setSystem(true);
    job.schedule();
  }

  @Override
  protected void doUpdateCurrentView()
  {
    // Refreshes the table already on top only when the inherited exit and m_resumed flags are both
    // false.
    if (m_objectStackLayout.topControl != null && exit == false && m_resumed == false)
    {
      exit = false;
      ((TypeObjectTable)m_objectStackLayout.topControl).update();
    }
    else
    {
      // With no table on top yet, or after a resume, the OS table is shown again, rebuilt if
      // needed.
      doSelectObject(OrtiWellKnownTypes.OS.name(), null);
    }
  }

  protected void doPopulateTree()
  {
    // If the implementation has no object tree, nothing is filled or selected.
    TypeObject[] osekObjects = m_ortii.getObjectTree();
    if (osekObjects != null)
    {
      // Level 2 expands every type so its instances show.
      m_objectTree.getViewer().setAutoExpandLevel(2);
      m_objectTree.getViewer().setInput(m_ortii);
      Tree tree = m_objectTree.getViewer().getTree();
      if (tree.getItemCount() > 0)
      {
        // The first item is OS, because the comparator gives OS the lowest category.
        TreeItem osObjItem = tree.getItem(0);
        if (!osObjItem.isDisposed())
        {
          tree.select(osObjItem);
        }
        // Called directly instead of through selectObject, since this already runs in a UI job.
        doSelectObject(OrtiWellKnownTypes.OS.name(), null);
      }
    }
  }

  protected void doSelectObject(String typeName, String objectName)
  {
    TypeObjectTable typeView = m_typeToViewMap.get(typeName);
    if (typeView != null)
    {
      // A cached table whose column set is not loaded is disposed and rebuilt below from fresh
      // implementation info.
      if (typeView.isColumnSetLoaded() == false)
      {
        typeView.setVisible(false);
        typeView.dispose();
        typeView = null;
      }
    }
    if (typeView == null)
    {
      // An unknown type name returns no info, and then nothing changes on screen.
      OrtiImplementation.ImplObjectInfo info = m_ortii.getImplInfo(typeName);
      if (info != null)
      {
        // The object list is refreshed before the table is built from info.
        info.UpdateObjectList();
        typeView = new TypeObjectTable(m_objectStackPanel, SWT.NONE, info);
        // Lets selections raised inside the table navigate to other types or objects.
        typeView.addListener(SWT.Selection, new OrtiItemSelectListener());
        m_typeToViewMap.put(typeName, typeView);
      }
    }

    if (typeView != null)
    {
      if (objectName != null)
      {
        typeView.SelectObject(objectName);
      }
      // The previous top control may be the table just disposed above, so it is hidden only while
      // still alive.
      if (m_objectStackLayout.topControl != null && !m_objectStackLayout.topControl.isDisposed())
      {
        m_objectStackLayout.topControl.setVisible(false);
      }
      m_objectStackLayout.topControl = typeView;
      typeView.setVisible(true);
      // StackLayout shows only topControl, so the panel must be laid out again to swap tables.
      m_objectStackPanel.layout(false);
      typeView.update();
    }
  }

  /**
   * Navigates to the object or type referenced by a table selection event
   */
  class OrtiItemSelectListener implements Listener
  {
    @Override
    public void handleEvent(Event event)
    {
      // Events whose detail is not the ORTI event type are ignored.
      if (event.detail != OrtiGlobal.ORTI_EVENT_TYPE)
      {
        return;
      }
      Object data = event.data;
      // An OrtiObject opens its type's table with that instance selected, an OrtiImplObject opens
      // the type named by it, and a String is searched among the tree labels.
      if (data instanceof OrtiObject)
      {
        OrtiObject obj = (OrtiObject)data;
        selectObject(obj.getOrtiType(), obj.getName());
      }
      else if (data instanceof OrtiImplObject)
      {
        OrtiImplObject iobj = (OrtiImplObject)data;
        selectObject(iobj.getName(), null);
      }
      else if (data instanceof String)
      {
        selectTreeItem((String)data);
      }
    }
  }

  /**
   * Labels type nodes by their type name and instance nodes by their string value.
   */
  class ObjectTreeLabelProvider implements ILabelProvider
  {
    @Override
    public Image getImage(Object element)
    {
      Image img = null;
      if (element instanceof TypeObject)
      {
        TypeObject tobj = (TypeObject)element;
        // A vendor-specific type gets the VSOrtiImplObject image, and a standard type gets
        // OrtiImplObject.
        if (tobj.isVendorSpecific())
        {
          img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.VSOrtiImplObject);
        }
        else
        {
          img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OrtiImplObject);
        }
      }
      else if (element instanceof String)
      {
        // Instance nodes are plain strings, so they get the object image.
        img = OrtiImageResources.GetImage(OrtiImageResources.ImageType.OrtiObject);
      }
      return img;
    }

    @Override
    public String getText(Object element)
    {
      // Elements that are neither type objects nor strings get the text returned by
      // OrtiGlobal.NADigit(4).
      String elemTxt = OrtiGlobal.NADigit(4);
      if (element instanceof TypeObject)
      {
        TypeObject typeobj = (TypeObject)element;
        elemTxt = typeobj.getType();
      }
      else if (element instanceof String)
      {
        elemTxt = (String)element;
      }
      return elemTxt;
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
      // No property change ever forces a label refresh.
      return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }
  }

  /**
   * Sorts by name, with OS first and TASK second
   */
  class ObjectTreeComparator extends ViewerComparator
  {
    @Override
    protected Comparator<Object> getComparator()
    {
      // ViewerComparator hands this comparator the elements' label text, which is then ordered
      // with case-sensitive String.compareTo.
      return new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2)
        {
          if (o1 instanceof TypeObject && o2 instanceof TypeObject)
          {
            return ((TypeObject)o1).getType().compareTo(((TypeObject)o2).getType());
          }
          else if (o1 instanceof String && o2 instanceof String)
          {
            return ((String)o1).compareTo((String)o2);
          }
          // Pairs of different kinds count as equal.
          return 0;
        }
      };
    }

    @Override
    public int category(Object element)
    {
      if (element instanceof TypeObject)
      {
        String type = ((TypeObject)element).getType();
        if (type.equals(OrtiWellKnownTypes.TASK.name()))
        {
          return -1;
        }
        else if (type.equals(OrtiWellKnownTypes.OS.name()))
        {
          return -2;
        }
      }
      return 0;
    }
  }

  /**
   * Provides object tree view content
   */
  private static class ObjectTreeContentProvider implements ITreeContentProvider
  {
    @Override
    public Object[] getChildren(Object parentElement)
    {
      // A type with a null instance array, and any instance string, gets an empty array.
      if (parentElement instanceof TypeObject)
      {
        TypeObject typeobj = (TypeObject)parentElement;
        if (typeobj.getInstances() != null)
        {
          return typeobj.getInstances();
        }
      }
      return new Object[0];
    }

    @Override
    public Object getParent(Object element)
    {
      // Returns no parent, so the viewer cannot walk from an instance back up to its type.
      return null;
    }

    @Override
    public boolean hasChildren(Object element)
    {
      // Shows an expand arrow only when the instance array has at least one entry.
      if (element instanceof TypeObject)
      {
        TypeObject typeobj = (TypeObject)element;
        if (typeobj.getInstances() != null && typeobj.getInstances().length > 0)
        {
          return true;
        }
        return false;
      }
      return false;
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
      // Every refresh reads getObjectTree again, so a change in its result shows on the next
      // refresh.
      if (inputElement instanceof OrtiImplementation)
      {
        OrtiImplementation impl = (OrtiImplementation)inputElement;
        TypeObject[] objtree = impl.getObjectTree();
        if (objtree != null)
        {
          return objtree;
        }
      }
      return new Object[0];
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Keeps no per-input state, so a change of input needs no cleanup.
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
  }
}
