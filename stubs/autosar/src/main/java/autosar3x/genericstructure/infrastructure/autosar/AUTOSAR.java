/* Stand-in for the AUTOSAR 3.x metamodel type AUTOSAR. */
package autosar3x.genericstructure.infrastructure.autosar;

import autosar3x.genericstructure.infrastructure.ARObject;
import org.eclipse.emf.common.util.EList;

public class AUTOSAR extends ARObject {
	public EList<ARPackage> getTopLevelPackages() { return get("topLevelPackages"); }
}
