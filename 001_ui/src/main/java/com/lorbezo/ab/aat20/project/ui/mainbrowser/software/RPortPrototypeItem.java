/*
 * Shows a required port by default as "shortName (interface)", with a single child, its required
 * interface, when one is set.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.components.RPortPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Tree(parents = "default", extendedClasses={RPortPrototype.class})
public class RPortPrototypeItem extends AbstractItem {

   public final static String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeItem";

   @Override
   public String getText(final Object object) {
       final autosar20.swcomponent.components.RPortPrototype rport = (autosar20.swcomponent.components.RPortPrototype) object;
       // A port named "speed" that requires interface SpeedIf reads "speed (" plus SpeedIf's
       // reference name from IdentifiableUtil20 plus ")"; without an interface it reads "speed
       // (?)".
       return rport.getShortName() + " (" + (rport.getRequiredInterface() != null ? IdentifiableUtil20.getRefName(rport.getRequiredInterface()) : "?") + ")";
   }

   @Override
    public Collection<?> getChildren(Object portObject) {
        List<ARObject> result = new ArrayList<ARObject>();
        final autosar20.swcomponent.components.RPortPrototype rport = (autosar20.swcomponent.components.RPortPrototype) portObject;
        // The children are either the one required interface or an empty list, which matches the
        // "?" label case.
        if(rport.getRequiredInterface() != null)
            result.add(rport.getRequiredInterface());
        return result;
    }
   
   @Override
public String getImageName(final Object element) {
      return "/icons/full/obj16/RPortPrototype.gif";
   }
}
