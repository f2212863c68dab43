/* Stand-in for the AUTOSAR 2.0 metamodel type Implementation. */
package autosar20.swcomponent.implementation;

import autosar.stub.Contains;
import autosar.stub.Refers;
import autosar20.ecuresource.processingunit.ProcessingUnit;
import autosar20.genericstructure.infrastructure.ARElement;
import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.resources.ResourceConsumption;
import org.eclipse.emf.common.util.EList;

public class Implementation extends ARElement {
	public InternalBehavior getBehavior() { return get("behavior"); }
	public void setBehavior(InternalBehavior value) { set("behavior", value); }
	public EList<Code> getCodeDescriptors() { return get("codeDescriptors"); }
	@Refers public EList<ProcessingUnit> getProcessors() { return get("processors"); }
	@Contains public ResourceConsumption getResourceConsumption() { return get("resourceConsumption"); }
	public void setResourceConsumption(ResourceConsumption value) { set("resourceConsumption", value); }
}
