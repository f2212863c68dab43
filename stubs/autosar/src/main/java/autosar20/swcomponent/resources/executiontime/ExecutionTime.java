/* Stand-in for the AUTOSAR 2.0 metamodel type ExecutionTime. */
package autosar20.swcomponent.resources.executiontime;

import autosar.stub.Contains;
import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.resources.ResourceConsumption;
import org.eclipse.emf.common.util.EList;

public class ExecutionTime extends Identifiable {
	@Owner("executionTimes") public ResourceConsumption getResourceConsumption() { return get("resourceConsumption"); }
	public void setResourceConsumption(ResourceConsumption value) { set("resourceConsumption", value); }
	@Contains public ECUPrototype getEcu() { return get("ecu"); }
	public void setEcu(ECUPrototype value) { set("ecu", value); }
	public EList<MemorySectionLocation> getMemorySectionLocations() { return get("memorySectionLocations"); }
}
