/* Stand-in for the AUTOSAR 2.0 metamodel type RunnableEntity. */
package autosar20.swcomponent.internalbehavior;

import autosar.stub.Owner;
import autosar.stub.Refers;
import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.implementation.InterRunnableVariable;
import autosar20.swcomponent.internalbehavior.dataelements.DataReadAccess;
import autosar20.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar20.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar20.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar20.swcomponent.internalbehavior.exclusivearea.RunnableEntityCanEnterExclusiveArea;
import autosar20.swcomponent.internalbehavior.exclusivearea.RunnableEntityRunsInExclusiveArea;
import autosar20.swcomponent.internalbehavior.rteevents.WaitPoint;
import autosar20.swcomponent.internalbehavior.servercall.ServerCallPoint;
import org.eclipse.emf.common.util.EList;

public class RunnableEntity extends Identifiable {
	@Owner("runnables") public InternalBehavior getInternalBehavior() { return get("internalBehavior"); }
	public void setInternalBehavior(InternalBehavior value) { set("internalBehavior", value); }
	public String getSymbol() { return get("symbol"); }
	public void setSymbol(String value) { set("symbol", value); }
	public EList<ServerCallPoint> getServerCallPoints() { return get("serverCallPoints"); }
	public EList<DataReadAccess> getDataReadAccess() { return get("dataReadAccess"); }
	public EList<DataWriteAccess> getDataWriteAccess() { return get("dataWriteAccess"); }
	public EList<DataSendPoint> getDataSendPoints() { return get("dataSendPoints"); }
	public EList<DataReceivePoint> getDataReceivePoints() { return get("dataReceivePoints"); }
	public EList<WaitPoint> getWaitPoints() { return get("waitPoints"); }
	@Refers public EList<InterRunnableVariable> getReadVariables() { return get("readVariables"); }
	@Refers public EList<InterRunnableVariable> getWrittenVariables() { return get("writtenVariables"); }
	public EList<RunnableEntityCanEnterExclusiveArea> getUsesExclusiveAreas() { return get("usesExclusiveAreas"); }
	public EList<RunnableEntityRunsInExclusiveArea> getInsideExclusiveAreas() { return get("insideExclusiveAreas"); }
}
