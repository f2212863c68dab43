/*
 * Tree node for a CompuScale whose children and actions depend on the kind of content it holds.
 * getChildren lists the numerator, then the denominator, when the content is a rational formula
 * with coefficients. getActions always offers a constant and offers a numerator or denominator
 * only while that slot is empty. The numerator and denominator create methods build any missing
 * layers first (formula, then coefficients), then fill the slot and refresh the container.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.computationmethod.CompuConst;
import autosar20.swcomponent.datatype.computationmethod.CompuScale;
import autosar20.swcomponent.datatype.computationmethod.CompuScaleConstantContents;
import autosar20.swcomponent.datatype.computationmethod.CompuScaleRationalFormula;
import autosar20.swcomponent.datatype.computationmethod.ComputationmethodFactory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IAction;

@Tree(parents = "default", extendedClasses = CompuScale.class)
public class CompuScaleCompuItem extends AbstractItem {

  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompuScaleCompuItem";

  @Override
  public String getText(Object object) {
    return ((CompuScale) object).getShortLabel();
  }

  @Override
  public Collection<?> getChildren(Object compuScaleObject) {
    CompuScale compuScale = (CompuScale) compuScaleObject;
    List<Object> children = new ArrayList<Object>();
    // cast gives null when the content is not a rational formula, for example constant contents or
    // null, and then no children are listed.
    CompuScaleRationalFormula csc = cast(compuScale.getCompuScaleContentsType(), CompuScaleRationalFormula.class);
    if (csc != null && csc.getCompuRationalCoeffs() != null) {
      if (csc.getCompuRationalCoeffs().getCompuNumerator() != null) {
        children.add(csc.getCompuRationalCoeffs().getCompuNumerator());
      }
      if (csc.getCompuRationalCoeffs().getCompuDenominator() != null) {
        children.add(csc.getCompuRationalCoeffs().getCompuDenominator());
      }
    }
    return children;
  }

  @Override
  public List<IAction> getActions(Object compuScaleObject) {
    CompuScale compuScale = (CompuScale) compuScaleObject;
    List<IAction> ret = new ArrayList<IAction>();
    ret.add(action("Create Compu Const", "createCompuConst"));
    // Example: a scale with a numerator but no denominator gets Create Compu Const and Create
    // Compu Denominator; a scale with constant contents gets all three, since csc is null.
    boolean doNum = true;
    boolean doDen = true;
    CompuScaleRationalFormula csc = cast(compuScale.getCompuScaleContentsType(), CompuScaleRationalFormula.class);
    if (csc != null && csc.getCompuRationalCoeffs() != null) {
      if (csc.getCompuRationalCoeffs().getCompuNumerator() != null) {
        doNum = false;
      }
      if (csc.getCompuRationalCoeffs().getCompuDenominator() != null) {
        doDen = false;
      }
    }
    if (doNum) {
      ret.add(action("Create Compu Numerator", "createCompuNumerator"));
    }
    if (doDen) {
      ret.add(action("Create Compu Denominator", "createCompuDenominator"));
    }
    return ret;
  }

  /**
   * Always replaces the current content, so an existing rational formula and its numerator and
   * denominator are dropped from the scale.
   */
  public void createCompuConst(CompuScale currentCompuScale) {
    CompuConst newCompuConst = ComputationmethodFactory.eINSTANCE.createCompuConst();
    // The constant becomes the scale's content, in place of a rational formula.
    CompuScaleConstantContents contents = ComputationmethodFactory.eINSTANCE.createCompuScaleConstantContents();
    contents.setCompuConst(newCompuConst);
    currentCompuScale.setCompuScaleContentsType(contents);
    refreshContainer(newCompuConst);
  }

  /**
   * If the content is constant contents or null, cast yields no formula and a new one replaces it,
   * dropping any constant; the numerator slot is then set even if filled, though getActions offers
   * this action only while it is empty.
   */
  public void createCompuNumerator(CompuScale compuScale) {
    CompuScaleRationalFormula csc = cast(compuScale.getCompuScaleContentsType(), CompuScaleRationalFormula.class);
    if (csc == null) {
      compuScale.setCompuScaleContentsType(csc = ComputationmethodFactory.eINSTANCE.createCompuScaleRationalFormula());
    }
    if (csc.getCompuRationalCoeffs() == null) {
      csc.setCompuRationalCoeffs(ComputationmethodFactory.eINSTANCE.createCompuRationalCoeffs());
    }
    csc.getCompuRationalCoeffs().setCompuNumerator(ComputationmethodFactory.eINSTANCE.createCompuNominatorDenominator());
    refreshContainer(csc);
  }

  /**
   * Same layering as createCompuNumerator but for the denominator slot; an existing numerator in
   * the same coefficients is left as it is.
   */
  public void createCompuDenominator(CompuScale compuScale) {
    CompuScaleRationalFormula csc = cast(compuScale.getCompuScaleContentsType(), CompuScaleRationalFormula.class);
    if (csc == null) {
      compuScale.setCompuScaleContentsType(csc = ComputationmethodFactory.eINSTANCE.createCompuScaleRationalFormula());
    }
    if (csc.getCompuRationalCoeffs() == null) {
      csc.setCompuRationalCoeffs(ComputationmethodFactory.eINSTANCE.createCompuRationalCoeffs());
    }
    csc.getCompuRationalCoeffs().setCompuDenominator(ComputationmethodFactory.eINSTANCE.createCompuNominatorDenominator());
    refreshContainer(csc);
  }

  @Override
  public String getImageName(Object element) {
    return "/icons/full/obj16/CompuScale.gif";
  }

}
