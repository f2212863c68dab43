// Stand-in for the tool's AUTOSAR 2.0 main-browser methods (com.geensys.ab.aat20.ui.mainBrowser).
package com.geensys.ab.aat20.ui.mainBrowser;

import autosar20.swcomponent.datatype.constants.RecordSpecification;
import autosar20.swcomponent.datatype.constants.ValueSpecification;
import autosar20.swcomponent.datatype.datatypes.RecordElement;

import com.geensys.ab.common20.utils.ConstantSpecificationUtil;

public class Methods {

	/** Gives the record a value, named like the element, for each element of its record type that has none. */
	public static void instantiateRecordSpecification(RecordSpecification record) {
		if (record.getType() == null)
			return;
		for (RecordElement element : record.getType().getElements()) {
			boolean present = false;
			for (ValueSpecification value : record.getElements())
				present |= element.getShortName() != null && element.getShortName().equals(value.getShortName());
			ValueSpecification value = present ? null : ConstantSpecificationUtil.valueOf(element.getType());
			if (value != null) {
				value.setShortName(element.getShortName());
				record.getElements().add(value);
			}
		}
	}
}
