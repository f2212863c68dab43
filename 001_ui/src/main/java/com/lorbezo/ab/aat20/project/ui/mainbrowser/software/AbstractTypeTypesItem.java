/*
 * Tree item registered for datatypes. Labels come from UiUtil, record types expose their elements
 * as children, and no actions are offered. The icon name is chosen from the element's concrete
 * type.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.ecucparameterdef.FloatParamDef;
import autosar20.swcomponent.datatype.datatypes.ArrayType;
import autosar20.swcomponent.datatype.datatypes.BooleanType;
import autosar20.swcomponent.datatype.datatypes.CharType;
import autosar20.swcomponent.datatype.datatypes.Datatype;
import autosar20.swcomponent.datatype.datatypes.IntegerType;
import autosar20.swcomponent.datatype.datatypes.OpaqueType;
import autosar20.swcomponent.datatype.datatypes.RealType;
import autosar20.swcomponent.datatype.datatypes.RecordType;
import autosar20.swcomponent.datatype.datatypes.StringType;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * The Class AbstractTypeTypesItem.
 * 
 *
 */
@Tree(
		parents="default",
	extendedClasses=Datatype.class
	)
public class AbstractTypeTypesItem extends AbstractItem {
	
	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractTypeTypesItem";

	/**
	 * Default constructor.
	 */
	public AbstractTypeTypesItem() {
		super();
	}


	

	@Override
	public String getText(Object o) {
		// Every datatype kind is labelled by the same shared helper.
		return UiUtil.getText(o);
	}



	@Override
	public Collection<?> getChildren(Object abstractTypeObject) {
		//////////////////////////////////////////////////////////
		// 1. Retrieve the parent model component of the object
		Datatype abstractType = (Datatype) abstractTypeObject;
		//////////////////////////////////////////////////////////
		// 2. Create the children
		List<Object> result = new ArrayList<Object>();
		// Only records have children; every other datatype yields an empty list, never null.
		if (abstractType instanceof RecordType)
			result.addAll(((RecordType) abstractType).getElements());
		//////////////////////////////////////////////////////////
		// 3. Result
		return result;
	}



	public List<IAction> getActions(Object abstractTypeObject) {
		// Returns no actions at all, rather than adding to the inherited ones as
		// AbstractAccessItem does.
		return Collections.emptyList();
	}



	@Override
	protected String getImageName(Object obj) {
		// The type tests run in order and the first match returns a bare type name rather than an
		// icon path; for example, an IntegerType yields "IntegerType". A RecordType, or any type
		// not tested here, falls through to the inherited image name.
		if (obj instanceof ArrayType) return "ArrayType";
		if (obj instanceof BooleanType) return "BooleanType";
		if (obj instanceof CharType) return "CharType";
		if (obj instanceof FloatParamDef) return "FloatParamDef";
		if (obj instanceof IntegerType) return "IntegerType";
		if (obj instanceof OpaqueType) return "OpaqueType";
		if (obj instanceof RealType) return "RealType";
		if (obj instanceof StringType) return "StringType";
		return super.getImageName(obj);
	}


}
