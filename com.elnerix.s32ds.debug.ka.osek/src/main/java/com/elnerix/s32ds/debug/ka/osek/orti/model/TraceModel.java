package com.elnerix.s32ds.debug.ka.osek.orti.model;

import com.elnerix.s32ds.debug.ka.osek.OsekAwareAdapter;
import com.elnerix.s32ds.debug.ka.osek.implementation.IntegerListHolder;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.implementation.TypeObject;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the trace setup (slots, sampling time, traced attributes) and the samples fetched per
 * epoch for one ORTI implementation.
 */
public class TraceModel {
	
	/**
	 * Minimum number of slots per trace
	 */
	public static final int MIN_VIEW_TRACE_SLOTS           = 10;

	/**
	 * Maximum number of slots to be displayed
	 */
	public static final int MAX_VIEW_TRACE_SLOTS           = 50;

	/**
	 * Maximum number of slots per trace 
	 */
	public static final int MAX_TRACE_SLOTS                = 50;
	
	/**
	 * The default sampling interval used for tracing
	 */
	public static final int DEFAULT_TRACE_SAMPLING_INTERVAL = 50;

	private OrtiImplementation fOrtiIntf;
	private int fSlots = MIN_VIEW_TRACE_SLOTS;
	private int fSamplingTime = DEFAULT_TRACE_SAMPLING_INTERVAL;
	private List<OrtiAttributeTraceElement> fTraceElements = new LinkedList<OrtiAttributeTraceElement>();
	private List<OrtiAttributeTraceElement> fCrtTraceElements = new LinkedList<OrtiAttributeTraceElement>();
	private int[] fLastSendIDs = new int[0];
	private OrtiAttributeTraceElement fSampledSlots = new OrtiAttributeTraceElement("epochs", null, "epochs");
	private List<TraceElementViewNode> fViewNodes = new LinkedList<TraceElementViewNode>();
	
	private int fCurrentEpoch = 0;
	
	//this flag notifies that the trace data of the traced attributes has to be fetched again
	private boolean fNeedUpdate = false; 
	//this flag notifies that changes were made to trace parameters and they need to be resent to be server
	private boolean fDirty = false;
	
	public TraceModel(OrtiImplementation ortii) {
		fOrtiIntf = ortii;
	}

	public void dispose() {
		
	}

	/**
	 * Gets the parent ORTI implementation
	 * @return the parent ORTI implementation 
	 */
	public OrtiImplementation GetImpl(){
		return fOrtiIntf;
	}
	
	public void setSlots(int Slots) {
		// Marks dirty only when the value really changes, so resending the same count does not
		// force a new send of parameters, nor clears a change still to be sent.
		if (fSlots != Slots)
			setDirty(true);
		
		fSlots = Slots;
	}

	public int getSlots() {
		return fSlots;
	}
	
	public void setSamplingTime(int SamplingTime) {
		if (fSamplingTime != SamplingTime)
			setDirty(true);
		
		fSamplingTime = SamplingTime;
	}
	
	public int getSamplingTime() {
		return fSamplingTime;
	}
	
	public int getCurrentEpoch() {
		return fCurrentEpoch;
	}
	
	/**
	 * Builds one trace element per attribute whose implementation attribute is set to trace, with
	 * view nodes grouped type, then object, then attribute; types or objects with nothing to trace
	 * get no node.
	 */
	private void fillTraceDataStruct() {
		TypeObject[] objTree = fOrtiIntf.getObjectTree();
		if(objTree != null) {
			for(TypeObject impltype : objTree) {
			   OrtiImplementation.ImplObjectInfo info = fOrtiIntf.getImplInfo(impltype.getType());  
			   List<String> limplAttr = new LinkedList<String>();
			   for(OrtiImplAttr impattr : info.implObject.getAtributes()) {
				  if(impattr.isSetToTrace())
					 limplAttr.add(impattr.name);
			   }
			   
			   OrtiObject[] objs = info.GetObjects();
			   List<TraceElementViewNode> objList = new LinkedList<TraceElementViewNode>();
			   List<TraceElementViewNode> attrList = new LinkedList<TraceElementViewNode>();
			   for(OrtiObject obj : objs) {
				  
				  // The list is reused per object; toArray below copies it, so clearing it does
				  // not empty nodes already built.
				  attrList.clear();
				  
				  for(OrtiObjectAttribute attr : obj.getAtributes()) {
					 if(limplAttr.contains(attr.implAttribute.name)) {
						// Id is type\object\attribute, for example "TASK\T1\state".
						String id = String.format(OrtiGlobal.TRACE_ELEMENT_ID_FORMAT, impltype.getType(), obj.getName(), attr.implAttribute.name);  
						OrtiAttributeTraceElement traceE = new OrtiAttributeTraceElement(id, attr, impltype.getType());
						fTraceElements.add(traceE);
						attrList.add(new TraceElementViewNode(traceE, new Object[0]));
					 }
				  }
				  
				  if(attrList.size() > 0) {
					 objList.add(new TraceElementViewNode(obj, attrList.toArray()));
				  }
			   }
			 
			   if(objList.size() > 0) {
				  fViewNodes.add(new TraceElementViewNode(info.implObject, objList.toArray()));
			   }
			}
		}
	}
	
