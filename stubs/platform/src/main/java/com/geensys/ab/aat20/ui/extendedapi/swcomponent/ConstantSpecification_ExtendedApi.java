// Stand-in for the tool's AUTOSAR 2.0 extended API of constants (com.geensys.ab.aat20.ui.extendedapi.swcomponent).
package com.geensys.ab.aat20.ui.extendedapi.swcomponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import autosar20.genericstructure.infrastructure.ARElement;
import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.datatype.constants.ConstantSpecification;
import autosar20.swcomponent.datatype.constants.ValueSpecification;
import autosar20.swcomponent.datatype.datatypes.Datatype;

import com.geensys.ab.common.ui.dialogs.DialogToolkit;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.ConstantSpecificationUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.eclipse.dialogs.TextField;

/** A constant's type is the type of its value. */
public class ConstantSpecification_ExtendedApi {

	/** The constants of the package whose value has no type, or one that does not resolve. */
	public static List<ConstantSpecification> getAllUnresolvedConstantSpecifications(ARPackage arPackage) {
		List<ConstantSpecification> result = new ArrayList<ConstantSpecification>();
		for (ARElement element : arPackage.getElements())
			if (element instanceof ConstantSpecification) {
				ConstantSpecification constant = (ConstantSpecification) element;
				Object type = typeOf(constant.getValue());
				if (constant.getValue() != null && (type == null || ((EObject) type).eIsProxy()))
					result.add(constant);
			}
		return result;
	}

	/** The constants of the model whose value is of one of the two types. */
	public static List<ConstantSpecification> getAllCompatibleConstantSpecifications(Datatype type, Datatype baseType) {
		List<ConstantSpecification> result = new ArrayList<ConstantSpecification>();
		for (ConstantSpecification constant : ARPackageUtil.getAllElements(type, ConstantSpecification.class)) {
			Object valueType = typeOf(constant.getValue());
			if (valueType != null && (valueType == type || valueType == baseType))
				result.add(constant);
		}
		return result;
	}

	/** Asks a name, then adds to the type's package a constant of that name holding a value of the type. */
	public static ConstantSpecification createConstantSpecification(Datatype type) throws OperationCanceledException {
		ARPackage arPackage = type.getARPackage();
		TextField name = UiUtil.createShortNameTextField(null, IdentifiableUtil20.getIdentifiables(arPackage));
		new DialogToolkit() {
		}.openDialog(1, "Create Constant", name);
		ConstantSpecification constant = autosar20.util.Autosar20Factory.eINSTANCE.createConstantSpecification();
		constant.setShortName(name.getValue());
		ValueSpecification value = ConstantSpecificationUtil.instanciateConstantFrom(type, constant);
		if (value != null)
			value.setShortName(name.getValue() + "_Value");
		IdentifiableUtil20.computeIdentifiers(constant);
		arPackage.getElements().add(constant);
		return constant;
	}

	private static Object typeOf(ValueSpecification value) {
		if (value == null)
			return null;
		EStructuralFeature feature = value.eClass().getEStructuralFeature("type");
		return feature == null ? null : value.eGet(feature);
	}
}
