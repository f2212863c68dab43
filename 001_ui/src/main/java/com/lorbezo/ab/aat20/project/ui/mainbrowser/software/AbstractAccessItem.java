/*
 * Tree item that puts a Delete action ahead of whatever actions the base item offers. Running
 * Delete removes the element from its containing EMF model, and selections that are not EObjects
 * are ignored.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.action.IAction;

/**
 * The Class AbstractAccessItem.
 * 
 *
 */
public class AbstractAccessItem extends AbstractItem {
	
	public AbstractAccessItem() {
		super();
	}


	public List<IAction> getActions(Object parent) {
		List<IAction> actions = new ArrayList<IAction>();
		// Delete is added first, so it heads the list before the inherited actions.
		actions.add(action("Delete","delete"));
		actions.addAll(super.getActions(parent));
		return actions;
	}
	
	/**
	 * Delete.
	 * 
	 * @param element the element
	 */
	public void delete(Object element) {
		if (element instanceof EObject)
			EcoreUtil.remove((EObject) element);
	}

	


}
