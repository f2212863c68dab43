/*
 * Tree node for AsynchronousServerCallPoint objects under the default parent; it only supplies the
 * icon, and all other behaviour comes from AbstractAccessItem.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.servercall.AsynchronousServerCallPoint;

import com.geensys.commons.treeviewer.Tree;

@Tree(
		parents =  { "default" }, 
		extendedClasses = { AsynchronousServerCallPoint.class }
	)
public class AsynchronousServerCallPointAsynchronousservercallpointsItem extends AbstractAccessItem {

    public static final String ID  = "com.lorbezo.ab.aat20.ui.mainBrowser.software.AsynchronousServerCallPointAsynchronousservercallpointsItem" ;
    public String getImageName(Object element){
    	return "/icons/full/obj16/AsynchronousServerCallPoint.gif";
    }

}
