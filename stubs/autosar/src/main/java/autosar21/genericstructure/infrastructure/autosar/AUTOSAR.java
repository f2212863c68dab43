/* Stand-in for the AUTOSAR 2.1 metamodel type AUTOSAR. */
package autosar21.genericstructure.infrastructure.autosar;

import autosar21.genericstructure.infrastructure.ARObject;
import org.eclipse.emf.common.util.EList;

public class AUTOSAR extends ARObject {
	public EList<ARPackage> getTopLevelPackages() { return get("topLevelPackages"); }
}
