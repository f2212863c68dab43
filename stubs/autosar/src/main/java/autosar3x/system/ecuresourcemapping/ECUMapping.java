/* Stand-in for the AUTOSAR 3.x metamodel type ECUMapping. */
package autosar3x.system.ecuresourcemapping;

import autosar3x.ecuresource.ECU;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;
import org.eclipse.emf.common.util.EList;

public class ECUMapping extends Identifiable {
	public EcuInstance getEcuInstance() { return get("ecuInstance"); }
	public void setEcuInstance(EcuInstance value) { set("ecuInstance", value); }
	public ECU getEcu() { return get("ecu"); }
	public void setEcu(ECU value) { set("ecu", value); }
	public EList<HWPortMapping> getHwPortMappings() { return get("hwPortMappings"); }
	public EList<CommunicationControllerMapping> getCommControllerMappings() { return get("commControllerMappings"); }
}
