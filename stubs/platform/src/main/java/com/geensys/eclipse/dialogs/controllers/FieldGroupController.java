// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a property section of fields for a model object.
package com.geensys.eclipse.dialogs.controllers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.swt.widgets.Composite;

import com.geensys.eclipse.dialogs.CompositeField;
import com.geensys.eclipse.dialogs.Field;
import com.geensys.eclipse.dialogs.FieldLayout;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.IFactory;
import com.geensys.swt.actions.Action;
import com.geensys.swt.actions.ActionExecuter;

/**
 * A property section: {@link #createFields()} once, then {@link #refreshFields()} for each subject
 * shown; a field the user changes goes to {@link #updateModel(IField)} (in a write transaction of
 * the subject's editing domain, if it has one), and a true result refreshes the fields. Sections
 * are registered for a model type under the extension point
 * {@value FieldGroupPropertySheetPage#EXTENSION_POINT} and shown by the Properties view.
 */
public abstract class FieldGroupController<T> {

	protected T subject;
	private CompositeField fields;
	private boolean refreshing;

	public abstract CompositeField createFields();

	public abstract void refreshFields();

	public abstract boolean updateModel(IField field);

	public void setSubject(T subject) {
		this.subject = subject;
		if (fields != null)
			refresh();
	}

	/** Makes the fields in the composite (a three-column grid) and shows the subject. */
	public void createControls(Composite parent, IFactory factory) {
		fields = createFields();
		FieldLayout.create(fields, parent, factory);
		for (final IField field : leaves(fields, new ArrayList<IField>()))
			field.addPropertyChangeListener(evt -> {
				if (!refreshing && "value".equals(evt.getPropertyName()))
					fieldChanged(field);
			});
		refresh();
	}

	/** Shows the subject's values again. */
	public void refresh() {
		refreshing = true;
		try {
			refreshFields();
		} finally {
			refreshing = false;
		}
		for (IField field : leaves(fields, new ArrayList<IField>()))
			if (field instanceof Field)
				((Field) field).refreshActions();
	}

	/** Runs the actions of the fields; an action of execution model 1 runs in a write transaction. The fields are refreshed after. */
	public ActionExecuter getActionExecuter() {
		return new ActionExecuter() {
			public void executeAction(final Action action) {
				if (action.getExecutionModel() == 1)
					write(action.getLabel(), action::run);
				else
					action.run();
				if (fields != null)
					refresh();
			}
		};
	}

	private void fieldChanged(final IField field) {
		final boolean[] changed = new boolean[1];
		write("Edit property", () -> changed[0] = updateModel(field));
		if (changed[0])
			refresh();
	}

	/** Runs the code in a write transaction of the subject's editing domain, or as it is without one. */
	protected void write(String label, final Runnable code) {
		TransactionalEditingDomain domain = subject instanceof EObject ? TransactionUtil.getEditingDomain((EObject) subject) : null;
		if (domain == null) {
			code.run();
			return;
		}
		domain.getCommandStack().execute(new RecordingCommand(domain, label) {
			@Override
			protected void doExecute() {
				code.run();
			}
		});
	}

	private static List<IField> leaves(IField field, List<IField> result) {
		if (field instanceof CompositeField)
			for (IField child : ((CompositeField) field).getFields())
				leaves(child, result);
		else if (field != null)
			result.add(field);
		return result;
	}
}
