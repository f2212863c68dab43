// Stand-in for the tool's AUTOSAR 2.0 constant helpers (com.geensys.ab.common20.utils): init-value constants of data.
package com.geensys.ab.common20.utils;

import java.math.BigInteger;

import org.eclipse.emf.ecore.EObject;

import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.datatype.constants.ArraySpecification;
import autosar20.swcomponent.datatype.constants.BooleanLiteral;
import autosar20.swcomponent.datatype.constants.CharLiteral;
import autosar20.swcomponent.datatype.constants.ConstantSpecification;
import autosar20.swcomponent.datatype.constants.ConstantsFactory;
import autosar20.swcomponent.datatype.constants.IntegerLiteral;
import autosar20.swcomponent.datatype.constants.OpaqueLiteral;
import autosar20.swcomponent.datatype.constants.RealLiteral;
import autosar20.swcomponent.datatype.constants.RecordSpecification;
import autosar20.swcomponent.datatype.constants.StringLiteral;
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
		if (type instanceof IntegerType) {
			IntegerLiteral literal = factory.createIntegerLiteral();
			literal.setType((IntegerType) type);
			literal.setValue(BigInteger.ZERO);
			return literal;
		}
		if (type instanceof RealType) {
			RealLiteral literal = factory.createRealLiteral();
			literal.setType((RealType) type);
			literal.setValue(0.0);
			return literal;
		}
		if (type instanceof BooleanType) {
			BooleanLiteral literal = factory.createBooleanLiteral();
			literal.setType((BooleanType) type);
			literal.setValue(false);
			return literal;
		}
		if (type instanceof CharType) {
			CharLiteral literal = factory.createCharLiteral();
			literal.setType((CharType) type);
			literal.setValue("");
			return literal;
		}
		if (type instanceof StringType) {
			StringLiteral literal = factory.createStringLiteral();
			literal.setType((StringType) type);
			literal.setValue("");
			return literal;
		}
		if (type instanceof OpaqueType) {
			OpaqueLiteral literal = factory.createOpaqueLiteral();
			literal.setType((OpaqueType) type);
			literal.setValue("");
			return literal;
		}
		if (type instanceof ArrayType) {
			ArraySpecification array = factory.createArraySpecification();
			array.setType((ArrayType) type);
			return array;
		}
		if (type instanceof RecordType) {
			RecordSpecification record = factory.createRecordSpecification();
			record.setType((RecordType) type);
			Methods.instantiateRecordSpecification(record);
			return record;
		}
		return null;
	}

	private static String initName(Identifiable element) {
		EObject owner = element.eContainer();
		return (owner instanceof Identifiable ? ((Identifiable) owner).getShortName() + "_" : "") + element.getShortName() + "_Init";
	}
}
