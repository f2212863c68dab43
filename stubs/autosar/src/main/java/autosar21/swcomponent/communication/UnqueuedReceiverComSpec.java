/* Stand-in for the AUTOSAR 2.1 metamodel type UnqueuedReceiverComSpec. */
package autosar21.swcomponent.communication;

import autosar.stub.Contains;
import autosar21.swcomponent.communication.instanceref.ReceiverComSpecDataElement;
import autosar21.swcomponent.datatype.constants.ValueSpecification;

/**
 * Setters only; the generated type also has getters.
 */
public class UnqueuedReceiverComSpec extends RPortComSpec {
	@Contains public void setDataElement(ReceiverComSpecDataElement value) { set("dataElement", value); }
	public void setInitValue(ValueSpecification value) { set("initValue", value); }
	public void setAliveTimeout(Double value) { set("aliveTimeout", value); }
	public void setResyncTime(Double value) { set("resyncTime", value); }
}
