/* Stand-in for the AUTOSAR 2.1 metamodel type ConnectorPrototype. */
package autosar21.swcomponent.composition;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;

public abstract class ConnectorPrototype extends Identifiable {
	/**
	 * No getter here, unlike the generated type.
	 */
	@Owner("connectors") public void setCompositionType(CompositionType value) { set("compositionType", value); }
}
