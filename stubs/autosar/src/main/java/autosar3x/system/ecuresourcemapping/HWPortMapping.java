/* Stand-in for the AUTOSAR 3.x metamodel type HWPortMapping. */
package autosar3x.system.ecuresourcemapping;

import autosar3x.ecuresource.peripherals.ECUCommunicationPort;
import autosar3x.genericstructure.infrastructure.ARObject;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationConnector;

public class HWPortMapping extends ARObject {
	public CommunicationConnector getCommunicationConnector() { return get("communicationConnector"); }
	public void setCommunicationConnector(CommunicationConnector value) { set("communicationConnector", value); }
	public ECUCommunicationPort getEcuCommunicationPort() { return get("ecuCommunicationPort"); }
	public void setEcuCommunicationPort(ECUCommunicationPort value) { set("ecuCommunicationPort", value); }
}
