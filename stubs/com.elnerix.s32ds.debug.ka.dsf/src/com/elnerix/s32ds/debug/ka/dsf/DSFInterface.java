/*
 * Stand-in for the debugger's kernel-awareness bridge to the target (the debugger and the device are
 * not to be had): evaluates expressions and reads memory from target data handed to it. An
 * expression may take several values, one after the other while the target runs; an unknown
 * expression cannot be evaluated.
 */
package com.elnerix.s32ds.debug.ka.dsf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;

public class DSFInterface implements IDebugEventSetListener {
	private static final String MEMORY = "memory ";
	private static DSFInterface instance;

	/** expression -> the values it takes in turn while the target runs */
	private final Map<String, int[]> values = new HashMap<>();
	private final Map<String, Integer> positions = new HashMap<>();
	/** word address -> 32-bit word */
	private final Map<Integer, Integer> memory = new HashMap<>();
	private volatile boolean running;

	public static synchronized DSFInterface getDefault() {
		if (instance == null) {
			instance = new DSFInterface();
			DebugPlugin.getDefault().addDebugEventListener(instance);
		}
		return instance;
	}

	/**
	 * Replaces the target data with the given lines: "expression = v1, v2, ..." or
	 * "memory ADDRESS = w1, w2, ..." (32-bit words from ADDRESS on); '#' starts a comment.
	 */
	public synchronized void loadTargetData(List<String> lines) {
		values.clear();
		positions.clear();
		memory.clear();
		for (String line : lines) {
			int eq = line.lastIndexOf('=');
			if (line.isBlank() || line.trim().startsWith("#") || eq < 0) {
				continue;
			}
			String key = line.substring(0, eq).trim();
			String[] items = line.substring(eq + 1).split(",");
			int[] numbers = new int[items.length];
			for (int i = 0; i < items.length; i++) {
				numbers[i] = parse(items[i]);
			}
			if (key.startsWith(MEMORY)) {
				int address = parse(key.substring(MEMORY.length()));
				for (int i = 0; i < numbers.length; i++) {
					memory.put(address + 4 * i, numbers[i]);
				}
			} else {
				values.put(key, numbers);
			}
		}
	}

	public synchronized int iEvaluateExpression(IRunControl.IExecutionDMContext context, String expression) {
		int[] sequence = values.get(expression.trim());
		if (sequence == null) {
			throw new NumberFormatException("Cannot evaluate expression: " + expression);
		}
		int position = positions.getOrDefault(expression.trim(), 0);
		if (running) {
			positions.put(expression.trim(), (position + 1) % sequence.length);
		}
		return sequence[position];
	}

	/** Reads size bytes from address as comma separated 32-bit words written 0x... */
	public synchronized String sGetMemory(IRunControl.IExecutionDMContext context, int address, int size)
			throws ExecutionException {
		StringJoiner words = new StringJoiner(",");
		for (int offset = 0; offset + 4 <= size; offset += 4) {
			Integer word = memory.get(address + offset);
			if (word == null) {
				throw new ExecutionException(String.format("No target memory at 0x%x", address + offset), null);
			}
			words.add(String.format("0x%x", word));
		}
		return words.toString();
	}

	@Override
	public void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent event : events) {
			if (event.getKind() == DebugEvent.RESUME) {
				running = true;
			} else if (event.getKind() == DebugEvent.SUSPEND) {
				running = false;
			}
		}
	}

	private static int parse(String number) {
		return Long.decode(number.trim()).intValue();
	}
}
