/*
 * Static helpers that tie an AUTOSAR model to a GM model. retroAnnotation walks the elements of a
 * composition's package and reads key/value pairs stored on each element as Sd entries under a
 * "Properties" Sdg in its AdminData. Those values name GM objects, found with findGMelement, whose
 * flags are then set; when updateFlag is true the AUTOSAR element is marked with LT_IS_OBSOLETE
 * instead. The get, set and delete persistence methods share that AdminData layout, and set and
 * delete call touch first so EMF adapters hear of the change. Other helpers clean and shorten
 * names, propagate port types, convert colour strings and locate bundle files.
 */
package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import autosar21.genericstructure.commonpatterns.admindata.AdminData;
import autosar21.genericstructure.commonpatterns.specialdata.Sd;
import autosar21.genericstructure.commonpatterns.specialdata.Sdg;
import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.composition.ConnectorPrototype;
import autosar21.swcomponent.composition.DelegationConnectorPrototype;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.dataelements.DataReadAccess;
import autosar21.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;
import autosar21.swcomponent.internalbehavior.servercall.AsynchronousServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.ServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.SynchronousServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.instanceref.ServerCallPointOperation;
import autosar21.swcomponent.portinterface.ClientServerInterface;
import autosar21.swcomponent.portinterface.DataElementPrototype;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;
import autosar21.util.Autosar21Factory;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.internal.Activator;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.artop.aal.common.resource.impl.AutosarResourceSetImpl;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.eclipse.swt.graphics.RGB;
import org.osgi.framework.Bundle;

public class GMUtil {
	/**
	 * True when the system property "edit" is present with any value; it is read once, when the
	 * class loads.
	 */
	static final private boolean IsEditMode = System.getProperty("edit") != null ? true
			: false;

	static public boolean getEditMode() {
		return IsEditMode;
	}

	/**
	 * Gid of the Sdg that holds every persisted key; lookups keep the last Sdg with this gid when
	 * there are several.
	 */
	final static private String LT_PROPERTIES = "Properties";
	static public final String LT_TOP_LEVEL_REF = "_topLevelRef";
	static public final String LT_MDL = "_mdl";
	static public final String LT_MDL_STATE_VARIABLE = "_mdl_state_variable";
	static public final String LT_MDL_FILE = "_mdlFile";
	static public final String LT_IS_OBSOLETE = "_isObsolete";
	static public final int P_DELEGATION_FLAG = 0;
	static public final int P_SRI_FLAG = 1;
	static public final int P_DRA_FLAG = 2;
	static public final int P_DWA_FLAG = 3;
	static public final int P_RPP_FLAG = 4;
	static public final int P_PPP_FLAG = 5;
	static public final int P_DATAELT_FLAG = 6;
	static public final String LT_FLAG_MDL = "_flag_mdl";

