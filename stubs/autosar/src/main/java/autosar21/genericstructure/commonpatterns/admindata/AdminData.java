/* Stand-in for the AUTOSAR 2.1 metamodel type AdminData. */
package autosar21.genericstructure.commonpatterns.admindata;

import autosar21.genericstructure.commonpatterns.specialdata.Sdg;
import autosar21.genericstructure.infrastructure.ARObject;
import org.eclipse.emf.common.util.EList;

public class AdminData extends ARObject {
	public EList<Sdg> getSdgs() { return get("sdgs"); }
}
