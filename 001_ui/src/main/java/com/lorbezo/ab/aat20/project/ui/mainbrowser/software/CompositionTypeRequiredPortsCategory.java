/*
 * Shows a composition type's required ports as a folder node in the software tree and lets the
 * user add one. getChildren picks the RPortPrototype entries out of the composition's port list.
 * getActions offers one action whose second argument matches the name createRequiredPortPrototype.
 * That method builds a port and collects its short name and interface in a dialog. It then names
 * the port, computes its identifiers, sets its required interface, links it to the composition and
 * shows it.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.ComponentsFactory;
import autosar20.swcomponent.components.PortPrototype;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.composition.CompositionType;
import autosar20.swcomponent.portinterface.PortInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeCompositeComponentsItem", priority = 100)
public class CompositionTypeRequiredPortsCategory extends AbstractItem {

  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeRequiredPortsCategory";

  @Override
  public Collection<?> getChildren(Object compositionTypeObject) {
    CompositionType compositionType = (CompositionType) compositionTypeObject;
    // Keeps the order of getPorts; provided ports are skipped here and are listed by the
    // provided-ports category instead.
    List<RPortPrototype> result = new ArrayList<RPortPrototype>();
    for (PortPrototype pp : compositionType.getPorts()) {
      if (pp instanceof RPortPrototype) {
        result.add((RPortPrototype) pp);
      }
    }
    return result;
  }

  @Override
  public List<IAction> getActions(Object compositionTypeObject) {
    return Arrays.asList(action("Create Required Port Prototype", "createRequiredPortPrototype"));
  }

  /**
   * Declares OperationCanceledException, so any such exception raised while the dialog runs
   * reaches the caller rather than being handled here.
   */
  public void createRequiredPortPrototype(CompositionType currentCompositionType) throws OperationCanceledException {
    RPortPrototype newRPortPrototype = ComponentsFactory.eINSTANCE.createRPortPrototype();

    TextField fShortName = UiUtil.createShortNameTextField(currentCompositionType);
    ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newRPortPrototype, currentCompositionType, fShortName, this);
    // Offers every PortInterface found from the AUTOSAR root above the composition's package, so
    // interfaces from other packages can be picked, not only the composition's own.
    ChoiceField<PortInterface> fInterface = UiUtil.createChoiceField("interface", null, ARPackageUtil.getAllElements(
        currentCompositionType.getARPackage().getAUTOSAR(), PortInterface.class));

    // Field values are read only after openDialog returns, and every change to the new port
    // follows it.
    openDialog(1, "Create Required Port Prototype", new IField[]{shortNameAndPackageFields, fInterface});

    // The short name is set first and identifiers are computed right after it, both before the
    // interface and composition links are made.
    IdentifiableUtil20.setShortName(newRPortPrototype, shortNameAndPackageFields.getValue());
    IdentifiableUtil20.computeIdentifiers(newRPortPrototype);
    newRPortPrototype.setRequiredInterface(fInterface.getValue());
    newRPortPrototype.setComponentType(currentCompositionType);
    showObjectsInView(Collections.singleton(newRPortPrototype));
  }

  @Override
  public String getImageName(Object element) {
    return "/icons/full/obj16/Folder.gif";
  }

  @Override
  public String getText(Object element) {
    return "Required Ports";
  }

}
