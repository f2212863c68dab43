// Stand-in for the tool's AUTOSAR 2.0 constant helpers (com.geensys.ab.common20.utils): init-value constants of data.
package com.geensys.ab.common20.utils;

import java.math.BigInteger;

import org.eclipse.emf.ecore.EObject;

import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.datatype.constants.ConstantSpecification;
import autosar20.swcomponent.datatype.constants.ConstantsFactory;
import autosar20.swcomponent.datatype.constants.RecordSpecification;
import autosar20.swcomponent.datatype.constants.ValueSpecification;
import autosar20.swcomponent.datatype.datatypes.ArrayType;
import autosar20.swcomponent.datatype.datatypes.BooleanType;
import autosar20.swcomponent.datatype.datatypes.CharType;
import autosar20.swcomponent.datatype.datatypes.Datatype;
import autosar20.swcomponent.datatype.datatypes.IntegerType;
import autosar20.swcomponent.datatype.datatypes.OpaqueType;
import autosar20.swcomponent.datatype.datatypes.RealType;
import autosar20.swcomponent.datatype.datatypes.RecordType;
import autosar20.swcomponent.datatype.datatypes.StringType;
import autosar20.swcomponent.implementation.InterRunnableVariable;
import autosar20.swcomponent.portinterface.DataElementPrototype;

import com.geensys.ab.aat20.ui.mainBrowser.Methods;

/**
 * The init value of a data element or inter-runnable variable X owned by O is the value
 * "X_InitValue" of the constant "O_X_Init".
 */
public class ConstantSpecificationUtil {

	public static String getCSpecInitName(InterRunnableVariable variable) {
		return initName(variable);
	}

	public static String getCSpecInitName(DataElementPrototype element) {
		return initName(element);
	}

	public static String getValueInitName(InterRunnableVariable variable) {
		return variable.getShortName() + "_InitValue";
	}

	public static String getValueInitName(DataElementPrototype element) {
		return element.getShortName() + "_InitValue";
	}

	/**
	 * A value of the type (zero, false, empty text; a record gets a value per element, an array
	 * none), made the constant's value; null for a missing or unknown type.
	 */
	public static ValueSpecification instanciateConstantFrom(Datatype type, ConstantSpecification constant) {
		ValueSpecification value = valueOf(type);
		if (value != null && constant != null)
			constant.setValue(value);
		return value;
	}

	/** A new value of the type, or null. */
	public static ValueSpecification valueOf(Datatype type) {
		ConstantsFactory factory = ConstantsFactory.eINSTANCE;
		ValueSpecification value = type instanceof IntegerType ? literal(factory.createIntegerLiteral(), BigInteger.ZERO)
				: type instanceof RealType ? literal(factory.createRealLiteral(), 0.0)
				: type instanceof BooleanType ? literal(factory.createBooleanLiteral(), false)
				: type instanceof CharType ? literal(factory.createCharLiteral(), "")
				: type instanceof StringType ? literal(factory.createStringLiteral(), "")
				: type instanceof OpaqueType ? literal(factory.createOpaqueLiteral(), "")
				: type instanceof ArrayType ? factory.createArraySpecification()
				: type instanceof RecordType ? factory.createRecordSpecification() : null;
		if (value != null)
			value.eSet(value.eClass().getEStructuralFeature("type"), type);
		if (value instanceof RecordSpecification record)
			Methods.instantiateRecordSpecification(record);
		return value;
	}

	/** The literal with the value (its feature "value"). */
	private static ValueSpecification literal(ValueSpecification literal, Object value) {
		literal.eSet(literal.eClass().getEStructuralFeature("value"), value);
		return literal;
	}

	private static String initName(Identifiable element) {
		EObject owner = element.eContainer();
		return (owner instanceof Identifiable ? ((Identifiable) owner).getShortName() + "_" : "") + element.getShortName() + "_Init";
	}
}
