/*
 * Stand-in for CDT UI's image registry (CDT is on no reachable registry): a blank 16x16 placeholder
 * image per key.
 */
package org.eclipse.cdt.internal.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class CPluginImages {
	private static final Map<String, Image> IMAGES = new HashMap<>();

	/**
	 * Any key gets a blank 16x16 image here; CDT returns its registered icon.
	 */
	public static synchronized Image get(String key) {
		return IMAGES.computeIfAbsent(key, k -> new Image(Display.getDefault(), 16, 16));
	}
}
