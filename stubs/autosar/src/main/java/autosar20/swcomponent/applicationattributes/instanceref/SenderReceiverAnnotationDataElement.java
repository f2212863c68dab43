/* Stand-in for the AUTOSAR 2.0 metamodel type SenderReceiverAnnotationDataElement. */
package autosar20.swcomponent.applicationattributes.instanceref;

import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.composition.ComponentPrototype;
import autosar20.swcomponent.portinterface.DataElementPrototype;

public class SenderReceiverAnnotationDataElement extends ARObject {
	public DataElementPrototype getDataElementPrototype() { return get("dataElementPrototype"); }
	public void setDataElementPrototype(DataElementPrototype value) { set("dataElementPrototype", value); }
	/**
	 * Only a setter here; the generated metamodel class also has getComponentPrototype.
	 */
	public void setComponentPrototype(ComponentPrototype value) { set("componentPrototype", value); }
}
