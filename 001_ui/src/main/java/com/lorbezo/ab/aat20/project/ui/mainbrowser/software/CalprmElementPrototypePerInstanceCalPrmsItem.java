/*
 * Empty subclass that keeps AbstractItem's behaviour unchanged.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;

public class CalprmElementPrototypePerInstanceCalPrmsItem extends AbstractItem {

}
