/*
 * Shows a ConstantSpecification in the browser tree, labelled with its short name and with its
 * value as the only child. While no value is set, its menu offers eight ways to create one. Each
 * create method follows the same steps: make an empty literal or specification with
 * ConstantsFactory, then build a short-name field, a type choice and sometimes a value field. It
 * then opens a modal dialog, copies the field values onto the new object, computes its identifiers
 * and finally stores it with setValue. Since setValue is the last step, the specification is left
 * unchanged if openDialog throws.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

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

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.aat20.ui.mainBrowser.Methods;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.CheckBoxField;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * Registered through the Tree annotation against ConstantSpecification. Every method below casts
 * its argument to that type, so any other object fails with a ClassCastException.
 */
@Tree(parents = "default", extendedClasses = ConstantSpecification.class)
public class ConstantSpecificationConstantSpecificationsItem extends AbstractItem {
	/**
	 * Fully qualified identifier string whose package part is spelled mainBrowser, while the Java
	 * package is mainbrowser, so it has to be copied exactly as written rather than built from the
	 * class name.
	 */
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ConstantSpecificationConstantSpecificationsItem";

	public String getText(Object object) {
		// The label is the bare short name, unlike the neighbouring items that delegate to
		// UiUtil.getText.
		return ((ConstantSpecification) object).getShortName();
	}

	/**
	 * Yields at most one child, the value specification, and an empty list when no value is set.
	 */
	public Collection<?> getChildren(Object constantSpecificationObject) {
		final ConstantSpecification constantSpecification = (ConstantSpecification) constantSpecificationObject;
		List<ValueSpecification> result = new ArrayList<ValueSpecification>();
		if (constantSpecification.getValue() != null) {
			result.add(constantSpecification.getValue());
		}
		return result;
	}

	/**
	 * Offers the create actions only while the value is null. Each create method ends with
	 * setValue, so after one succeeds this returns an empty list and no second value can be
	 * created from the menu.
	 */
	public List<IAction> getActions(Object constantSpecificationObject) {
		final ConstantSpecification currentSpecification = (ConstantSpecification) constantSpecificationObject;
		// In each action below, the second argument is the name of a create method in this class
		// that takes a ConstantSpecification, so renaming one of those methods means changing its
		// string here as well.
		if (currentSpecification.getValue() != null) {
			return Collections.emptyList();
		} else {
			// Return the corresponding specification actions
			return Arrays.asList(new IAction[] {
					action("Create Boolean Constant", "createBooleanConstant"),
					action("Create Char Constant", "createCharConstant"),
					action("Create Integer Constant", "createIntegerConstant"),
					action("Create Opaque Constant", "createOpaqueConstant"),
					action("Create Real Constant", "createRealConstant"),
					action("Create String Constant", "createStringConstant"),
					action("Create Array Specification", "createConstantArray"),
					action("Create Record Specification", "createConstantRecord") });
		}
	}

