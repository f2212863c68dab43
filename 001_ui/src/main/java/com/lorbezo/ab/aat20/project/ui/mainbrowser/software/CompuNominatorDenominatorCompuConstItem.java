/*
 * Tree node for a CompuNominatorDenominator whose label says which slot of its rational
 * coefficients holds it, shown with a fixed icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.computationmethod.CompuNominatorDenominator;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = CompuNominatorDenominator.class)
public class CompuNominatorDenominatorCompuConstItem extends AbstractItem {

  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompuNominatorDenominatorCompuConstItem";

  @Override
  public String getText(Object object) {
    CompuNominatorDenominator compuNominatorDenominator = (CompuNominatorDenominator) object;
    // The numerator check runs first, so it wins if both back-references are set; with neither set
    // the label is "?".
    if (compuNominatorDenominator.getCompuRationalCoeffsForCompuNumerator() != null) {
      return "CompuNumerator";
    } else if (compuNominatorDenominator.getCompuRationalCoeffsForCompuDenominator() != null) {
      return "CompuDenominator";
    } else {
      return "?";
    }
  }

  @Override
  public String getImageName(Object element) {
    return "/icons/full/obj16/CompuNominatorDenominator.gif";
  }
}
