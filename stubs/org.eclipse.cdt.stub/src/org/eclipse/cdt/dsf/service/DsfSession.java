/*
 * Stand-in for CDT's DSF session (CDT is on no reachable registry): sessions by id, one executor
 * thread each, and service event listeners whose @DsfServiceEventHandler methods receive the
 * dispatched events by their parameter type.
 */
package org.eclipse.cdt.dsf.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.osgi.framework.Filter;

public class DsfSession {
	private static final Map<String, DsfSession> SESSIONS = new ConcurrentHashMap<>();
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final String id;
	private final ExecutorService executor;
	private final List<Object> listeners = new CopyOnWriteArrayList<>();

	private DsfSession(String id) {
		this.id = id;
		this.executor = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "DSF session " + id);
			t.setDaemon(true);
			return t;
		});
	}

	public static DsfSession startSession() {
		DsfSession session = new DsfSession(Integer.toString(NEXT_ID.getAndIncrement()));
		SESSIONS.put(session.getId(), session);
		return session;
	}

	public static DsfSession getSession(String sessionId) {
		return sessionId == null ? null : SESSIONS.get(sessionId);
	}

	/**
	 * Ends the session without notifying anyone; CDT's endSession also tells its registered
	 * session-ended listeners.
	 */
	public static void endSession(DsfSession session) {
		SESSIONS.remove(session.getId());
		session.executor.shutdown();
	}

	public String getId() {
		return id;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	/** The stand-in has no service properties, so the filter selects nothing out. */
	public void addServiceEventListener(Object listener, Filter filter) {
		listeners.add(listener);
	}

	public void removeServiceEventListener(Object listener) {
		listeners.remove(listener);
	}

	/** Hands the event, on the session's executor, to every handler method that takes its type. */
	public void dispatchEvent(Object event) {
		executor.execute(() -> {
			for (Object listener : listeners) {
				for (Method m : listener.getClass().getMethods()) {
					if (m.isAnnotationPresent(DsfServiceEventHandler.class) && m.getParameterCount() == 1
							&& m.getParameterTypes()[0].isInstance(event)) {
						try {
							m.setAccessible(true);
							m.invoke(listener, event);
						} catch (IllegalAccessException | InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
}
