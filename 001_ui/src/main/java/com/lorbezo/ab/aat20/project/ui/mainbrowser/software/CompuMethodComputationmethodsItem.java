/*
 * Tree node for a CompuMethod that shows its two conversion directions and lets the user create
 * either one. getChildren lists internal-to-physical first and physical-to-internal second,
 * skipping any that is null, so a method has zero to two children. Both create actions are always
 * offered. Each builds a fresh Compu, asks before replacing an existing one, sets it on the method
 * and shows it.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.computationmethod.Compu;
import autosar20.swcomponent.datatype.computationmethod.CompuMethod;
import autosar20.swcomponent.datatype.computationmethod.ComputationmethodFactory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;

@Tree(parents = "default", extendedClasses = CompuMethod.class)
public class CompuMethodComputationmethodsItem extends AbstractItem {

  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompuMethodComputationmethodsItem";

  @Override
  public String getText(Object object) {
    return ((CompuMethod) object).getShortName();
  }

  @Override
  public Collection<?> getChildren(Object compuMethodObject) {
    CompuMethod compuMethod = (CompuMethod) compuMethodObject;
    List<Compu> result = new ArrayList<Compu>();
    if (compuMethod.getCompuInternalToPhys() != null) {
      result.add(compuMethod.getCompuInternalToPhys());
    }
    if (compuMethod.getCompuPhysToInternal() != null) {
      result.add(compuMethod.getCompuPhysToInternal());
    }
    return result;
  }

  @Override
  public List<IAction> getActions(Object compuMethodObject) {
    return Arrays.asList(action("Create Physical to Internal", "createPhysicaltoInternal"), action("Create Internal to Physical",
        "createInternaltoPhysical"));
  }

  /**
   * The new Compu is made before the confirmation, so declining discards it and keeps the current
   * physical-to-internal; confirming drops the old one by overwriting the reference.
   */
  public void createPhysicaltoInternal(CompuMethod currentCompuMethod) {
    Compu newCompu = ComputationmethodFactory.eINSTANCE.createCompu();

    if (currentCompuMethod.getCompuPhysToInternal() != null) {
      if (!MessageDialog.openConfirm(null, "Physical to internal creation", "Do you want to replace your current physical to internal ?")) {
        return; // cancel
      }
    }

    currentCompuMethod.setCompuPhysToInternal(newCompu);

    showObjectsInView(Collections.singleton(newCompu));
  }

  /**
   * Mirrors createPhysicaltoInternal for the internal-to-physical direction; the new Compu gets no
   * content type here, so CompuItem's createCompuScale later accepts it and creates the scales
   * container.
   */
  public void createInternaltoPhysical(CompuMethod currentCompuMethod) {
    Compu newCompu = ComputationmethodFactory.eINSTANCE.createCompu();

    if (currentCompuMethod.getCompuInternalToPhys() != null) {
      if (!MessageDialog.openConfirm(null, "Internal to physicak creation", "Do you want to replace your current internal to physical ?")) {
        return; // cancel
      }
    }

    currentCompuMethod.setCompuInternalToPhys(newCompu);

    showObjectsInView(Collections.singleton(newCompu));
  }

  @Override
  public String getImageName(Object element) {
    return "/icons/full/obj16/CompuMethod.gif";
  }

}
