/* Stand-in for the AUTOSAR 3.x metamodel type SystemMapping. */
package autosar3x.system;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.system.ecuresourcemapping.ECUMapping;
import org.eclipse.emf.common.util.EList;

public class SystemMapping extends Identifiable {
	public EList<ECUMapping> getEcuResourceMappings() { return get("ecuResourceMappings"); }
}
