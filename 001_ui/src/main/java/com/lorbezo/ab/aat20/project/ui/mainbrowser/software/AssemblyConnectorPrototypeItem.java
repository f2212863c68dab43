/*
 * Tree node for each AssemblyConnectorPrototype under the default parent. Its ID is the parent of
 * the label and com-spec category nodes. Its text comes from UiUtil and its icon is fixed.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.composition.AssemblyConnectorPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(
		parents =  {"default"}, 
		extendedClasses = {AssemblyConnectorPrototype.class}
	)
public class AssemblyConnectorPrototypeItem extends AbstractItem {

    // The two category nodes name this ID in their @Tree parents, so changing it detaches them
    // from this node.
    public static final String ID  = "com.lorbezo.ab.aat20.ui.mainBrowser.software.AssemblyConnectorPrototypeItem" ;
    
    public String getText(Object assemblyConnectorPrototypeObject){
    	return UiUtil.getText(assemblyConnectorPrototypeObject) ;
    }
    public String getImageName(Object element){
    	return "/icons/full/obj16/AssemblyConnectorPrototype.gif";
    }

}
