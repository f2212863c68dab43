/* Stand-in for the AUTOSAR 2.0 metamodel type ResourceConsumption. */
package autosar20.swcomponent.resources;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.implementation.Implementation;
import autosar20.swcomponent.resources.executiontime.ExecutionTime;
import autosar20.swcomponent.resources.heapusage.HeapUsage;
import autosar20.swcomponent.resources.objectfilesection.ObjectFileSection;
import autosar20.swcomponent.resources.perinstancememorysize.PerInstanceMemorySize;
import autosar20.swcomponent.resources.stackusage.StackUsage;
import org.eclipse.emf.common.util.EList;

public class ResourceConsumption extends Identifiable {
	@Owner("resourceConsumption") public Implementation getImplementation() { return get("implementation"); }
	public EList<ExecutionTime> getExecutionTimes() { return get("executionTimes"); }
	public EList<HeapUsage> getHeapUsages() { return get("heapUsages"); }
	public EList<StackUsage> getStackUsages() { return get("stackUsages"); }
	public EList<PerInstanceMemorySize> getPerInstanceMemorySizes() { return get("perInstanceMemorySizes"); }
	public EList<ObjectFileSection> getObjectFileSections() { return get("objectFileSections"); }
}
