/*
 * Shows a ModeDeclarationGroup in the tree by its short name, lists its mode declarations as
 * children, and offers one context action that adds a new declaration. The action opens a dialog
 * for the short name. Only after the dialog returns does it set the name, compute identifiers and
 * append the declaration to the group, so the group is changed only once the dialog has finished.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.modedeclaration.ModeDeclaration;
import autosar20.swcomponent.modedeclaration.ModeDeclarationGroup;
import autosar20.swcomponent.modedeclaration.ModedeclarationFactory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(parents = "default", extendedClasses = ModeDeclarationGroup.class)
public class ModeDeclarationGroupModeDeclarationGroupsItem extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ModeDeclarationGroupModeDeclarationGroupsItem";

  @Override
  public String getText( final Object object ){
    final ModeDeclarationGroup modeDeclarationGroup = (ModeDeclarationGroup) object;
    return modeDeclarationGroup.getShortName();
  }

  @Override
  public Collection<?> getChildren( Object modeDeclarationGroupObject ){
    ModeDeclarationGroup modeDeclarationGroup = (ModeDeclarationGroup) modeDeclarationGroupObject;
    // The children are the same list that createModeDeclaration appends to, so a newly created
    // declaration is among the children on the next call.
    return modeDeclarationGroup.getModeDeclarations();
  }

  @Override
  public List<IAction> getActions( Object modeDeclarationGroupObject ){
    // The second argument, "createModeDeclaration", equals the name of the public method below
    // that takes the group; every group gets exactly this one action.
    return Arrays.asList( action("Create Mode Declaration", "createModeDeclaration") );
  }

  public void createModeDeclaration( ModeDeclarationGroup currentModeDeclarationGroup ) throws OperationCanceledException{
    final ModeDeclaration newModeDeclaration = ModedeclarationFactory.eINSTANCE.createModeDeclaration();
    // The field is seeded with the fresh object's default short name and is handed every
    // identifiable in the group's AR package.
    final TextField fShortName = UiUtil.createShortNameTextField(newModeDeclaration.getShortName(), IdentifiableUtil20.getIdentifiables(currentModeDeclarationGroup.getARPackage()));
    final ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newModeDeclaration, currentModeDeclarationGroup, fShortName, this);
    // If openDialog ends with OperationCanceledException, the method exits here and the new
    // declaration is never named or added to the group.
    openDialog(1, "Create Mode Declaration", new IField[] { shortNameAndPackageFields });
    newModeDeclaration.setShortName(shortNameAndPackageFields.getValue());

    // Runs once the short name chosen in the dialog is in place and before the declaration is
    // added to the group.
    IdentifiableUtil20.computeIdentifiers(newModeDeclaration);
    currentModeDeclarationGroup.getModeDeclarations().add(newModeDeclaration);
  }

  @Override
  public String getImageName( Object element ){
    return "/icons/full/obj16/ModeDeclarationGroup.gif";
  }

}
