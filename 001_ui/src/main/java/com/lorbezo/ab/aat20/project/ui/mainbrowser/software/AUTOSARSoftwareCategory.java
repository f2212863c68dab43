package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;

/**
 * The Class AUTOSARSoftwareCategory.
 * 
 *
 */
public class AUTOSARSoftwareCategory extends AbstractItem {
}
