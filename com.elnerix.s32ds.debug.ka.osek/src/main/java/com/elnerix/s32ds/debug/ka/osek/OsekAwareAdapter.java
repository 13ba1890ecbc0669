/*
 * Connects an OSEK debug context to its ORTI description. The constructor finds the ORTI file
 * named in a running launch and parses it into a repository, and the Get methods read that
 * repository only when the parse succeeded. EvaluateAttributeList turns attribute IDs into
 * integers: numeric literals are parsed directly, model attributes supply their own value, and any
 * other formula is evaluated by the debugger. SetTraceParams starts a background sampler that
 * evaluates each traced attribute into a bounded list per attribute, but only while DSF events
 * report the target as resumed. GetAttributeTraceBuffer drains those lists, and sampling, trace
 * setup and draining all share m_traceSamples under the instance monitor.
 */
package com.elnerix.s32ds.debug.ka.osek;

import com.elnerix.s32ds.debug.ka.dsf.DSFInterface;
import com.elnerix.s32ds.debug.ka.osek.implementation.IntegerListHolder;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttributeModel;
import com.elnerix.s32ds.debug.ka.osek.implementation.TypeObject;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiAttributeTraceElement.TracedValue;
import com.elnerix.s32ds.debug.ka.osek.parser.OrtiParser;
import com.elnerix.s32ds.debug.ka.osek.parser.OrtiRepository;
import com.elnerix.s32ds.debug.ka.osek.settings.ORTISettingsPanel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

public class OsekAwareAdapter {
	protected String m_debuggerID;
	protected String m_servantID;
	protected IRunControl.IExecutionDMContext m_context;
	protected OrtiParser parser;

	protected OrtiRepository	m_ortiRepository;

	/** Samples taken since the last GetAttributeTraceBuffer, per traced attribute ID. */
	private Map<Integer, LinkedList<TracedValue>> m_traceSamples = new HashMap<Integer, LinkedList<TracedValue>>();
	/**
	 * Upper bound on the samples kept per attribute between drains. With 3, a fourth sample pushes
	 * out the oldest; with 0 or less, every new sample is dropped at once.
	 */
	private int m_traceSlots;
	/**
	 * Null until the first SetTraceParams call, which uses that null to decide whether the DSF
	 * event listener still has to be registered.
	 */
	private ScheduledExecutorService m_sampler;
	/**
	 * Written by the DSF event handlers and read on the sampler thread, hence volatile. It starts
	 * false, so nothing is sampled until a resume event arrives after registration.
	 */
	private volatile boolean m_targetRunning = false;

	/**
	 * The file is parsed here, so an unsuccessful parse leaves parser.parsedOK false and every
	 * query method returns an empty string or null.
	 */
	public OsekAwareAdapter(IRunControl.IExecutionDMContext context, String debugger, String servant) {

		m_debuggerID = debugger;
		m_servantID = servant;
		m_context = context;

		m_ortiRepository = new OrtiRepository();

		parser = new OrtiParser(context);

		// Stays an empty string when no running launch sets the ORTI file attribute.
		String fname = getOrtiFileLocationFromLaunchConfiguration();
		parser.parseFile(fname, 1, m_ortiRepository);
	}

	private String getOrtiFileLocationFromLaunchConfiguration() {
		String path = "";
		ILaunchManager launchManager =
				DebugPlugin.getDefault().getLaunchManager();
		ILaunch[] launches = launchManager.getLaunches();
		// Each non-terminated launch is checked, and a later one overwrites an earlier path.
		// Passing the current path as the default keeps it when a launch lacks the attribute, and
		// a CoreException is logged without stopping the loop.
		for (ILaunch launch : launches) {
			try {
				if (!launch.isTerminated()) {
					ILaunchConfiguration lConfig = launch.getLaunchConfiguration();
					path = lConfig.getAttribute(ORTISettingsPanel.ORTI_file, path);
				}
			} catch ( CoreException e ) {
				OsekPlugin.log(e);
			}
		}
		return path;
	}
	public IRunControl.IExecutionDMContext getContext() {return m_context;	}

	public String getDebugger() {	return m_debuggerID;	}

	public String getServantID() {	return m_servantID;	}


	public String GetOrtiVersionString() {

		String result = "";
		if (parser != null && parser.parsedOK) {
			result = String.format("KOIL ver. %s, Semantics \"%s\" ver. %s",
					m_ortiRepository.getKOILVersion(),
					m_ortiRepository.getSemanticsName(),
					m_ortiRepository.getSemanticsVersion() );
		}
			return result;
	}

	public String GetImplementationName() {
		String result = "";

		if (parser != null && parser.parsedOK) {
			result = m_ortiRepository.getName();
		}
		return result;
	}

	public TypeObject[] GetObjectTree() {
		// Like the other Get methods here, this returns null rather than an empty array when
		// parsing did not succeed.
		TypeObject[] result = null;
		if (parser != null && parser.parsedOK) {
			result = m_ortiRepository.getObjTree();
		}
		return result;
	}

	public OrtiImplObject GetImplObject(String typeName) {
		OrtiImplObject implObj = null;
		if (parser != null && parser.parsedOK) {
			implObj = m_ortiRepository.getImplObject(typeName);
		}
		return implObj;
	}


	public OrtiObject[] GetOrtiObjects(String typeName) {
		OrtiObject[] ortiObjs = null;
		if (parser != null && parser.parsedOK) {
ortiObjs = m_ortiRepository.getOrtiObjects(typeName);
}
		return ortiObjs;
	}

