/*
 * Supplies rows for a thread table from ORTI data. For a given debug context it looks up the ORTI
 * implementation and takes its TASK object information. Each task object then becomes a
 * ThreadInfo2 carrying the task name, its STATE attribute as the state text, and its PRIORITY
 * attribute under the task.priority key.
 */
package com.elnerix.s32ds.debug.ka.osek;

import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementationManager;
import com.elnerix.system.browser.model.ThreadSequenceHolder;
import com.elnerix.system.browser2.ISimpleTableDataProvider2;
import com.elnerix.system.browser2.ThreadInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public class OsekTaskTabDataProvider implements ISimpleTableDataProvider2 {

	private final static String TASK_OBJECT = "TASK";
	private final static String PRIORITY_KEY = "task.priority";
	private final static String PRIORITY_OBJECT = "PRIORITY";
	private final static String STATE_OBJECT = "STATE";

	/* (non-Javadoc)
	 * @see com.elnerix.system.browser2.ISimpleTableDataProvider2#getThreadSequenceHolder(org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext)
	 */
	@Override
	public ThreadSequenceHolder getThreadSequenceHolder(IRunControl.IExecutionDMContext context) {
		if (context != null)
		{


			OrtiImplementation.ImplObjectInfo imp = OrtiImplementationManager.getDefault().getOrtiImpl(context)
					.getImplInfo(TASK_OBJECT);
			if (imp != null) {
			OrtiObject[] objList = imp.GetObjects();
			List<ThreadInfo2> threadInfos = new ArrayList<>();

			for(OrtiObject obj: objList) {

				// Each object is selected and its attribute values refreshed first, so PRIORITY
				// and STATE are read after that object's own update.
				imp.setObjectAttrUpdate(obj);
				imp.UpdateAttributeValues();
				Map<String, String> extendedInfo = new HashMap<>();
				extendedInfo.put(PRIORITY_KEY, imp.GetAttrValueString(obj.getAtribute(PRIORITY_OBJECT)));
				threadInfos.add(new ThreadInfo2(obj.name,imp.GetAttrValueString(obj.getAtribute(STATE_OBJECT)), extendedInfo));
			}
			// An implementation with no TASK objects yields a holder with an empty list, not null.
			return new ThreadSequenceHolder(threadInfos);
			}
		}
		// A null holder covers both a null context and a missing TASK entry.
		return null;
	}

}
