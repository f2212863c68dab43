// Stand-in for the tool's AUTOSAR 3.x extended API of ECU instances (com.geensys.ab.common30.ui.extendedapi.system).
package com.geensys.ab.common30.ui.extendedapi.system;

import autosar3x.ecuresource.ECU;
import autosar3x.system.System;
import autosar3x.system.ecuresourcemapping.CommunicationControllerMapping;
import autosar3x.system.ecuresourcemapping.ECUMapping;
import autosar3x.system.ecuresourcemapping.HWPortMapping;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;

import com.geensys.ab.common.ui.dialogs.DialogToolkit;

public class EcuInstance_ExtendedApi {

	/** The ECU the system maps the instance to, or null. */
	public static ECU getECU(EcuInstance instance, System system) {
		ECUMapping mapping = System_ExtendedApi.findECUMapping(instance, system);
		return mapping == null ? null : mapping.getEcu();
	}

	public static ECUMapping getOrCreateECUMappingFor(EcuInstance instance, System system) {
		return System_ExtendedApi.getOrCreateECUMapping(instance, system);
	}

	/**
	 * Readies the mapping for another ECU (null: none): its port and controller mappings name
	 * parts of the old ECU, so they are cleared, after the user agrees when confirm is set.
	 * Returns whether the ECU may be changed; the caller sets it.
	 */
	public static boolean changeECUinECUMapping(ECUMapping mapping, ECU ecu, boolean confirm) {
		if (mapping.getEcu() == ecu)
			return true;
		int used = 0;
		for (HWPortMapping port : mapping.getHwPortMappings())
			if (port.getEcuCommunicationPort() != null)
				used++;
		for (CommunicationControllerMapping controller : mapping.getCommControllerMappings())
			if (controller.getCommunicationPeripheral() != null)
				used++;
		if (used > 0 && confirm && !new DialogToolkit() {
		}.confirm("Changing the ECU of " + mapping.getShortName() + " clears its " + used
				+ " connector and controller mapping(s). Continue?"))
			return false;
		for (HWPortMapping port : mapping.getHwPortMappings())
			port.setEcuCommunicationPort(null);
		for (CommunicationControllerMapping controller : mapping.getCommControllerMappings())
			controller.setCommunicationPeripheral(null);
		return true;
	}
}
