/*
 * Reopens the diagram for a composition that already has an mdl file recorded. When the
 * composition stores a "_topLevelRef" name, the composition with that absolute qualified name is
 * looked up across the resources and used as the root. The selected composition is passed as
 * initiator and updating is off, so openMDL does not rewrite the persistence info.
 */
package com.lorbezo.ab.simulink21.actions.scripts;

import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;

import org.artop.ecl.emf.util.EcorePlatformUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class SimulinkImporterPlugletOpen extends SimulinkImporterPlugletBase {

	/** Permet d'initialiser le menu en cours... */
	@Override
	public void initialize(final ActionScriptContext sc) {
		super.initialize(sc);
		sc.setImageDescriptor(Activator.getImageDescriptor("/icons/mdl.gif"));
	}
	
	
	@Override
	public String getLabel() {
		return "Open Mdl File";
	}
	
	@Override
	public boolean run(final ActionScriptContext sc) {
		if (!licenseOk()) return false;
		// run repeats the same selection test that isActivable uses.
		if (selectionOk(sc)) {
			openDiagram((CompositionType) sc.getSelection());
			return true;
		}
		else {
			return false;
		}
	}

	protected void openDiagram(CompositionType subject) {
		String fic = getModelFile( subject );
		if(fic==null) return;
		
		try {
			// "_topLevelRef" holds the absolute qualified name that openMDL recorded when the file
			// was attached.
			String aqn = GMUtil.getPersistanceInfo(subject, "_topLevelRef");
			CompositionType root ;
			if( aqn==null ) {
				root = subject;
			}
			else {
				root = findEObject(subject, CompositionType.class, aqn);
			}
			SimulinkImporterPlugletHook.openMDL(root, fic, false, subject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected boolean selectionOk(ActionScriptContext sc) {
		// The cast below is made only after selectionMatches has confirmed the type.
		if (sc.selectionMatches(CompositionType.class)) {
			CompositionType subject = (CompositionType) sc.getSelection();
			return okModelFile(subject);
		}
		else {
			return false;
		}
	}
	
	@Override
	public boolean isActivable(final ActionScriptContext sc) {
		boolean super_ = super.isActivable(sc);
		if( super_ && selectionOk(sc) ) {
			return true;
		}else return false;
	}
	
    private <E> E findEObject(Object context, Class<E> cls, String absoluteQualifiedName) {
        // The fragment adds a type filter, e.g. "/Pkg/Comp?type=CompositionType".
        String fragment = absoluteQualifiedName + "?type=" + cls.getSimpleName();
        // Returns the first instance of the class found in the resources filtered for the context,
        // or null if no resource holds one.
        for(Resource res : EcorePlatformUtil.getFilteredResources(context)) {
        	EObject object = res.getEObject(fragment);
	        if(cls.isInstance(object)) 
		        return cls.cast(object);
        }
        return null;
    }

	
}
