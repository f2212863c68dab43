/* Stand-in for the AUTOSAR 2.0 metamodel type Identifiable. */
package autosar20.genericstructure.infrastructure;

public abstract class Identifiable extends ARObject {
	public String getShortName() { return get("shortName"); }
	public void setShortName(String value) { set("shortName", value); }
}
