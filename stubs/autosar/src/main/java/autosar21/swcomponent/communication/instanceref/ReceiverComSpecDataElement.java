/* Stand-in for the AUTOSAR 2.1 metamodel type ReceiverComSpecDataElement. */
package autosar21.swcomponent.communication.instanceref;

import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.portinterface.DataElementPrototype;

/**
 * Setters only; the generated type also has getters.
 */
public class ReceiverComSpecDataElement extends ARObject {
	public void setDataElementPrototype(DataElementPrototype value) { set("dataElementPrototype", value); }
	public void setRPortPrototype(RPortPrototype value) { set("RPortPrototype", value); }
}
