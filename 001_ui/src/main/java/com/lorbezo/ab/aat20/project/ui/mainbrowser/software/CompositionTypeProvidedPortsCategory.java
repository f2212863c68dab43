/*
 * Shows a composition type's provided ports as a folder node in the software tree and lets the
 * user add one. getChildren picks the PPortPrototype entries out of the composition's port list.
 * getActions offers one action whose second argument matches the name createProvidedPortPrototype.
 * That method builds a port and collects its short name and interface in a dialog. It then names
 * the port, computes its identifiers, sets its provided interface, links it to the composition and
 * shows it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.ComponentsFactory;
import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.components.PortPrototype;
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

@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeCompositeComponentsItem")
public class CompositionTypeProvidedPortsCategory extends AbstractItem {

  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeProvidedPortsCategory";

  @Override
  public Collection<?> getChildren(Object compositionTypeObject) {
    CompositionType compositionType = (CompositionType) compositionTypeObject;
    // Keeps the order of getPorts; required ports are skipped here and are listed by the
    // required-ports category instead.
    List<PPortPrototype> result = new ArrayList<PPortPrototype>();
    for (PortPrototype pp : compositionType.getPorts()) {
      if (pp instanceof PPortPrototype) {
        result.add((PPortPrototype) pp);
      }
    }
    return result;
  }

  @Override
  public List<IAction> getActions(Object compositionTypeObject) {
    return Arrays.asList(action("Create Provided Port Prototype", "createProvidedPortPrototype"));
  }

  /**
   * Declares OperationCanceledException, so any such exception raised while the dialog runs
   * reaches the caller rather than being handled here.
   */
  public void createProvidedPortPrototype(CompositionType currentCompositionType) throws OperationCanceledException {
    PPortPrototype newPPortPrototype = ComponentsFactory.eINSTANCE.createPPortPrototype();

    TextField fShortName = UiUtil.createShortNameTextField(currentCompositionType);
    ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newPPortPrototype, currentCompositionType, fShortName, this);
    // Offers every PortInterface found from the AUTOSAR root above the composition's package, so
    // interfaces from other packages can be picked, not only the composition's own.
    ChoiceField<PortInterface> fInterface = UiUtil.createChoiceField("interface", null, ARPackageUtil.getAllElements(
        currentCompositionType.getARPackage().getAUTOSAR(), PortInterface.class));

    // Field values are read only after openDialog returns, and every change to the new port
    // follows it.
    openDialog(1, "Create Provided Port Prototype", new IField[]{shortNameAndPackageFields, fInterface});

    // The short name is set first and identifiers are computed right after it, both before the
    // interface and composition links are made.
    IdentifiableUtil20.setShortName(newPPortPrototype, shortNameAndPackageFields.getValue());
    IdentifiableUtil20.computeIdentifiers(newPPortPrototype);
    newPPortPrototype.setProvidedInterface(fInterface.getValue());
    newPPortPrototype.setComponentType(currentCompositionType);
    showObjectsInView(Collections.singleton(newPPortPrototype));
  }

  @Override
  public String getImageName(Object element) {
    return "/icons/full/obj16/Folder.gif";
  }

  @Override
  public String getText(Object element) {
    return "Provided Ports";
  }

}
