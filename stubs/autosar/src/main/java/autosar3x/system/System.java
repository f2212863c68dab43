/* Stand-in for the AUTOSAR 3.x metamodel type System. */
package autosar3x.system;

import autosar.stub.Refers;
import autosar3x.genericstructure.infrastructure.PackageableElement;
import org.eclipse.emf.common.util.EList;

public class System extends PackageableElement {
	@Refers public EList<PackageableElement> getFibexElements() { return get("fibexElements"); }
	public EList<SystemMapping> getMappings() { return get("mappings"); }
}
