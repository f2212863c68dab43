/* Stand-in for the AUTOSAR 2.1 metamodel type Identifiable. */
package autosar21.genericstructure.infrastructure.identifiable;

import autosar.stub.Contains;
import autosar21.genericstructure.commonpatterns.admindata.AdminData;
import autosar21.genericstructure.infrastructure.ARObject;

public abstract class Identifiable extends ARObject {
	public String getShortName() { return get("shortName"); }
	public void setShortName(String value) { set("shortName", value); }
	public String getUuid() { return get("uuid"); }
	public void setUuid(String value) { set("uuid", value); }
	@Contains public AdminData getAdminData() { return get("adminData"); }
	public void setAdminData(AdminData value) { set("adminData", value); }
}
