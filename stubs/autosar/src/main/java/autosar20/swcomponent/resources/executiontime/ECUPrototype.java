/* Stand-in for the AUTOSAR 2.0 metamodel type ECUPrototype. */
package autosar20.swcomponent.resources.executiontime;

import autosar20.ecuresource.ECU;
import autosar20.genericstructure.infrastructure.ARObject;

public class ECUPrototype extends ARObject {
	/**
	 * The ECU can be set but not read back here, whereas generated EMF classes normally also have
	 * a getter.
	 */
	public void setECU(ECU value) { set("ECU", value); }
}
