/*
 * Tree node for a Compu that lists the CompuScale entries of its content and lets the user add
 * one. getChildren reads the scales only when the content is a CompuScales. createCompuScale asks
 * for a short label and creates the CompuScales container if the content is empty. It then appends
 * the new scale, calls eTouch on the Compu and shows the scale in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.computationmethod.Compu;
import autosar20.swcomponent.datatype.computationmethod.CompuScale;
import autosar20.swcomponent.datatype.computationmethod.CompuScales;
import autosar20.swcomponent.datatype.computationmethod.ComputationmethodFactory;
import autosar20.util.Autosar20Factory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;

@Tree(parents = "default", extendedClasses = Compu.class)
public class CompuItem extends AbstractItem {

  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompuItem";

  @Override
  public String getText(Object o) {
    return UiUtil.getText(o);
  }

  @Override
  public Collection<?> getChildren(Object compuObject) {
    Compu compu = (Compu) compuObject;
    // Returns null rather than an empty list when the content type is not a CompuScales.
    if (!(compu.getCompuContentType() instanceof CompuScales)) {
      return null;
    }
    // The content type here is a CompuScales.
    return ((CompuScales) compu.getCompuContentType()).getCompuScales();
  }

  @Override
  public List<IAction> getActions(Object compuObject) {
    return Arrays.asList(action("Create Compu Scale", "createCompuScale"));
  }

  /**
   * Returns early when the content is set to something other than CompuScales, so another content
   * kind is never overwritten; null content is accepted and filled in below.
   */
  public void createCompuScale(Compu currentCompu) {
    if (currentCompu.getCompuContentType() != null
        && !(currentCompu.getCompuContentType() instanceof CompuScales)) {
      return;
    }
    CompuScale newCompuScale = ComputationmethodFactory.eINSTANCE.createCompuScale();

    TextField flabel = new TextField("short label", "Short Label");
    openDialog(1, "Create Compu Scale", new IField[]{flabel});
    // A blank or whitespace-only label stops here with the model untouched (for example "  " trims
    // to empty); a non-blank label is stored untrimmed.
    if (flabel.getValue().trim().isEmpty()) {
      return;
    }
    newCompuScale.setShortLabel(flabel.getValue());

    // The container is created only after a valid label is entered, so an aborted entry never
    // leaves an empty CompuScales on the Compu.
    if (currentCompu.getCompuContentType() == null) {
      CompuScales cs = Autosar20Factory.eINSTANCE.createCompuScales();
      currentCompu.setCompuContentType(cs);
    }

    ((CompuScales) currentCompu.getCompuContentType()).getCompuScales().add(newCompuScale);
    eTouch(currentCompu);
    showObjectsInView(Collections.singleton(newCompuScale));
  }

  @Override
  public String getImageName(Object element) {
    return "/icons/full/obj16/Compu.gif";
  }

}