	/**
	 * Only elements directly in current's package are visited. Each element is processed itself,
	 * then internal behaviours are descended into runnables and their accesses, points, server
	 * call operations and inter-runnable variables. Compositions are descended into component
	 * prototypes, the ports of each prototype's type, and connectors. With updateFlag false, GM
	 * flags are set; with true, annotated elements are marked obsolete.
	 */
	public static void retroAnnotation(boolean updateFlag,
			CompositionType current, GMModel sim) {

		EList<PackageableElement> elems = current.getARPackage().getElements();
		for (final PackageableElement elt : elems) {

			retroAnnotationsTraitement(sim, elt, updateFlag);

			if (elt instanceof InternalBehavior) {
				InternalBehavior beha = (InternalBehavior) elt;
				// An InternalBehavior was already processed as elt above; setting the same flags
				// again is harmless because every handler only sets values to true.
				retroAnnotationsTraitement(sim, beha, updateFlag);

				EList<RunnableEntity> runnables = beha.getRunnables();
				for (final RunnableEntity r : runnables) {
					retroAnnotationsTraitement(sim, r, updateFlag);

					EList<DataReadAccess> dras = r.getDataReadAccess();
					for (DataReadAccess dra : dras) {
						retroAnnotationsTraitement(sim, dra, updateFlag);
					}

					EList<DataWriteAccess> dwas = r.getDataWriteAccess();
					for (DataWriteAccess dwa : dwas) {
						retroAnnotationsTraitement(sim, dwa, updateFlag);
					}

					EList<DataReceivePoint> drps = r.getDataReceivePoints();
					for (DataReceivePoint drp : drps) {
						retroAnnotationsTraitement(sim, drp, updateFlag);
					}

					EList<DataSendPoint> dsps = r.getDataSendPoints();
					for (DataSendPoint dsp : dsps) {
						retroAnnotationsTraitement(sim, dsp, updateFlag);
					}
					
					EList<ServerCallPoint> scps = r.getServerCallPoints();
					for (ServerCallPoint scp : scps) {
						retroAnnotationsTraitement(sim, scp, updateFlag);
						
						EList<ServerCallPointOperation> ops = scp.getOperations();
						for (ServerCallPointOperation scpo : ops) {
							// Server call operations carry their key on the referenced operation
							// prototype, not on the ServerCallPointOperation itself.
							retroAnnotationsTraitement(sim, scpo.getOperationPrototype(), updateFlag);
						}
					}

					EList<InterRunnableVariable> wvars = r.getWrittenVariables();
					for (InterRunnableVariable v : wvars) {
						retroAnnotationsTraitement(sim, v, updateFlag);						
					}

					EList<InterRunnableVariable> rvars = r.getReadVariables();
					for (InterRunnableVariable v : rvars) {
						retroAnnotationsTraitement(sim, v, updateFlag);						
					}
				}
			}

			if (elt instanceof CompositionType) {
				CompositionType compo = (CompositionType) elt;
				{
					EList<ComponentPrototype> components = compo
							.getComponents();
					for (final ComponentPrototype c : components) {
						retroAnnotationsTraitement(sim, c, updateFlag);

						// Ports come from the prototype's type, so a type used by several
						// prototypes has its ports visited once per prototype.
						EList<PortPrototype> ports = c.getType().getPorts();
						for (PortPrototype pp : ports){
							retroAnnotationsTraitement(sim, pp, updateFlag);
						}
					}
				}

				{
					EList<ConnectorPrototype> cxs = compo.getConnectors();
					for (final ConnectorPrototype cx : cxs) {
						retroAnnotationsTraitement(sim, cx, updateFlag);
					}
				}

			}
		}

	}

	/**
	 * Two independent keys are checked. LT_MDL names a GM instance, model or port. LT_FLAG_MDL
	 * names a GMPort whose flag depends on the element's kind. The instanceof tests are separate
	 * ifs, so an element matching several types triggers every matching handler.
	 */
	private static void retroAnnotationsTraitement(GMModel sim, Identifiable elt, boolean updateFlag) {
		
		{	// gmi reference
			String info = getPersistanceInfo(elt, LT_MDL);
			
			if (info != null) {
				if (updateFlag){
					setPersistanceInfo(elt, LT_IS_OBSOLETE, "true");					
				}				
				
				GMObject obj = sim.findGMelement(info);
				if (obj != null) {
					if (obj instanceof GMInstance) {
						final GMInstance gmi = (GMInstance) obj;
						retroAnnotationsTraitementInst(gmi, elt, updateFlag);
					}
					
					if (obj instanceof GMModel){
						
						final GMModel gmm = (GMModel)obj;
						// A model is handled through its unique instance; when it has none,
						// nothing is annotated for it.
						final GMInstance inst = gmm.getUniqInstance();

						if (inst != null){
							retroAnnotationsTraitementInst(inst, elt, updateFlag);
						}
					}
					
					if (obj instanceof GMPort){
						final GMPort gmp = (GMPort) obj;
						if (elt instanceof DelegationConnectorPrototype
							&& gmp.getGmmodel().getUniqInstance() == null){
							retroAnnotations_Delegation(gmp, elt, updateFlag);							
						}
						
					}					

				}
			}
		}
		
		{	// gmp reference
			String flagInfo = getPersistanceInfo(elt, LT_FLAG_MDL);
			
			if (flagInfo != null) {
				if (updateFlag){
					setPersistanceInfo(elt, LT_IS_OBSOLETE, "true");					
				}				
				
				GMObject flagObj = sim.findGMelement(flagInfo);
				if (flagObj != null) {
					if (flagObj instanceof GMPort){
						final GMPort gmp = (GMPort) flagObj;
						
						if (elt instanceof DelegationConnectorPrototype){
							retroAnnotations_Delegation(gmp, elt, updateFlag);							
						}
						if (elt instanceof SenderReceiverInterface){
							retroAnnotations_SRI(gmp, updateFlag);							
						}
						
						if (elt instanceof DataReadAccess){
							retroAnnotations_DRA(gmp, updateFlag);							
						}
						if (elt instanceof DataReceivePoint){
							retroAnnotations_DRP(gmp, updateFlag);							
						}
						if (elt instanceof DataWriteAccess){
							retroAnnotations_DWA(gmp, updateFlag);							
						}
						if (elt instanceof DataSendPoint){
							retroAnnotations_DSP(gmp, updateFlag);							
						}
						if (elt instanceof ClientServerInterface){
							retroAnnotations_CSI(gmp, updateFlag);							
						}
						if (elt instanceof AsynchronousServerCallPoint){
							retroAnnotations_ASCP(gmp, updateFlag);							
						}
						if (elt instanceof SynchronousServerCallPoint){
							retroAnnotations_SSCP(gmp, updateFlag);							
						}
						
						if (elt instanceof RPortPrototype){
							retroAnnotations_RPP(gmp, updateFlag);							
						}
						if (elt instanceof PPortPrototype){
							retroAnnotations_PPP(gmp, updateFlag);							
						}
						if (elt instanceof DataElementPrototype){
							retroAnnotations_DataElement(gmp, updateFlag);							
						}
						
					}
				}
			}
		}
	}

