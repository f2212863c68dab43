/* Stand-in for the AUTOSAR 2.0 metamodel type HeapUsage. */
package autosar20.swcomponent.resources.heapusage;

import autosar20.ecuresource.ECU;
import autosar20.genericstructure.infrastructure.Identifiable;

public abstract class HeapUsage extends Identifiable {
	/**
	 * The ECU can be set but not read back here, whereas generated EMF classes normally also have
	 * a getter.
	 */
	public void setEcu(ECU value) { set("ecu", value); }
}