	public boolean EvaluateAttributeList(
			int[] attrIDList,
			IntegerListHolder results,
			IntegerListHolder erroneousResultIDs) {
		// Stays false when the list is null or the parse failed. It is also false when a debugger
		// evaluation throws NumberFormatException, and any values already added to results stay
		// there.
		boolean result = false;

		if (attrIDList != null) {
		if (parser != null && parser.parsedOK) {
		for (int attrID : attrIDList) {
			OrtiObjectAttribute attr = m_ortiRepository.getAttrById(attrID);
			// Unknown IDs go to erroneousResultIDs and add nothing to results, so results can end
			// up shorter than attrIDList while the method still returns true.
			if (attr == null) {
				erroneousResultIDs.value.add(attrID);
			} else {
				// Numeric literal formulas are parsed directly, others are evaluated by the debugger
				if (attr.formula.length() > 0 && Character.isDigit(attr.formula.charAt(0))) {
					Long lValue;
					// A formula such as "0x1F" is read as hex, giving 31, and "12" is read as
					// decimal. intValue then keeps only the low 32 bits of the parsed long.
					if (attr.formula.startsWith("0x")) {
						lValue = Long.parseLong(attr.formula.substring(2),16);
					} else {
						lValue = Long.parseLong(attr.formula,10);
					}
					results.value.add(lValue.intValue());
				} else if (attr instanceof OrtiObjectAttributeModel) {
					results.value.add(attr.getValue());
				} else {
					try {
						results.value.add(DSFInterface.getDefault().iEvaluateExpression(m_context, attr.formula));
					} catch (NumberFormatException e) {
						OsekPlugin.log(e);
						return false;
					}

				}
			}
		}
		result = true;
		}
	}

		return result;
	}


	/**
	 * Keeps the trace parameters and (re)starts sampling the attributes every interval while the
	 * target runs.
	 */
	public synchronized boolean SetTraceParams(int sessionID, int sampleTimeInterval, int traceSlots, int[] attrIDList) {
		// Only the first call registers this object for DSF service events, which drive
		// handleEvent. Later calls instead stop the previous sampler with shutdownNow, which
		// interrupts a sample in progress.
		if (m_sampler == null) {
			DsfSession session = DsfSession.getSession(m_context.getSessionId());
			if (session != null) {
				session.addServiceEventListener(this, null);
			}
		} else {
			m_sampler.shutdownNow();
		}
		m_traceSlots = traceSlots;
		// Old samples are discarded and one empty list is made per ID, so a repeated ID yields a
		// single list.
		m_traceSamples.clear();
		for (int attrID : attrIDList) {
			m_traceSamples.put(attrID, new LinkedList<TracedValue>());
		}
		m_sampler = Executors.newSingleThreadScheduledExecutor();
		// The first sample comes one interval after this call and then one every interval, in
		// milliseconds. A non-positive interval makes scheduleAtFixedRate throw
		// IllegalArgumentException.
		m_sampler.scheduleAtFixedRate(this::sampleTracedAttributes, sampleTimeInterval, sampleTimeInterval, TimeUnit.MILLISECONDS);
		return true;
	}

	/** Each sample is evaluated as EvaluateAttributeList does; only the last slots are kept. */
	private synchronized void sampleTracedAttributes() {
		// Ticks that fall while the target is halted add nothing, so the lists hold only samples
		// taken while it runs.
		if (!m_targetRunning) {
			return;
		}
		for (Map.Entry<Integer, LinkedList<TracedValue>> entry : m_traceSamples.entrySet()) {
			IntegerListHolder results = new IntegerListHolder();
			IntegerListHolder errors = new IntegerListHolder();
			// Each ID is evaluated on its own, so a failure marks only its own sample. An unknown
			// ID leaves results empty and fails the size check. The instance lock is held
			// throughout, so a drain waits for the whole pass.
			boolean ok = EvaluateAttributeList(new int[] { entry.getKey() }, results, errors) && results.value.size() == 1;
			// The epoch is given by the trace model when it fetches the buffer.
			TracedValue sample = new TracedValue(ok ? results.value.get(0) : 0, 0);
			sample.erroneous = !ok;
			entry.getValue().add(sample);
			// Trims the list to m_traceSlots. With 2 slots and samples a, b, c, the list ends as
			// b, c.
			if (entry.getValue().size() > m_traceSlots) {
				entry.getValue().removeFirst();
			}
		}
	}

	/**
	 * Hands over the values sampled for the attribute since the last call, oldest first, and the
	 * indexes of the erroneous ones.
	 */
	public synchronized boolean GetAttributeTraceBuffer(int sessionID, int attrID, IntegerListHolder buffer, IntegerListHolder errors) {
		// An attribute that was not set up for tracing reads as an empty list: nothing is added
		// and the method still returns true.
		LinkedList<TracedValue> samples = m_traceSamples.getOrDefault(attrID, new LinkedList<TracedValue>());
		for (TracedValue sample : samples) {
			if (sample.erroneous) {
				// Error entries are indexes into buffer.value, counted after anything the buffer
				// already held. Samples 5, failed, 7 into an empty buffer give a buffer of 5, 0, 7
				// and errors of 1.
				errors.value.add(buffer.value.size());
			}
			buffer.value.add(sample.value);
		}
		// Draining the list means the next call returns only samples taken after this one.
		samples.clear();
		return true;
	}

	/**
	 * These handlers receive events only after SetTraceParams has registered this object with the
	 * DSF session.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IRunControl.IResumedDMEvent e) {
		m_targetRunning = true;
	}

	@DsfServiceEventHandler
	public void handleEvent(IRunControl.ISuspendedDMEvent e) {
		m_targetRunning = false;
	}

}
