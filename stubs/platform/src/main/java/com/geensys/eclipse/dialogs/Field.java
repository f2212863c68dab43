// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): base of the fields.
package com.geensys.eclipse.dialogs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import com.geensys.eclipse.dialogs.validators.IValueValidator;
import com.geensys.swt.actions.Action;
import com.geensys.swt.actions.ActionExecuter;

/**
 * Base of the fields. {@link #createWidgets} fills one row of the parent's GridLayout: the label
 * (a link when a {@link HyperLinkFieldLabel} is set), the control of {@link #createControl} and a
 * bar with a button per action; the actions are also in the control's context menu. A subclass
 * that makes its own widgets overrides {@link #createWidgets} instead.
 * <p>
 * Hooks for subclasses: {@link #recompute()} recomputes the value (or the range of values) before
 * the widgets are made and on each {@link #refresh()}; {@link #updateWidgets()} shows the value;
 * {@link #refreshWhenChanged(IField)} refreshes this field whenever another one changes;
 * {@link #fireChange(String)} tells listeners of a change.
 */
public abstract class Field implements IField {

	protected String label;
	protected boolean optional;
	protected IValueValidator validator;
	protected HyperLinkFieldLabel fieldLabel;
	protected ActionExecuter actionExecuter;
	protected boolean enabled = true;
	protected final List<Action> actions = new ArrayList<Action>();
	/** The main control while the widgets exist. */
	protected Control control;
	private Composite buttonBar;
	private boolean refreshing;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public Field() {
	}

	protected Field(String label) {
		this.label = label;
	}

	/** An optional field accepts an empty value whatever its validator says. */
	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public void setValidator(IValueValidator validator) {
		this.validator = validator;
	}

