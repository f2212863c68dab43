/* Stand-in for the AUTOSAR 2.1 metamodel type CalprmInterface. */
package autosar21.swcomponent.measurementandcalibration.characteristic;

import autosar21.swcomponent.portinterface.PortInterface;
import org.eclipse.emf.common.util.EList;

public class CalprmInterface extends PortInterface {
	public EList<CalprmElementPrototype> getCalprmElements() { return get("calprmElements"); }
}
