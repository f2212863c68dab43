/* Stand-in for the AUTOSAR 2.1 metamodel type RunnableEntity. */
package autosar21.swcomponent.internalbehavior;

import autosar.stub.Owner;
import autosar.stub.Refers;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.internalbehavior.dataelements.DataReadAccess;
import autosar21.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;
import autosar21.swcomponent.internalbehavior.servercall.ServerCallPoint;
import org.eclipse.emf.common.util.EList;

public class RunnableEntity extends Identifiable {
	@Owner("runnables") public InternalBehavior getInternalBehavior() { return get("internalBehavior"); }
	public void setInternalBehavior(InternalBehavior value) { set("internalBehavior", value); }
	public String getSymbol() { return get("symbol"); }
	public void setSymbol(String value) { set("symbol", value); }
	public void setCanBeInvokedConcurrently(boolean value) { set("canBeInvokedConcurrently", value); }
	public EList<DataReadAccess> getDataReadAccess() { return get("dataReadAccess"); }
	public EList<DataReceivePoint> getDataReceivePoints() { return get("dataReceivePoints"); }
	public EList<DataSendPoint> getDataSendPoints() { return get("dataSendPoints"); }
	public EList<DataWriteAccess> getDataWriteAccess() { return get("dataWriteAccess"); }
	@Refers public EList<InterRunnableVariable> getReadVariables() { return get("readVariables"); }
	@Refers public EList<InterRunnableVariable> getWrittenVariables() { return get("writtenVariables"); }
	public EList<ServerCallPoint> getServerCallPoints() { return get("serverCallPoints"); }
}
