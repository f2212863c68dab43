/* Stand-in for the AUTOSAR 2.0 metamodel type ECU. */
package autosar20.ecuresource;

import autosar20.genericstructure.infrastructure.ARElement;
import org.eclipse.emf.common.util.EList;

public class ECU extends ARElement {
	public EList<HWElement> getContainedElements() { return get("containedElements"); }
}
