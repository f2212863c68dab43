package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.RunnableEntity;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.ui.EMFEditUIPlugin;
import org.eclipse.jface.action.IAction;

/**
 * TreeViewer item to handle objects of type RunnableEntity
 *
 */
@Tree(parents = "default", extendedClasses = RunnableEntity.class)
public class RunnableEntityRunnablesItem extends AbstractItem {
	

	/**
	 * The parents attribute of RunnableEntityEventsCategory holds this same string, so the two
	 * must stay equal.
	 */
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RunnableEntityRunnablesItem";

	public String getText(Object object) {
		RunnableEntity run = (RunnableEntity)object;
		// A missing symbol prints as empty parentheses. For example, short name Run1 with no
		// symbol gives "Run1 ()".
		return run.getShortName()+" ("+(run.getSymbol()==null?"":run.getSymbol())+")";
	}
	public List<IAction> getActions(final Object runnableEntityObject) {
		return Arrays.asList(new IAction[] {
			action(EMFEditUIPlugin.INSTANCE.getString("_UI_Delete_menu_item"), "delete"),
		});
	}
	public void delete(RunnableEntity currentRunnableEntity) {
		// EcoreUtil.delete detaches the runnable from its container and also clears references to it
		// and to what it contains held elsewhere, such as an event's startOnEvent.
		EcoreUtil.delete(currentRunnableEntity, true);
	}

	public String getImageName(Object element) {
		return "/icons/full/obj16/RunnableEntity.gif";
	}

}
