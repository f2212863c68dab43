/* Stand-in for the AUTOSAR 2.0 metamodel type PortAnnotation. */
package autosar20.swcomponent.applicationattributes;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.components.PortPrototype;

public abstract class PortAnnotation extends ARObject {
	/**
	 * Setter only; EMF generates getters too.
	 */
	@Owner("annotations") public void setPortPrototype(PortPrototype value) { set("portPrototype", value); }
}
