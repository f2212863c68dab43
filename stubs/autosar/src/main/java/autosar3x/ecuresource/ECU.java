/* Stand-in for the AUTOSAR 3.x metamodel type ECU. */
package autosar3x.ecuresource;

import org.eclipse.emf.common.util.EList;

public class ECU extends HWElement {
	public EList<HWPort> getPorts() { return get("ports"); }
	public EList<HWElement> getContainedElements() { return get("containedElements"); }
}
