/*
 * Supplies tree labels and a fixed icon for elements under this branch: an array datatype reads as
 * its name plus its element type, any other datatype as its short name, and anything else falls
 * back to the dialog utility's printed form.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARElement;
import autosar20.swcomponent.datatype.datatypes.ArrayType;
import autosar20.swcomponent.datatype.datatypes.Datatype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents="default",extendedClasses={ARElement.class})
public class ARElementConstantsItem extends AbstractItem {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARElementConstantsItem";

	@Override
	public String getText(Object element) {
		getDialogUtil().print(element);
	
		if ( element instanceof Datatype ){
			Datatype dt = (Datatype)element;
			if ( element instanceof ArrayType ) {
				ArrayType ar = (ArrayType)element;
				// For an ArrayType "Buf" whose element type is "U8" the label is "Buf : array of
				// U8"; with no element type set it is "Buf : array of ?".
				return ar.getShortName() + " : array of " + ((ar.getElementType()!=null)?ar.getElementType().getShortName():"?");
			}
			return dt.getShortName();
		}
		return getDialogUtil().print(element);
	}


	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/trelement.gif";
	}

}
