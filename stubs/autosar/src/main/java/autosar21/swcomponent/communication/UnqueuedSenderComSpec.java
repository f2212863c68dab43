/* Stand-in for the AUTOSAR 2.1 metamodel type UnqueuedSenderComSpec. */
package autosar21.swcomponent.communication;

import autosar.stub.Contains;
import autosar21.swcomponent.communication.instanceref.SenderComSpecDataElement;
import autosar21.swcomponent.datatype.constants.ValueSpecification;

/**
 * Setters only; the generated type also has getters.
 */
public class UnqueuedSenderComSpec extends PPortComSpec {
	@Contains public void setDataElement(SenderComSpecDataElement value) { set("dataElement", value); }
	public void setInitValue(ValueSpecification value) { set("initValue", value); }
}