	/**
	 * Asks for a short name, a BooleanType and a checkbox value, then attaches the new
	 * BooleanLiteral as the specification's value.
	 */
	public void createBooleanConstant(ConstantSpecification currentSpecification) throws OperationCanceledException {
		final BooleanLiteral newBooleanLiteral = ConstantsFactory.eINSTANCE.createBooleanLiteral();
		// Setting false before fValue is built makes the checkbox start unchecked, because its
		// initial state is read back from the literal.
		newBooleanLiteral.setValue(false);
		// The field starts from the literal's current short name and is given the identifiables of
		// currentSpecification.
		TextField fShortName = UiUtil.createShortNameTextField(newBooleanLiteral.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentSpecification));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newBooleanLiteral,
				currentSpecification, fShortName, this);
		// The choice starts with null selected and lists every BooleanType in the AUTOSAR root
		// above the specification's package, sorted. getARPackage() has to return non-null here or
		// this line throws NullPointerException.
		ChoiceField<BooleanType> fType = UiUtil.createChoiceField("type",
				null,
				ARPackageUtil.getAllIdentifiablesSorted(currentSpecification.getARPackage().getAUTOSAR(),
						BooleanType.class));
		CheckBoxField fValue = new CheckBoxField("value", newBooleanLiteral.getValue());
		// Open modal window
		openDialog(1, "Create Boolean Constant", new IField[] { shortNameAndPackageFields, fType, fValue });

		// Reached only if openDialog returns normally. Short name and type are copied onto the
		// literal before computeIdentifiers runs, so it sees the chosen values.
		newBooleanLiteral.setShortName(shortNameAndPackageFields.getValue());
		newBooleanLiteral.setValue(fValue.getValue());
		newBooleanLiteral.setType(fType.getValue());

		IdentifiableUtil20.computeIdentifiers(newBooleanLiteral);

		// Attaching the literal last keeps the specification unchanged until the literal is
		// complete.
		currentSpecification.setValue(newBooleanLiteral);
	}

	/**
	 * Same steps as createBooleanConstant, but the value is free text from an optional field that
	 * starts empty, and that string is stored unchanged.
	 */
	public void createCharConstant(ConstantSpecification currentSpecification) throws OperationCanceledException {
		final CharLiteral newCharLiteral = ConstantsFactory.eINSTANCE.createCharLiteral();
		TextField fShortName = UiUtil.createShortNameTextField(newCharLiteral.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentSpecification));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newCharLiteral, currentSpecification,
				fShortName, this);
		ChoiceField<CharType> fType = UiUtil.createChoiceField("type", null,
				ARPackageUtil.getAllIdentifiablesSorted(currentSpecification.getARPackage().getAUTOSAR(),
						CharType.class));
		TextField fValue = new TextField("value", "");
		fValue.setOptional(true);
		// Open modal window
		openDialog(1, "Create Char Constant", new IField[] { shortNameAndPackageFields, fType, fValue });

		newCharLiteral.setShortName(shortNameAndPackageFields.getValue());
		newCharLiteral.setValue(fValue.getValue());
		newCharLiteral.setType(fType.getValue());

		IdentifiableUtil20.computeIdentifiers(newCharLiteral);

		currentSpecification.setValue(newCharLiteral);
	}

	/**
	 * Same steps, with the typed text read back as a number and stored as a BigInteger.
	 */
	public void createIntegerConstant(ConstantSpecification currentSpecification) throws OperationCanceledException {
		final IntegerLiteral newIntegerLiteral = ConstantsFactory.eINSTANCE.createIntegerLiteral();
		TextField fShortName = UiUtil.createShortNameTextField(newIntegerLiteral.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentSpecification));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newIntegerLiteral, currentSpecification,
				fShortName, this);
		ChoiceField<IntegerType> fType = UiUtil.createChoiceField("type", null,
				ARPackageUtil.getAllIdentifiablesSorted(currentSpecification.getARPackage().getAUTOSAR(),
						IntegerType.class));
		TextField fValue = new TextField("value", "");
		fValue.setOptional(true);
		// Open modal window
		openDialog(1, "Create Integer Constant", new IField[] { shortNameAndPackageFields, fType, fValue });

		newIntegerLiteral.setShortName(shortNameAndPackageFields.getValue());
		// The number from the field is passed to BigInteger.valueOf(long), so entering 42 gives
		// the literal the BigInteger 42.
		newIntegerLiteral.setValue(BigInteger.valueOf(fValue.getIntegerValue()));
		newIntegerLiteral.setType(fType.getValue());

		IdentifiableUtil20.computeIdentifiers(newIntegerLiteral);

		currentSpecification.setValue(newIntegerLiteral);
	}

	/**
	 * Same steps for an OpaqueLiteral, whose value is held as text.
	 */
	public void createOpaqueConstant(ConstantSpecification currentSpecification) throws OperationCanceledException {
		final OpaqueLiteral newOpaqueLiteral = ConstantsFactory.eINSTANCE.createOpaqueLiteral();
		TextField fShortName = UiUtil.createShortNameTextField(newOpaqueLiteral.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentSpecification));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newOpaqueLiteral, currentSpecification,
				fShortName, this);
		ChoiceField<OpaqueType> fType = UiUtil.createChoiceField("type", null,
				ARPackageUtil.getAllIdentifiablesSorted(currentSpecification.getARPackage().getAUTOSAR(),
						OpaqueType.class));
		// The label asks the user for a decimal number.
		TextField fValue = new TextField("value (decimal)", "");
		fValue.setOptional(true);
		// Open modal window
		openDialog(1, "Create Opaque Constant", new IField[] { shortNameAndPackageFields, fType, fValue });

		newOpaqueLiteral.setShortName(shortNameAndPackageFields.getValue());
		// The number is stored as its decimal string, so entering 255 stores "255".
		newOpaqueLiteral.setValue(fValue.getIntegerValue().toString());
		newOpaqueLiteral.setType(fType.getValue());

		IdentifiableUtil20.computeIdentifiers(newOpaqueLiteral);

		currentSpecification.setValue(newOpaqueLiteral);
	}

	/**
	 * Same steps for a RealLiteral. The field is read as a double and boxed into a Double, so a
	 * field holding 2.5 stores Double 2.5.
	 */
	public void createRealConstant(ConstantSpecification currentSpecification) throws OperationCanceledException {
		final RealLiteral newRealLiteral = ConstantsFactory.eINSTANCE.createRealLiteral();
		TextField fShortName = UiUtil.createShortNameTextField(newRealLiteral.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentSpecification));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newRealLiteral, currentSpecification,
				fShortName, this);
		ChoiceField<RealType> fType = UiUtil.createChoiceField("type", null,
				ARPackageUtil.getAllIdentifiablesSorted(currentSpecification.getARPackage().getAUTOSAR(),
						RealType.class));
		TextField fValue = new TextField("value", "");
		fValue.setOptional(true);
		// Open modal window
		openDialog(1, "Create Real Constant", new IField[] { shortNameAndPackageFields, fType, fValue });

		newRealLiteral.setShortName(shortNameAndPackageFields.getValue());
		newRealLiteral.setValue(new Double(fValue.getDoubleValue()));
		newRealLiteral.setType(fType.getValue());

		IdentifiableUtil20.computeIdentifiers(newRealLiteral);

		currentSpecification.setValue(newRealLiteral);
	}

	/**
	 * Same steps for a StringLiteral. The optional field's text is stored as typed and may be
	 * empty.
	 */
	public void createStringConstant(ConstantSpecification currentSpecification) throws OperationCanceledException {
		final StringLiteral newStringLiteral = ConstantsFactory.eINSTANCE.createStringLiteral();
		TextField fShortName = UiUtil.createShortNameTextField(newStringLiteral.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentSpecification));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newStringLiteral, currentSpecification,
				fShortName, this);
		ChoiceField<StringType> fType = UiUtil.createChoiceField("type", null,
				ARPackageUtil.getAllIdentifiablesSorted(currentSpecification.getARPackage().getAUTOSAR(),
						StringType.class));
		TextField fValue = new TextField("value", "");
		fValue.setOptional(true);
		// Open modal window
		openDialog(1, "Create String Constant", new IField[] { shortNameAndPackageFields, fType, fValue });

		newStringLiteral.setShortName(shortNameAndPackageFields.getValue());
		newStringLiteral.setValue(fValue.getValue());
		newStringLiteral.setType(fType.getValue());

		IdentifiableUtil20.computeIdentifiers(newStringLiteral);

		currentSpecification.setValue(newStringLiteral);
	}

	/**
	 * Asks only for a short name and an ArrayType. There is no value field and no elements are
	 * added here.
	 */
	public void createConstantArray(ConstantSpecification currentSpecification) throws OperationCanceledException {
		final ArraySpecification newArraySpecification = ConstantsFactory.eINSTANCE.createArraySpecification();
		TextField fShortName = UiUtil.createShortNameTextField(newArraySpecification.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentSpecification));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newArraySpecification,
				currentSpecification, fShortName, this);
		ChoiceField<ArrayType> fType = UiUtil
				.createChoiceField(
						"type",
						null,
						ARPackageUtil.getAllIdentifiablesSorted(currentSpecification.getARPackage().getAUTOSAR(),
								ArrayType.class));
		// Open modal window
		openDialog(1, "Create Array Specification", new IField[] { shortNameAndPackageFields, fType });

		newArraySpecification.setShortName(shortNameAndPackageFields.getValue());
		newArraySpecification.setType(fType.getValue());

		IdentifiableUtil20.computeIdentifiers(newArraySpecification);
		currentSpecification.setValue(newArraySpecification);
	}

	/**
	 * Asks for a short name, a RecordType and whether to instantiate the record.
	 */
	public void createConstantRecord(ConstantSpecification currentSpecification) throws OperationCanceledException {
		final RecordSpecification newRecordSpecification = ConstantsFactory.eINSTANCE.createRecordSpecification();
		TextField fShortName = UiUtil.createShortNameTextField(newRecordSpecification.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentSpecification));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newRecordSpecification,
				currentSpecification, fShortName, this);
		ChoiceField<RecordType> fType = UiUtil.createChoiceField("type", null,
				ARPackageUtil.getAllIdentifiablesSorted(currentSpecification.getARPackage().getAUTOSAR(),
						RecordType.class));
		// The instantiate box starts checked.
		CheckBoxField fInstantiate = new CheckBoxField("instantiate", true);
		// Open modal window
		openDialog(1, "Create Record Specification", new IField[] { shortNameAndPackageFields, fType, fInstantiate });

		newRecordSpecification.setShortName(shortNameAndPackageFields.getValue());
		newRecordSpecification.setType(fType.getValue());

		IdentifiableUtil20.computeIdentifiers(newRecordSpecification);

		currentSpecification.setValue(newRecordSpecification);

		// Runs only after setValue, so instantiateRecordSpecification receives a record that is
		// already attached to the specification. Unchecking the box skips this step.
		if (fInstantiate.getValue()) {
			Methods.instantiateRecordSpecification(newRecordSpecification);
		}
	}

	/**
	 * Uses the same icon for every constant, whatever kind of value it holds.
	 */
	public String getImageName(Object element) {
		return "/icons/full/obj16/ConstantSpecification.gif";
	}
}