	public void setFieldLabel(HyperLinkFieldLabel fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

	/** Runs the field's actions (else they run as they are). */
	public void setActionExecuter(ActionExecuter actionExecuter) {
		this.actionExecuter = actionExecuter;
	}

	public void addAction(Action action) {
		actions.add(action);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (hasWidgets())
			control.setEnabled(enabled);
		refreshActions();
	}

	public IMessageProvider validate() {
		Object value = getValidatedValue();
		if (validator == null || (optional && isEmpty(value)))
			return null;
		return validator.validate(value);
	}

	/** The value given to the validator. */
	protected Object getValidatedValue() {
		return null;
	}

	protected static boolean isEmpty(Object value) {
		return value == null || "".equals(value) || (value instanceof Collection && ((Collection<?>) value).isEmpty());
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/** Tells the listeners that the property ("value", "selection") changed. */
	protected void fireChange(String property) {
		listeners.firePropertyChange(new PropertyChangeEvent(this, property, null, null));
	}

	/** From now on, each change of the source refreshes this field. */
	protected void refreshWhenChanged(IField source) {
		source.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				refresh();
			}
		});
	}

	/** Recomputes the value ({@link #recompute()}) and shows it. */
	public void refresh() {
		if (refreshing)
			return;
		refreshing = true;
		try {
			recompute();
			if (hasWidgets())
				updateWidgets();
			refreshActions();
		} finally {
			refreshing = false;
		}
	}

	/** Hook: a dynamic field recomputes its value or range here. */
	protected void recompute() {
	}

	/** Hook: shows the value in the widgets (called only while they exist). */
	protected void updateWidgets() {
	}

	protected boolean hasWidgets() {
		return control != null && !control.isDisposed();
	}

	/** Hook: makes the main control in the given composite; its layout data is set afterwards. */
	protected Control createControl(Composite parent, IFactory factory) {
		return null;
	}

	protected boolean grabsVertical() {
		return false;
	}

	protected int heightHint() {
		return SWT.DEFAULT;
	}

	protected int widthHint() {
		return SWT.DEFAULT;
	}

	/** Whether the actions get buttons beside the control (else the context menu only). */
	protected boolean showsButtons() {
		return true;
	}

	public void createWidgets(Composite parent, IFactory factory) {
		recompute();
		Composite row = parent;
		int columns;
		if (parent.getLayout() instanceof GridLayout) {
			columns = ((GridLayout) parent.getLayout()).numColumns;
		} else {
			row = factory.createComposite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(3, false);
			layout.marginWidth = layout.marginHeight = 0;
			row.setLayout(layout);
			columns = 3;
		}
		int used = 0;
		if (fieldLabel != null || (label != null && label.length() > 0)) {
			createLabel(row, factory).setLayoutData(new GridData(SWT.LEFT, grabsVertical() ? SWT.TOP : SWT.CENTER, false, false));
			used++;
		}
		boolean buttons = showsButtons() && !actions.isEmpty();
		control = createControl(row, factory);
		if (control != null) {
			GridData data = new GridData(SWT.FILL, grabsVertical() ? SWT.FILL : SWT.CENTER, true, grabsVertical(),
					Math.max(1, columns - used - (buttons ? 1 : 0)), 1);
			data.heightHint = heightHint();
			data.widthHint = widthHint();
			control.setLayoutData(data);
			control.setEnabled(enabled);
			if (!actions.isEmpty())
				control.setMenu(createMenu(control));
		}
		if (buttons)
			createButtons(row, factory);
		if (hasWidgets())
			updateWidgets();
		refreshActions();
	}

	private Control createLabel(Composite row, IFactory factory) {
		if (fieldLabel == null)
			return factory.createLabel(row, label, SWT.NONE);
		Link link = new Link(row, SWT.NONE);
		link.setText("<a>" + (label == null ? "" : label) + "</a>");
		link.addListener(SWT.Selection, e -> fieldLabel.hyperlinkSelected(e.text));
		return link;
	}

	private void createButtons(Composite row, IFactory factory) {
		buttonBar = factory.createComposite(row, SWT.NONE);
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.marginTop = layout.marginBottom = layout.marginLeft = layout.marginRight = 0;
		buttonBar.setLayout(layout);
		buttonBar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		for (final Action action : actions) {
			if ((action.getStyle() & Action.STYLE_SEPARATOR) != 0)
				continue;
			Button button = factory.createButton(buttonBar, action.getLabel(),
					(action.getStyle() & Action.STYLE_CHECK) != 0 ? SWT.TOGGLE : SWT.PUSH);
			if (action.getImage() != null)
				button.setImage(action.getImage());
			button.setToolTipText(action.getToolTip());
			button.setData(action);
			button.setLayoutData(new RowData());
			button.addListener(SWT.Selection, e -> runAction(action));
		}
	}

	private Menu createMenu(Control owner) {
		final Menu menu = new Menu(owner);
		menu.addListener(SWT.Show, e -> {
			for (MenuItem item : menu.getItems())
				item.dispose();
			for (final Action action : actions) {
				int style = action.getStyle();
				if ((style & Action.STYLE_SEPARATOR) != 0) {
					new MenuItem(menu, SWT.SEPARATOR);
					continue;
				}
				if (action.getVisibility() == Action.HIDDEN)
					continue;
				MenuItem item = new MenuItem(menu, (style & Action.STYLE_CHECK) != 0 ? SWT.CHECK : SWT.PUSH);
				item.setText(String.valueOf(action.getLabel()));
				item.setEnabled(enabled && action.getVisibility() == Action.VISIBLE);
				item.setSelection(action.getBooleanState());
				item.addListener(SWT.Selection, ev -> runAction(action));
			}
		});
		return menu;
	}

	/** Runs the action through the executer, or as it is; a cancelled dialog ends it quietly. */
	protected void runAction(Action action) {
		try {
			if (actionExecuter != null)
				actionExecuter.executeAction(action);
			else
				action.run();
		} catch (OperationCanceledException e) {
			// the action's dialog was cancelled
		}
		refreshActions();
	}

	/** Shows, hides, enables the action buttons as the actions say now. */
	public void refreshActions() {
		if (buttonBar == null || buttonBar.isDisposed())
			return;
		for (Control child : buttonBar.getChildren()) {
			Action action = (Action) child.getData();
			int visibility = action.getVisibility();
			child.setVisible(visibility != Action.HIDDEN);
			((RowData) child.getLayoutData()).exclude = visibility == Action.HIDDEN;
			child.setEnabled(enabled && visibility == Action.VISIBLE);
			if ((child.getStyle() & SWT.TOGGLE) != 0)
				((Button) child).setSelection(action.getBooleanState());
		}
		buttonBar.getParent().layout(true, true);
	}
}
