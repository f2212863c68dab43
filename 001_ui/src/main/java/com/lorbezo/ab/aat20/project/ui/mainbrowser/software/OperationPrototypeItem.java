/*
 * Tree entry for an OperationPrototype that is labelled through UiUtil.getText, lists the
 * operation's arguments as children and offers one action that creates an argument prototype.
 * Creation is delegated to ARPackagePortInterfacesCategory.createArgumentPrototype. That call
 * receives the dialog utility, the package of the operation's client-server interface and the
 * operation itself, and the returned prototype is then shown in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.portinterface.ArgumentPrototype;
import autosar20.swcomponent.portinterface.OperationPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(parents = "default", extendedClasses = OperationPrototype.class)
public class OperationPrototypeItem extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.OperationPrototypeItem";

  @Override
  public String getText( Object o ){
    return UiUtil.getText( o );
  }

  @Override
  public Collection<?> getChildren( final Object operationPrototypeObject ){
    OperationPrototype operationPrototype = (OperationPrototype) operationPrototypeObject;
    return operationPrototype.getArguments();
  }

  @Override
  public List<IAction> getActions( Object operationPrototypeObject ){
    // The action's second argument equals the name of createArgumentPrototype below; every
    // operation gets this single action.
    return Arrays.asList( action("Create Argument Prototype", "createArgumentPrototype") );
  }

  public void createArgumentPrototype( OperationPrototype currentOperationPrototype ) throws OperationCanceledException{
    // The operation must have a client-server interface, since its package is read first. An
    // OperationCanceledException from the delegate passes straight out, so showObjectsInView is
    // then skipped.
    final ArgumentPrototype newArgumentPrototype = ARPackagePortInterfacesCategory.createArgumentPrototype(getDialogUtil(), currentOperationPrototype.getClientServerInterface().getARPackage(), currentOperationPrototype);
    showObjectsInView(Collections.<Object> singleton(newArgumentPrototype));
  }

  @Override
  public String getImageName( Object element ){
    return "/icons/full/obj16/OperationPrototype.gif";
  }

}
