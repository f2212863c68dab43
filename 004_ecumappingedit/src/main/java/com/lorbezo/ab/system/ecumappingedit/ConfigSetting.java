/*
 * Shared SWT constants for a gray table-title background and a small 6-point narrow font.
 */
package com.lorbezo.ab.system.ecumappingedit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class ConfigSetting {

	public static final RGB TABLE_TITLE_BACKGROUND = new RGB(192, 192, 192);
	/**
	 * A description only; widgets need a Font built from it on a Device.
	 */
	public static final FontData SWC_FONTDATA = new FontData("Arial Narrow", 6, SWT.NORMAL);

}
