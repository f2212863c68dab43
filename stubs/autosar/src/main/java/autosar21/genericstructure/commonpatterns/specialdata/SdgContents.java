/* Stand-in for the AUTOSAR 2.1 metamodel type SdgContents. */
package autosar21.genericstructure.commonpatterns.specialdata;

import autosar21.genericstructure.infrastructure.ARObject;
import org.eclipse.emf.common.util.EList;

public class SdgContents extends ARObject {
	public EList<Sd> getSds() { return get("sds"); }
}
