// Stand-in for the tool's AUTOSAR 3.x extended API of communication controllers (com.geensys.ab.common30.ui.extendedapi.system).
package com.geensys.ab.common30.ui.extendedapi.system;

import autosar3x.ecuresource.peripherals.CommunicationPeripheral;
import autosar3x.system.System;
import autosar3x.system.ecuresourcemapping.CommunicationControllerMapping;
import autosar3x.system.ecuresourcemapping.ECUMapping;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationController;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;

/** A controller's mapping sits in the ECU mapping of the ECU instance holding the controller. */
public class CommunicationController_ExtendedApi {

	/** The communication peripheral the system maps the controller to, or null. */
	public static CommunicationPeripheral getCommunicationPeripheral(CommunicationController controller, System system) {
		ECUMapping ecuMapping = System_ExtendedApi.findECUMapping((EcuInstance) controller.eContainer(), system);
		if (ecuMapping != null)
			for (CommunicationControllerMapping mapping : ecuMapping.getCommControllerMappings())
				if (mapping.getCommunicationController() == controller)
					return mapping.getCommunicationPeripheral();
		return null;
	}

	public static CommunicationControllerMapping getOrCreateControllerMappingFor(CommunicationController controller, System system) {
		ECUMapping ecuMapping = System_ExtendedApi.getOrCreateECUMapping((EcuInstance) controller.eContainer(), system);
		for (CommunicationControllerMapping mapping : ecuMapping.getCommControllerMappings())
			if (mapping.getCommunicationController() == controller)
				return mapping;
		CommunicationControllerMapping mapping = new CommunicationControllerMapping();
		mapping.setCommunicationController(controller);
		ecuMapping.getCommControllerMappings().add(mapping);
		return mapping;
	}
}
