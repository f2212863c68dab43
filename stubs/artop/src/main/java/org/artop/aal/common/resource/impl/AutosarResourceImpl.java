/*
 * Stand-in for Artop's AUTOSAR resource: an *.arxml file holds XMI of the stand-in metamodels.
 * Identifiable objects are referred to by absolute qualified name ("/Pkg/Comp?type=CompositionType",
 * see AutosarURIFactory), so references between files survive edits elsewhere in them.
 */
package org.artop.aal.common.resource.impl;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class AutosarResourceImpl extends XMIResourceImpl {

	public AutosarResourceImpl(URI uri) {
		super(uri);
		setEncoding("UTF-8");
		setTrackingModification(true);
		// the mixed text of special data (Sd) is read and written only with extended metadata
		getDefaultLoadOptions().put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		getDefaultSaveOptions().put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
	}

	@Override
	public String getURIFragment(EObject eObject) {
		String fragment = AutosarURIFactory.getURIFragment(eObject);
		return fragment != null ? fragment : super.getURIFragment(eObject);
	}

	@Override
	public EObject getEObject(String uriFragment) {
		if (AutosarURIFactory.isQualifiedNameFragment(uriFragment)) {
			return AutosarURIFactory.resolve(getContents(), uriFragment);
		}
		return super.getEObject(uriFragment);
	}
}
