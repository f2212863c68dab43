/* Stand-in for the AUTOSAR 3.x metamodel type Identifiable. */
package autosar3x.genericstructure.infrastructure.identifiable;

import autosar3x.genericstructure.infrastructure.ARObject;

public abstract class Identifiable extends ARObject {
	public String getShortName() { return get("shortName"); }
	public void setShortName(String value) { set("shortName", value); }
}
