/*
 * Tree node under each assembly connector that builds its label from the requester side. It takes
 * the requester R-port's short name, appended on both sides of the dash, and the short name of
 * that port's required interface. It uses the generic folder icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.composition.AssemblyConnectorPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

/**
 * the category contains the labels of the @link {@link AssemblyConnectorPrototype}
 */
@Tree(
		parents = { AssemblyConnectorPrototypeItem.ID },
		priority = 100
	)
public class AssemblyConnectorPrototypeCategory2 extends AbstractItem {

    public static final String ID  = "com.lorbezo.ab.aat20.ui.mainBrowser.software.AssemblyConnectorPrototypeCategory2" ;
    // The argument must be an AssemblyConnectorPrototype whose requester and R-port are set, or
    // the cast or the calls throw. For example, port "rp1" with interface "If1" gives "rp1 - rp1 :
    // REQ (If1)", and with no interface it gives "rp1 - rp1 : REQ (null)".
    public String getText(Object assemblyConnectorPrototypeObject){
        AssemblyConnectorPrototype assemblyConnectorPrototype = (AssemblyConnectorPrototype) assemblyConnectorPrototypeObject ;
        return new StringBuilder()
        .append(assemblyConnectorPrototype.getRequester().getRPortPrototype().getShortName())
        .append(" - ")
        .append(assemblyConnectorPrototype.getRequester().getRPortPrototype().getShortName())
        .append(" : REQ (")
        // assume required port
        .append(assemblyConnectorPrototype.getRequester().getRPortPrototype().getRequiredInterface() != null ? assemblyConnectorPrototype.getRequester().getRPortPrototype().getRequiredInterface().getShortName() : "null")
        .append(")")
        .toString() ;
    }
    // Returns the same folder icon whatever the argument is.
    public String getImageName(Object assemblyConnectorPrototypeObject){
    	return "/icons/full/obj16/Folder.gif";
    }
}
