/* Stand-in for the AUTOSAR 3.x metamodel type ARPackage. */
package autosar3x.genericstructure.infrastructure.autosar;

import autosar3x.genericstructure.infrastructure.PackageableElement;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import org.eclipse.emf.common.util.EList;

public class ARPackage extends Identifiable {
	public EList<ARPackage> getSubPackages() { return get("subPackages"); }
	public EList<PackageableElement> getElements() { return get("elements"); }
}
