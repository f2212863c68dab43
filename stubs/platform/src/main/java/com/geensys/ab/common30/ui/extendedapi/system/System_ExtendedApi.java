// Stand-in for the tool's AUTOSAR 3.x extended API of systems (com.geensys.ab.common30.ui.extendedapi.system).
package com.geensys.ab.common30.ui.extendedapi.system;

import java.util.ArrayList;
import java.util.List;

import autosar3x.genericstructure.infrastructure.PackageableElement;
import autosar3x.system.System;
import autosar3x.system.SystemMapping;
import autosar3x.system.ecuresourcemapping.ECUMapping;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;

import com.geensys.ab.internal.Models;

public class System_ExtendedApi {

	/** The ECU instances among the system's FIBEX elements. */
	public static List<EcuInstance> getEcuInstances(System system) {
		List<EcuInstance> result = new ArrayList<EcuInstance>();
		for (PackageableElement element : system.getFibexElements())
			if (element instanceof EcuInstance)
				result.add((EcuInstance) element);
		return result;
	}

	/** The system's ECU mapping of the instance, or null. */
	static ECUMapping findECUMapping(EcuInstance instance, System system) {
		for (SystemMapping mapping : system.getMappings())
			for (ECUMapping ecuMapping : mapping.getEcuResourceMappings())
				if (ecuMapping.getEcuInstance() == instance)
					return ecuMapping;
		return null;
	}

	/** The system's ECU mapping of the instance; a new one (in the first system mapping, made if need be) when there is none. */
	static ECUMapping getOrCreateECUMapping(EcuInstance instance, System system) {
		ECUMapping ecuMapping = findECUMapping(instance, system);
		if (ecuMapping != null)
			return ecuMapping;
		if (system.getMappings().isEmpty()) {
			SystemMapping mapping = new SystemMapping();
			mapping.setShortName(Models.uniqueName("SystemMapping", Models.identifiables(system)));
			system.getMappings().add(mapping);
		}
		SystemMapping mapping = system.getMappings().get(0);
		ecuMapping = new ECUMapping();
		ecuMapping.setShortName(Models.uniqueName(instance.getShortName() + "_Mapping", Models.identifiables(mapping)));
		ecuMapping.setEcuInstance(instance);
		mapping.getEcuResourceMappings().add(ecuMapping);
		return ecuMapping;
	}
}
