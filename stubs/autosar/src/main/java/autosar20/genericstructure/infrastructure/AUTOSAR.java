/* Stand-in for the AUTOSAR 2.0 metamodel type AUTOSAR. */
package autosar20.genericstructure.infrastructure;

import org.eclipse.emf.common.util.EList;

public class AUTOSAR extends ARObject {
	public EList<ARPackage> getTopLevelPackages() { return get("topLevelPackages"); }
}
