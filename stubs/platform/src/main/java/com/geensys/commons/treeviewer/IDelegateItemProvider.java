/*
 * Stand-in for the tool's tree framework: an item provider of the main browser, published as an
 * OSGi service under this interface's name and placed by its @Tree annotation.
 */
package com.geensys.commons.treeviewer;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

public interface IDelegateItemProvider {

	String getText(Object element);

	Image getImage(Object element);

	Collection<?> getChildren(Object element);

	List<IAction> getActions(Object element);
}
