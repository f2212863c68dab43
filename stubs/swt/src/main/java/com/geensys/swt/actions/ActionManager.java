// Stand-in for the tool's diagram framework (com.geensys.swt): puts actions into SWT tool bars and menus.
package com.geensys.swt.actions;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Gives the actions and the executer that runs them; makes tool items and menu items of them. Items
 * keep their action as data; {@link #refreshComposite} updates their state from the actions.
 */
public abstract class ActionManager {

	public abstract ActionExecuter getActionExecuter();

	public abstract List<Action> getActions();

	/** Runs the action through the executer, or directly when there is none. */
	public void execute(Action action) {
		ActionExecuter executer = getActionExecuter();
		if (executer != null)
			executer.executeAction(action);
		else
			action.run();
	}

	public ToolItem createToolItem(final Action action, final ToolBar toolBar) {
		int style = action.getStyle();
		if ((style & Action.STYLE_SEPARATOR) != 0)
			return new ToolItem(toolBar, SWT.SEPARATOR);
		ToolItem item = new ToolItem(toolBar, (style & Action.STYLE_CHECK) != 0 ? SWT.CHECK : SWT.PUSH);
		item.setData(action);
		if (action.getImage() != null)
			item.setImage(action.getImage());
		else
			item.setText(String.valueOf(action.getLabel()));
		item.addListener(SWT.Selection, e -> {
			execute(action);
			if (!toolBar.isDisposed())
				refreshToolBar(toolBar);
		});
		refreshItem(item);
		return item;
	}

	/** Adds the actions that are not hidden to the menu, a separator for style 128. */
	public void fillMenu(Menu menu, List<Action> actions) {
		for (final Action action : actions) {
			int style = action.getStyle();
			if ((style & Action.STYLE_SEPARATOR) != 0) {
				if (menu.getItemCount() > 0 && (menu.getItem(menu.getItemCount() - 1).getStyle() & SWT.SEPARATOR) == 0)
					new MenuItem(menu, SWT.SEPARATOR);
				continue;
			}
			int visibility = action.getVisibility();
			if (visibility == Action.HIDDEN)
				continue;
			MenuItem item = new MenuItem(menu, (style & Action.STYLE_CHECK) != 0 ? SWT.CHECK : SWT.PUSH);
			item.setText(String.valueOf(action.getLabel()));
			if (action.getImage() != null)
				item.setImage(action.getImage());
			item.setEnabled(visibility == Action.VISIBLE);
			if ((style & Action.STYLE_CHECK) != 0)
				item.setSelection(action.getBooleanState());
			item.addListener(SWT.Selection, e -> execute(action));
		}
	}

	/** Updates enablement, check state and tool tip of every action item under the composite. */
	public static void refreshComposite(Composite composite) {
		if (composite == null || composite.isDisposed())
			return;
		if (composite instanceof ToolBar)
			refreshToolBar((ToolBar) composite);
		for (Control child : composite.getChildren())
			if (child instanceof Composite)
				refreshComposite((Composite) child);
	}

	static void refreshToolBar(ToolBar toolBar) {
		for (ToolItem item : toolBar.getItems())
			refreshItem(item);
	}

	static void refreshItem(ToolItem item) {
		if (!(item.getData() instanceof Action))
			return;
		Action action = (Action) item.getData();
		item.setEnabled(action.getVisibility() == Action.VISIBLE);
		item.setToolTipText(action.getToolTip());
		if ((item.getStyle() & SWT.CHECK) != 0)
			item.setSelection(action.getBooleanState());
	}
}
