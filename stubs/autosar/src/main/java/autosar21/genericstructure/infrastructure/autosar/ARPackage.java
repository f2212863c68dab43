/* Stand-in for the AUTOSAR 2.1 metamodel type ARPackage. */
package autosar21.genericstructure.infrastructure.autosar;

import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import org.eclipse.emf.common.util.EList;

public class ARPackage extends Identifiable {
	public EList<ARPackage> getSubPackages() { return get("subPackages"); }
	public EList<PackageableElement> getElements() { return get("elements"); }
}
