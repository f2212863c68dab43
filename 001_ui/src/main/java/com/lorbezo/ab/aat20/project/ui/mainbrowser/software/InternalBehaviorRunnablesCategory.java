/*
 * Tree node under the internal-behavior node that lists a behavior's runnable entities and creates
 * new ones. The creation dialog asks for a short name and a C symbol. A checkbox makes the symbol
 * follow the short name, and its last state is kept in a static flag so the next dialog opens with
 * the same choice.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.internalbehavior.RunnableEntity;
import autosar20.util.Autosar20Factory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common.ui.dialogs.fields.DynamicTextField;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.CheckBoxField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;
import com.geensys.eclipse.dialogs.validators.RegexValidator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;

@Tree(parents = { "com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorItem" }, priority=200)
public class InternalBehaviorRunnablesCategory extends AbstractItem
{
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorRunnablesCategory";

	// Shared by every instance and every dialog in the running JVM; it starts true and is
	// overwritten after each completed dialog.
	static boolean symbolAsShortname = true;

	@Override
	public Collection<? extends Object> getChildren(Object internalBehaviorObject)
	{
		final InternalBehavior internalBehavior = (InternalBehavior) internalBehaviorObject;
		return internalBehavior.getRunnables();
	}

	@Override
	public List<IAction> getActions(Object internalBehaviorObject)
	{
		return Arrays.asList(action("Create Runnable Entity", "createRunnableEntity"));
	}

	public void createRunnableEntity(final InternalBehavior currentInternalBehavior) throws OperationCanceledException
	{
        final RunnableEntity newRunnableEntity = Autosar20Factory.eINSTANCE.createRunnableEntity();
        // The checkbox opens with the choice saved from the previous dialog.
        final CheckBoxField fSymbolAsShortname = new CheckBoxField("Symbol same as shortname", symbolAsShortname);
        final TextField fShortName = UiUtil.createShortNameTextField(newRunnableEntity.getShortName(), IdentifiableUtil20.getIdentifiables(currentInternalBehavior));
		final ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newRunnableEntity, currentInternalBehavior, fShortName, this);
		
		// While the checkbox is ticked, the symbol field is disabled and mirrors the short name;
		// unticked, it is enabled and keeps whatever the user typed.
		final DynamicTextField fSymbol = new DynamicTextField("symbol")
		{
			@Override
			protected String getDynamicValue()
			{
				if (fSymbolAsShortname.getValue())
				{
					setEnabled(false);
					return shortNameAndPackageFields.getValue();
				}
				else
				{
					setEnabled(true);
					return getValue();
				}
			}
		};
		// Accepts any run of ASCII letters, digits and underscores, including an empty string.
		fSymbol.setValidator(new RegexValidator("[a-zA-Z0-9_]*", "Symbol must be a valid C name.", IMessageProvider.ERROR));
		fSymbol.setOptional(true);
		// Sets the initial enabled state to agree with the checkbox before any refresh happens.
		fSymbol.setEnabled(!symbolAsShortname);
		

		// Links the symbol field to the checkbox and the short-name field so its dynamic value is
		// recomputed from them.
		fSymbol.refreshFor(fSymbolAsShortname).refreshFor(fShortName);
		openDialog(1, "Create Runnable Entity", new IField[]{shortNameAndPackageFields, fSymbol, fSymbolAsShortname});

		// Saved before use so that the next dialog starts with this choice.
		symbolAsShortname = fSymbolAsShortname.getValue();

        newRunnableEntity.setShortName(shortNameAndPackageFields.getValue());
        // When ticked, the symbol is taken straight from the short name, and the symbol field's
        // own value is ignored.
        if ( symbolAsShortname )
        {
            newRunnableEntity.setSymbol(shortNameAndPackageFields.getValue());
        }
        else
            newRunnableEntity.setSymbol(fSymbol.getValue());


		// compute the PATH and add the new created element to the AUTOSAR File
		IdentifiableUtil20.computeIdentifiers(newRunnableEntity);
		currentInternalBehavior.getRunnables().add(newRunnableEntity);


		showObjectsInView(Collections.singleton(newRunnableEntity));
	}

	@Override
	public String getImageName(Object element)
	{
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element)
	{
		return "Runnables";
	}

}
