package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;

/**
 * Shared calibration parameters shared with a calprm element.
 * 
 */
public class CalprmElementPrototypeSharedCalPrmsItem extends AbstractItem {

}
