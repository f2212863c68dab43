// Stand-in for the tool's AUTOSAR 3.x extended API of communication connectors (com.geensys.ab.common30.ui.extendedapi.system).
package com.geensys.ab.common30.ui.extendedapi.system;

import autosar3x.ecuresource.peripherals.ECUCommunicationPort;
import autosar3x.system.System;
import autosar3x.system.ecuresourcemapping.ECUMapping;
import autosar3x.system.ecuresourcemapping.HWPortMapping;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationConnector;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;

/** A connector's port mapping sits in the ECU mapping of the ECU instance holding the connector. */
public class CommunicationConnector_ExtendedApi {

	/** The ECU communication port the system maps the connector to, or null. */
	public static ECUCommunicationPort getECUCommunicationPort(CommunicationConnector connector, System system) {
		ECUMapping ecuMapping = System_ExtendedApi.findECUMapping((EcuInstance) connector.eContainer(), system);
		if (ecuMapping != null)
			for (HWPortMapping mapping : ecuMapping.getHwPortMappings())
				if (mapping.getCommunicationConnector() == connector)
					return mapping.getEcuCommunicationPort();
		return null;
	}

	public static HWPortMapping getOrCreateHwPortMappingFor(CommunicationConnector connector, System system) {
		ECUMapping ecuMapping = System_ExtendedApi.getOrCreateECUMapping((EcuInstance) connector.eContainer(), system);
		for (HWPortMapping mapping : ecuMapping.getHwPortMappings())
			if (mapping.getCommunicationConnector() == connector)
				return mapping;
		HWPortMapping mapping = new HWPortMapping();
		mapping.setCommunicationConnector(connector);
		ecuMapping.getHwPortMappings().add(mapping);
		return mapping;
	}
}
