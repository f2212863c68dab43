/*
 * Adds a calibration parameter for a constant to an atomic software component. run makes sure the
 * package holds a calibration component type, placing a new one in the composition that
 * getComposition finds for the atomic. Then, unless the constant's interface already exists, it
 * creates an interface, an element, a provided port on the calibration type and a required port on
 * the atomic.
 */
package com.lorbezo.ab.simulink21.rtw.automacro;

import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.genericstructure.infrastructure.autosar.ARPackage;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.CalprmComponentType;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.datatype.computationmethod.CompuMethod;
import autosar21.swcomponent.datatype.datatypes.Datatype;
import autosar21.swcomponent.measurementandcalibration.characteristic.CalprmElementPrototype;
import autosar21.swcomponent.measurementandcalibration.characteristic.CalprmInterface;
import autosar21.swcomponent.measurementandcalibration.datadefproperties.SwDataDefProps;
import autosar21.swcomponent.portinterface.PortInterface;
import autosar21.util.Autosar21Factory;

import java.util.List;

import org.artop.ecl.emf.util.EObjectUtil;
import org.eclipse.emf.common.util.EList;

public class Swc_calprm_factory {
	public static CompositionType getComposition(AtomicSoftwareComponentType myasct){
		// If no composition matches, this new, empty composition is returned, and it is not
		// contained in any package.
		CompositionType result = Autosar21Factory.eINSTANCE.createCompositionType();
		List<CompositionType> allComp = EObjectUtil.getAllInstancesOf(myasct, CompositionType.class, true);
		for( CompositionType composition : allComp){
			EList<ComponentPrototype> allInst = composition.getComponents();
			for( ComponentPrototype instance : allInst){
				// Matches a prototype whose uuid equals the atomic's uuid, ignoring case. Every
				// composition is scanned and the last match wins.
				if (instance.getUuid().equalsIgnoreCase(myasct.getUuid())){
					result = composition;
				}
			}
		}
		return result;
	}
	
	public static Boolean run(ARPackage arp, AtomicSoftwareComponentType aswc, String constant ,Datatype constType, String value){
		CalprmComponentType mycalprm = null;
		// If the package holds several calibration component types, the last one in element order
		// is used.
		for (PackageableElement packageableElement : arp.getElements()) {
			if (packageableElement instanceof CalprmComponentType){mycalprm = (CalprmComponentType) packageableElement;}
		}
		// The composition is looked up before the null check because a newly created calibration
		// type must be placed in it.
		CompositionType myCompo = getComposition(aswc);		
		if (mycalprm == null){
			mycalprm = Autosar21Factory.eINSTANCE.createCalprmComponentType();
			ComponentPrototype myCompoPrototype = Autosar21Factory.eINSTANCE.createComponentPrototype();
			mycalprm.setARPackage(arp);		 
			mycalprm.setShortName("Simulink_CalPrm_<Main_Compo>");	
			myCompoPrototype.setType(mycalprm);
			myCompo.getComponents().add(myCompoPrototype);
		}
		
		EList<PortPrototype> lcalport =  mycalprm.getPorts();
		Boolean constAlreadyExist = false;
		for (PortPrototype portPrototype : lcalport){
			// Each port is cast to a provided port so that its provided interface can be read.
			final PPortPrototype ppp = (PPortPrototype) portPrototype;
			PortInterface pi = ppp.getProvidedInterface();
			if(pi instanceof CalprmInterface ){
				CalprmInterface cpi = (CalprmInterface) pi;
				// An interface whose short name equals "cpi_" followed by the constant name counts
				// as existing, and then nothing is created.
				if ( cpi.getShortName().equals("cpi_" + constant) ){
					constAlreadyExist = true;
				}
			}
		}	
		if(!constAlreadyExist){
			// Creates the interface, its single element and a new compu method. The element's data
			// definition props point at that compu method, and the element's type is constType.
			final CalprmInterface newCalprmInterface = Autosar21Factory.eINSTANCE.createCalprmInterface();
			final CalprmElementPrototype newCalprmElement = Autosar21Factory.eINSTANCE.createCalprmElementPrototype();
			final CompuMethod newCalprmCompuMethod = Autosar21Factory.eINSTANCE.createCompuMethod();
			Autosar21Factory.eINSTANCE.createCompuConst();
			final PPortPrototype myPPort = Autosar21Factory.eINSTANCE.createPPortPrototype();
			final RPortPrototype myRPort = Autosar21Factory.eINSTANCE.createRPortPrototype();
			
			newCalprmInterface.setShortName("cpi_" + constant);
			newCalprmInterface.setARPackage(arp);
			SwDataDefProps newSwDataDefProp = Autosar21Factory.eINSTANCE.createSwDataDefProps();
			newSwDataDefProp.setCompuMethod(newCalprmCompuMethod);
			newCalprmElement.setSwDataDefProps(newSwDataDefProp);
			newCalprmElement.setShortName(constant);
			newCalprmElement.setCalprmInterface(newCalprmInterface);
			newCalprmElement.setType(constType);

			// Both ports are named after the constant and share the new interface. The provided
			// port goes on the calibration type and the required port goes on the atomic.
			myPPort.setShortName(constant);
			myPPort.setProvidedInterface(newCalprmInterface);
			myRPort.setShortName(constant);
			myRPort.setRequiredInterface(newCalprmInterface);
			mycalprm.getPorts().add(myPPort);
			aswc.getPorts().add(myRPort);
					
			}
		
		
		
		
	
			// Returns true whether or not anything was created.
			return true;
		}
}
