// Stand-in for the tool's AUTOSAR 2.0 tree-item helpers (com.geensys.ab.common20.ui.treeitems): labels and common fields.
package com.geensys.ab.common20.ui.treeitems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IMessageProvider;

import com.geensys.ab.common20.print.PrintService;
import com.geensys.ab.internal.Models;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.TextField;
import com.geensys.eclipse.dialogs.validators.IValueValidator;
import com.geensys.eclipse.dialogs.validators.ValueValidator;

public class UiUtil {

	/** The short name of an identifiable, else the printed object. */
	public static String getText(Object object) {
		String name = Models.shortName(object);
		return name != null ? name : PrintService.instance.print(object);
	}

	/** A "short name" field that wants a valid name not yet taken in the namespace of the context (where the new element goes). */
	public static TextField createShortNameTextField(EObject context) {
		return createShortNameTextField(null, Models.identifiables(context));
	}

	/** A "short name" field that wants a valid name that none of the existing objects has. */
	public static TextField createShortNameTextField(String initialName, Collection<?> existing) {
		return new TextField("short name", initialName == null ? "" : initialName, new ShortNameValidator(existing));
	}

	public static <T> ChoiceField<T> createChoiceField(String label, T initial, List<T> values) {
		return new ChoiceField<T>(label, initial, values) {
			@Override
			public String getText(T element) {
				return UiUtil.getText(element);
			}
		};
	}

	/** A letter, then letters, digits or underscores, and not the name of an existing object. */
	private static final class ShortNameValidator implements IValueValidator {
		private final List<String> taken = new ArrayList<String>();

		ShortNameValidator(Collection<?> existing) {
			for (Object o : existing)
				taken.add(Models.shortName(o));
		}

		public IMessageProvider validate(Object value) {
			String name = (String) value;
			if (name == null || name.isEmpty())
				return ValueValidator.message("The short name is mandatory", IMessageProvider.ERROR);
			if (!name.matches("[a-zA-Z][a-zA-Z0-9_]*"))
				return ValueValidator.message("'" + name + "' is no valid short name (a letter, then letters, digits, '_')", IMessageProvider.ERROR);
			if (taken.contains(name))
				return ValueValidator.message("'" + name + "' already exists", IMessageProvider.ERROR);
			return null;
		}
	}
}
