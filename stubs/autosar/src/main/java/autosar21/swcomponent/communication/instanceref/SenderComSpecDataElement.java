/* Stand-in for the AUTOSAR 2.1 metamodel type SenderComSpecDataElement. */
package autosar21.swcomponent.communication.instanceref;

import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.portinterface.DataElementPrototype;

/**
 * Setters only; the generated type also has getters.
 */
public class SenderComSpecDataElement extends ARObject {
	public void setDataElementPrototype(DataElementPrototype value) { set("dataElementPrototype", value); }
	public void setPPortPrototype(PPortPrototype value) { set("PPortPrototype", value); }
}