	/**
	 * A RunnableEntity, CompositionType or AtomicSoftwareComponentType each set one flag on the
	 * instance. A ComponentPrototype recurses on its type, so the prototype's instance gets the
	 * composition or atomic flag of that type. With updateFlag true, nothing is set.
	 */
	public static void retroAnnotationsTraitementInst(GMInstance inst, Identifiable elt, boolean updateFlag) {
		if (!updateFlag) {
			if (elt instanceof RunnableEntity) {
				inst.setRunnableFlag(true);
			}

			if (elt instanceof CompositionType) {
				inst.setCompositionFlag(true);
			}

			if (elt instanceof AtomicSoftwareComponentType) {
				inst.setAtomicFlag(true);
			}
		}

		if (elt instanceof ComponentPrototype) {
			retroAnnotationsTraitementInst(inst,
					((ComponentPrototype) elt).getType(), updateFlag);
		}
	}

	/**
	 * Unlike the other handlers, the update case here acts: it marks the connector obsolete rather
	 * than simply doing nothing.
	 */
	private static void retroAnnotations_Delegation(
			final GMPort gmp, 
			Identifiable elt, 
			boolean updateFlag) {

		if (updateFlag){
			setPersistanceInfo(elt, LT_IS_OBSOLETE, "true");					
		} else{
			gmp.setDelegation(true);			
		}		
	}