	/**
	 * Builds the hierarchy lazily on first call; if either list is still empty the build runs
	 * again and appends to what is already there.
	 */
	public Object[] GetTraceableAttrHierarchy() {
		if(fViewNodes.isEmpty() || fTraceElements.isEmpty()){
			fillTraceDataStruct();
		}
		
		return fViewNodes.toArray();
	}
	
	/**
	 * Keeps each element at most once; any call marks the model dirty, even one that changes
	 * nothing.
	 */
	public void SetTracedAttr(OrtiAttributeTraceElement element, boolean traced) {
		 if(traced) {
			  if(!fCrtTraceElements.contains(element))
				 fCrtTraceElements.add(element);
		 }
		 else {
			 fCrtTraceElements.remove(element);
		 }
		 
		 setDirty(true);
	}
	
	public Object[] GetCurrentTracedElements(boolean refresh) {
		if(refresh && isUpdateNeeded())
			UpdateElementTraceDataAll();
		
		return fCrtTraceElements.toArray(new Object[0]);
	}
	
	/**
	 * Also records the ids as the last sent set, which needAttrRefresh compares against, so it
	 * should be called only when the ids are actually sent.
	 */
	public int[] GetTracedAttrIdArray(){
		fLastSendIDs = new int[fCrtTraceElements.size()];
		int i = 0;
		for(OrtiAttributeTraceElement e : fCrtTraceElements){
			fLastSendIDs[i++] = e.getAttribute().attrID;
		}
		
		return fLastSendIDs;
	}
	
	public OrtiAttributeTraceElement.TracedValue[] getSampledSlots(){
		return fSampledSlots.getLastValues(fSlots);
	}
	
	public void SendTraceParameters(){
		OsekAwareAdapter oseka = fOrtiIntf.getOsekAwareAdapter();
		int[] attrList = GetTracedAttrIdArray();
		// Dirty is cleared only when the adapter reports success, so a failed send is retried on
		// the next check.
		if(oseka.SetTraceParams(fOrtiIntf.getSessionID(), fSamplingTime, fSlots, attrList))
			fDirty = false;
	}
	
	/**
	 * Each call with traced elements starts a new epoch, fetches every buffer and records one
	 * sampling interval per sample of the longest buffer; for example 50 ms sampling and 7 samples
	 * gives seven entries of 50.
	 */
	public void UpdateElementTraceDataAll() {
		if(fCrtTraceElements.size() > 0) {
			fCurrentEpoch++;
			int maxSampleCount = 0;
			for(OrtiAttributeTraceElement element : fCrtTraceElements){
				UpdateElementTraceData(element);
				maxSampleCount = Math.max(maxSampleCount, element.getLastSampleCount());
			}
			
			//one sampling interval per sample, sized by the largest sample count of this epoch
			Integer[] sampl = new Integer[maxSampleCount];
			Arrays.fill(sampl, fSamplingTime);
			fSampledSlots.addTraceValues(fCurrentEpoch, 
										 sampl,
										 new Integer[0]);
		}
		
		// Cleared even when nothing is traced, so a refresh without elements does not keep asking
		// for an update.
		setNeedUpdate(false);
	}
	
	private void UpdateElementTraceData(OrtiAttributeTraceElement attribute) {
		int attrid = attribute.getAttribute().attrID;
		IntegerListHolder traceData = new IntegerListHolder();
		IntegerListHolder erroneousIdxData = new IntegerListHolder();
		
		final OsekAwareAdapter oseka = fOrtiIntf.getOsekAwareAdapter();
		// Samples are stored only on success with a non-empty buffer, so an element may have no
		// values for the current epoch.
		if(oseka.GetAttributeTraceBuffer(this.fOrtiIntf.getSessionID(), attrid, traceData, erroneousIdxData)){
			if(traceData.value != null && traceData.getValue().length > 0)
				attribute.addTraceValues(fCurrentEpoch, traceData.getValue(), erroneousIdxData.getValue());
		}
	}

	public boolean isTraceEnabled(){
		return !fCrtTraceElements.isEmpty();
	}
	
	public void setDirty(boolean fDirty) {
		this.fDirty = fDirty;
	}

	public boolean isDirty() {
		return fDirty;
	}
	
	public void setNeedUpdate(boolean fNeedUpdate) {
		this.fNeedUpdate = fNeedUpdate;
	}
	
	
	public boolean isUpdateNeeded() {
		return fNeedUpdate;
	}

	/**
	 * Checks if the currently traced attributes differ from the attribute IDs last sent to the server
	 * @return {@code true} if the attribute IDs have to be sent to the server again, {@code false} otherwise
	 */
	public boolean needAttrRefresh() {
		// Differing counts already mean a change; otherwise each traced element must match one of
		// the sent ids, in any order.
		if(fCrtTraceElements.size() != fLastSendIDs.length)
			return true;
		
		for(OrtiAttributeTraceElement te : fCrtTraceElements) {
			boolean found = false;
			for(int i = 0; i < fLastSendIDs.length; i++) {
				if(te.checkID(fLastSendIDs[i])) {
					found = true;
					break;
				}
			}
			
			if(!found)
				return true;
		}
		
		return false;
	}

}
