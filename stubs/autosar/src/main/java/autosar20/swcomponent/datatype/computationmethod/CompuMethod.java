/* Stand-in for the AUTOSAR 2.0 metamodel type CompuMethod. */
package autosar20.swcomponent.datatype.computationmethod;

import autosar.stub.Contains;
import autosar20.genericstructure.infrastructure.ARElement;
import autosar20.swcomponent.datatype.units.Unit;

public class CompuMethod extends ARElement {
	@Contains public Compu getCompuInternalToPhys() { return get("compuInternalToPhys"); }
	public void setCompuInternalToPhys(Compu value) { set("compuInternalToPhys", value); }
	@Contains public Compu getCompuPhysToInternal() { return get("compuPhysToInternal"); }
	public void setCompuPhysToInternal(Compu value) { set("compuPhysToInternal", value); }
	/**
	 * Setter only; the EMF-generated interface also has getUnit.
	 */
	public void setUnit(Unit value) { set("unit", value); }
}
