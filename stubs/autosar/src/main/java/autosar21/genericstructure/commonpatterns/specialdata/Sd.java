/* Stand-in for the AUTOSAR 2.1 metamodel type Sd. */
package autosar21.genericstructure.commonpatterns.specialdata;

import autosar21.genericstructure.infrastructure.ARObject;
import org.eclipse.emf.ecore.util.FeatureMap;

public class Sd extends ARObject {
	public String getGid() { return get("gid"); }
	public void setGid(String value) { set("gid", value); }
	public FeatureMap getMixed() { return get("mixed"); }
}