	/**
	 * This handler and those below each set one flag on the GM port, and only when updateFlag is
	 * false.
	 */
	public static void retroAnnotations_DRA(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagDRA(true);
		}
	}

	public static void retroAnnotations_DRP(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagDRP(true);
		}
	}

	public static void retroAnnotations_DSP(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagDSP(true);
		}
	}

	public static void retroAnnotations_DWA(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagDWA(true);
		}
	}
	

	public static void retroAnnotations_PPP(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagPPP(true);
		}
	}

	public static void retroAnnotations_RPP(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagRPP(true);
		}
	}

	public static void retroAnnotations_SRI(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagSRI(true);
		}
	}

	private static void retroAnnotations_CSI(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagCSI(true);
		}
	}

	private static void retroAnnotations_ASCP(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagASCP(true);
		}
	}

	private static void retroAnnotations_SSCP(final GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagSSCP(true);
		}
	}

	public static void retroAnnotations_DataElement(GMPort gmp, boolean updateFlag) {
		if (!updateFlag) {
			gmp.setFlagDataElt(true);
		}
	}

	
	/**
	 * The matching Sd keeps its gid but its text is cleared, so getPersistanceInfo then returns
	 * null for the key. Adapters are notified even when nothing is found.
	 */
	public static void deletePersistanceInfo(Identifiable o, String key) {
		touch(o);
		
		AdminData ad = o.getAdminData();
		if (ad == null)
			return;
		
		Sdg sdg = null;
		for (Sdg sdgItem : ad.getSdgs()) {
			if (sdgItem.getGid() != null	&& sdgItem.getGid().equals(LT_PROPERTIES)) {
				sdg = sdgItem;
			}
		}
		
		if (sdg == null || sdg.getSdgContentsType() == null) return;
		
		Sd sd = null;
		
		List<Sd> sds = sdg.getSdgContentsType().getSds();
		for (Sd s : sds) {
			// When several Sd entries share the key, the last one is the one cleared.
			if (s.getGid().equals(key))
				sd = s;
		}

		if (sd != null) {
			sd.setGid(key);

			try{
				sd.getMixed().clear();
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Creates the AdminData, "Properties" Sdg, its contents and the Sd for the key as needed, then
	 * replaces any old value with value as a single text entry. For example, after setting "_mdl"
	 * to "a/b", getPersistanceInfo(o, "_mdl") returns "a/b".
	 */
	public static void setPersistanceInfo(Identifiable o, String key, String value) {
		touch(o);
		
		final Autosar21Factory af = Autosar21Factory.eINSTANCE;

		AdminData ad = o.getAdminData();
		if (ad == null) {
			ad = af.createAdminData();
			o.setAdminData(ad);
		}
		
		Sdg sdg = null;
		for (Sdg sdgItem : ad.getSdgs()) {
			if (sdgItem.getGid() != null	&& sdgItem.getGid().equals(LT_PROPERTIES)) {
				sdg = sdgItem;
			}
		}
		if (sdg == null) {
			sdg = af.createSdg();
			sdg.setGid(LT_PROPERTIES);
			ad.getSdgs().add(sdg);
		}

		if (sdg.getSdgContentsType() == null){
			sdg.setSdgContentsType(af.createSdgContents());			
		}
		
		Sd sd = null;
		List<Sd> sds = sdg.getSdgContentsType().getSds();
		for (Sd s : sds) {
			if (s.getGid().equals(key))
				sd = s;
		}

		if (sd == null) {
			sd = af.createSd();
			sd.setGid(key);
			sds.add(sd);
		}

		try{
			// Clearing first keeps a single entry, which getPersistanceInfo reads as index 0.
			sd.getMixed().clear();
			sd.getMixed().add(XMLTypePackage.eINSTANCE.getXMLTypeDocumentRoot_Text(), value);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the AdminData, the "Properties" Sdg, its contents, the Sd for the key or
	 * its text is missing. Otherwise it returns the first mixed entry cast to String; a failure is
	 * printed and null is returned.
	 */
	public static String getPersistanceInfo(Identifiable o, String key) {
		
		AdminData ad = o.getAdminData();
		if (ad == null) return null;
		
		Sdg sdg = null;
		for (Sdg sdgItem : ad.getSdgs()) {
			if (sdgItem.getGid() != null	&& sdgItem.getGid().equals(LT_PROPERTIES)) {
				sdg = sdgItem;
			}
		}
		
		if (sdg == null) return null;
		
		if (sdg.getSdgContentsType() == null) return null;
		
		Sd sd = null;
		List<Sd> sds = sdg.getSdgContentsType().getSds();
		for (Sd s : sds) {
			if (s.getGid().equals(key))
				sd = s;
		}

		if (sd == null) return null;
		
		String str = null;
		try{
			FeatureMap mix = sd.getMixed();
			if (mix.isEmpty()) {
				str = null;			
			} else {
				str = (String) mix.get(0).getValue();			
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
		
		return str;
	}

	/**
	 * Requires context to sit in a resource whose resource set is an AutosarResourceSetImpl;
	 * otherwise the cast fails.
	 */
	public static EObject getItemFromAbsoluteQualifiedName(String ref,
			String className, Identifiable context) {

		URI uri = AutosarURIFactory.createAutosarURI(ref, className);
		AutosarResourceSetImpl resourceSet = (AutosarResourceSetImpl) context
				.eResource().getResourceSet();

		return resourceSet.getEObject(uri, false, context);
	}

	/**
	 * Characters that computeShortName replaces with '_'.
	 */
	private final static String ST_Forbiden = " !\"#$%&'()*+,-./:;<=>?@[\\]^`{|}€²£¤§µ°";
	/**
	 * Accented letters; the letter at the same index in ST_Accentued_Match replaces each one.
	 */
	private final static String ST_Accentued = "àáâãäåçèéêëìíîïñòóôõöùúûüÿ";
	private final static String ST_Accentued_Match = "aaaaaaceeeeiiiinooooouuuuy";

	/**
	 * Names longer than 32 characters are first shortened by cut32, then each forbidden character
	 * is replaced by '_' and each listed accented letter by its plain letter. For example, "café
	 * au lait" becomes "cafe_au_lait". Characters in neither list pass through unchanged.
	 */
	public static String computeShortName(String aName) {
		String result = null;

		if ( aName.length() > 32 ){
			result = cut32(aName);
		} else {
			result = aName;			
		}
		
		int k;
		char[] chars = result.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if ((k = ST_Forbiden.indexOf(c)) >= 0) {
				// replace changes every occurrence at once, so later copies of the same character
				// are already handled when the loop reaches them.
				result = result.replace(c, '_');
			}

			if ((k = ST_Accentued.indexOf(c)) >= 0) {
				result = result.replace(c, ST_Accentued_Match.charAt(k));
			}
	}

	return result;
}

/**
 * With uniq false, the cleaned aName is returned and list is never read. Otherwise it tries aName,
 * then aName_1, aName_2 and so on, cleaning each, until no item in list has that short name. For
 * example, with "Speed" and "Speed_1" taken, the result is "Speed_2".
 */
public static String computeShortName( 
			String aName, 
			EList<? extends Identifiable> list, 
			boolean uniq) {
		
		Identifiable item;
		boolean good = false;
		String candidate = aName;
		String shortName = null;
		int i = 0;

		while (!good) {
			good = true;
			shortName = computeShortName(candidate);
			if (!uniq) return shortName; 
			
			for (Iterator<? extends Identifiable> iterator = list.iterator(); iterator.hasNext();) {
				item = iterator.next();

				if (item.getShortName().equals(shortName)) {
					good = false;
					break;
				}
			}

			if (!good){
				i++;
				// The suffix is added to the raw name before cleaning, so it also goes through the
				// 32-character cut.
				candidate = aName + "_" + i;			
			}
		}

		return shortName;
	}

	public static String computeUniqShortName(String aName, EList<? extends Identifiable> list) {
		return computeShortName(aName, list, true);
	}

	// Shortens a name to 32 characters by repeatedly dropping the character
	// lying furthest inside a word (words start at upper case letters or '_').
	static public String cut32(String aName) {
		char[] chars = aName.toCharArray();
		int[] poids = new int[chars.length];
		int i, j, k, imax, n, p;
		int cuts = 0;
		char c;

		// A weight is the character's position in its word, with 1 at a word start. For example,
		// "abCde" gives weights 2,3,1,2,3.
		p = 1;
		for (i = 0; i < poids.length; i++) {
			c = chars[i];

			if (Character.isUpperCase(c) || c == '_') {
				p = 1;
				cuts++;
			} else {
				p++;
			}

			poids[i] = p;
		}

		// With more than eight upper-case or '_' starts, words are split at '_' only, and the
		// count starts at 0, so the first character gets 1.
		if (cuts > 8) {
			p = 0;
			for (i = 0; i < poids.length; i++) {
				c = chars[i];

				if (c == '_') {
					p = 1;
				} else {
					p++;
				}

				poids[i] = p;
			}

		}

		n = aName.length();
		// Runs n-32 times. Each pass zeroes the earliest character of highest weight, because the
		// test is strictly greater. Zeroed positions are never picked again because max starts at
		// 0.
		for (i = n - 1; i >= 32; i--) {
			imax = 0;

			{
				int max = 0;
				for (j = 0; j < poids.length; j++) {
					p = poids[j];
					if (p > max) {
						max = p;
						imax = j;
					}
				}

				poids[imax] = 0;
			}

		}

		// All weights start at 1 or more, so exactly 32 nonzero characters remain when the name is
		// longer than 32. A shorter name would leave '\0' characters at the end, which is why
		// computeShortName only calls this for longer names.
		char[] newChars = new char[32];

		for (j = k = 0; j < poids.length; j++) {
			p = poids[j];

			if (p > 0) {
				newChars[k] = chars[j];
				k++;
			}

		}

		return String.valueOf(newChars);
	}

	/**
	 * Removes the obsolete marker that retroAnnotation sets in an update pass. It then stores the
	 * top-level composition's mdl file, way under LT_MDL, and the composition's absolute qualified
	 * name. A missing mdl file is stored as a null value.
	 */
	public static void genericInfo(Identifiable item,
			CompositionType topLevelCompo, String way) {

		deletePersistanceInfo(item, GMUtil.LT_IS_OBSOLETE);
		
		String mdlFile = getPersistanceInfo(
				topLevelCompo, GMUtil.LT_MDL_FILE);
		setPersistanceInfo(item, GMUtil.LT_MDL_FILE, mdlFile);
		setPersistanceInfo(item, GMUtil.LT_MDL, way);
		setPersistanceInfo(item, GMUtil.LT_TOP_LEVEL_REF,
				AutosarURIFactory
						.getAbsoluteQualifiedName(topLevelCompo));
	}

	/**
	 * A random UUID with a "DCE:" prefix.
	 */
	public static String generateUUID() {
		return "DCE:" + UUID.randomUUID().toString();
	}

	/**
	 * Same lookup as getItemFromAbsoluteQualifiedName with the arguments in the other order;
	 * context must belong to an AutosarResourceSetImpl.
	 */
	public static EObject getAutosarItem(
			String className, 
			String ref, 
			CompositionType context) {
		
		final URI uri = AutosarURIFactory.createAutosarURI(ref, className);
		final AutosarResourceSetImpl resourceSet = (AutosarResourceSetImpl) context.eResource().getResourceSet();

		return resourceSet.getEObject(uri, false, context);
	}

	/**
	 * Copies a concrete type to the side whose type is a placeholder. For example, a source of
	 * "double" and a destination of "auto" make the destination "double". When both are
	 * placeholders or both are concrete, nothing changes.
	 */
	public static void propagateType(
			GMInstancePort src,
			GMInstancePort dst) {

		if (src == null || dst == null) return;
		
		GMPort psrc = src.getSemanticPort();
		String t1 = psrc.getType();
		GMPort pdst = dst.getSemanticPort();
		String t2 = pdst.getType();

		if( isTypedDummy(t1) ){
			if (! isTypedDummy(t2) ){
				psrc.setType(t2);
			}
		}else{
			if( isTypedDummy(t2) ){
				pdst.setType(t1);
			}
		}
	}

	/**
	 * Only the exact names "DataType" and "OutDataType" match.
	 */
	public static boolean isTypeProperty(String propName) {
		if (propName.equals("DataType") 
		|| propName.equals("OutDataType") 
				){
			return true;			
		}
		
		return false;
	}
	
	/**
	 * null or one of these inherit or auto strings means the port has no concrete type yet.
	 */
	public static boolean isTypedDummy(String t){
		if( t == null
			|| t.equals("auto")
			|| t.equals("Same as input")
			|| t.equals("Same as first input")
			|| t.equals("Logical (see Configuration Parameters: Optimization")
			|| t.equals("Inherit via internal rule")
			|| t.equals("Specify via dialog")
			|| t.equals("Inherit via back propagation")
		){
			return true;
		}
		return false;
	}
	
	private static int markNumber=0;

	/**
	 * Increments before returning, so the first call gives 1. The counter is shared by all callers
	 * for as long as the class is loaded.
	 */
	public static int nextMarkNumber() {
		return ++markNumber;
	}
	
    /**
     * Sends a SET notification with no feature or values, whose notifier is subject, to every
     * non-null adapter. The instanceof test is false only for null.
     */
    static public void touch(final EObject subject){
		if (! (subject instanceof EObject)) return;
		final EObject obj = subject;
		
        Notification notification = new NotificationImpl(Notification.SET, null, null) {
            @Override
            public Object getNotifier() {
                return obj;
            }
        };

        for (final Adapter adapt : obj.eAdapters()) {
			if (adapt != null) {
				adapt.notifyChanged(notification);
			}
		}
    }
    
    /**
     * Named colours map to fixed RGB values; "" gives black and "automatic" gives white. "[r,g,b]"
     * holds fractions scaled by 255 and truncated, so "[0.5,1,0]" gives (127,255,0). Unrecognised
     * text, or brackets without two commas, returns null. A non-numeric part throws
     * NumberFormatException.
     */
    public static RGB getColorFromString(String fg){
		if (fg == null){
			return null;
		}else if (fg.equals("")) {
			return new RGB(0, 0, 0);
			
		} else if (fg.equals("black")) {
			return new RGB(0, 0, 0);
			
		} else if (fg.equals("green")) {
			return new RGB(0, 209, 0);
			
		} else if (fg.equals("blue")) {
			return new RGB(0, 0, 204);
			
		} else if (fg.equals("red")) {
			return new RGB(230, 0, 0);
			
		} else if (fg.equals("cyan")) {
			return new RGB(0, 209, 209);
			
		} else if (fg.equals("magenta")) {
			return new RGB(255, 66, 209);
			
		} else if (fg.equals("yellow")) {
			return new RGB(232, 209, 82);
			
		} else if (fg.equals("gray")) {
			return new RGB(128, 128, 128);
			
		} else if (fg.equals("lightBlue")) {
			return new RGB(97, 189, 252);
			
		} else if (fg.equals("orange")) {
			return new RGB(255, 128, 0);
			
		} else if (fg.equals("darkGreen")) {
			return new RGB(107, 150, 61);
			
		} else if (fg.equals("white")) {
			return new RGB(255, 255, 255);
			
		} else if (fg.equals("automatic")) {
			return new RGB(255, 255, 255);
		}else{
			if (fg.startsWith("[") && fg.endsWith("]")) {
				String inner = fg.substring(1, fg.length() - 1);
				int c1 = inner.indexOf(',');
				int c2 = inner.lastIndexOf(',');
				// c1 > 0 requires a red part before the first comma, and c2 > c1 requires two
				// distinct commas.
				if (c1 > 0 && c2 > c1) {
					float r = Float.parseFloat(inner.substring(0, c1));
					float g = Float
							.parseFloat(inner.substring(c1 + 1, c2));
					float b = Float.parseFloat(inner.substring(c2 + 1));
					return new RGB(
							(int) (r * 255), 
							(int) (g * 255), 
							(int) (b * 255)
							);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The inverse of the bracket form: each channel is divided by 255 as a double, so (255,0,0)
	 * gives "[1.0,0.0,0.0]".
	 */
	public static String getStringFromColor(RGB rgb){
		int r = rgb.red;
		int g = rgb.green;
		int b = rgb.blue;
		
		return "[" + r / 255. + "," + g / 255. + ","
				+ b / 255. + "]";
	}


	/**
	 * Looks for the path in the plug-in bundle as given, then under /src/, then under /bin/. It
	 * turns the first hit into a file URL and returns that URL's path. It returns null when
	 * nothing is found or the conversion fails.
	 */
	public static String getPlugletPath(String projectRelativePath) {
		
		Bundle bundle = Activator.getPlugin().getBundle();
		
		URL entry = bundle.getEntry(projectRelativePath);
		if (entry == null) {
			entry = bundle.getEntry("/src/" + projectRelativePath);
		}
		if (entry == null) {
			entry = bundle.getEntry("/bin/" + projectRelativePath);
		}
		URL fileURL = null;
		if (entry != null) {
			try {
				fileURL = FileLocator.toFileURL(entry);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String file = fileURL != null ? fileURL.getFile() : null;
		// The leading '/' of a drive's file URL path (/C:/...) is dropped.
		if (file != null && file.matches("/\\w:.*")) {
			file = file.substring(1);
		}
		
		return file;
	}

	/**
	 * Writes i tab characters; zero or a negative i writes nothing.
	 */
	public static void tab(PrintWriter ws, int i) {
		for (int j = 0; j < i; j++) {
			ws.print("\t");
		}
	}

}
