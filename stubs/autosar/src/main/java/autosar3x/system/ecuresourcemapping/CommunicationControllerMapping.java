/* Stand-in for the AUTOSAR 3.x metamodel type CommunicationControllerMapping. */
package autosar3x.system.ecuresourcemapping;

import autosar3x.ecuresource.peripherals.CommunicationPeripheral;
import autosar3x.genericstructure.infrastructure.ARObject;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationController;

public class CommunicationControllerMapping extends ARObject {
	public CommunicationController getCommunicationController() { return get("communicationController"); }
	public void setCommunicationController(CommunicationController value) { set("communicationController", value); }
	public CommunicationPeripheral getCommunicationPeripheral() { return get("communicationPeripheral"); }
	public void setCommunicationPeripheral(CommunicationPeripheral value) { set("communicationPeripheral", value); }
}
