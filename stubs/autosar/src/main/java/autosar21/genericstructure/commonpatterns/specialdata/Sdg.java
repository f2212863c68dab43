/* Stand-in for the AUTOSAR 2.1 metamodel type Sdg. */
package autosar21.genericstructure.commonpatterns.specialdata;

import autosar.stub.Contains;
import autosar21.genericstructure.infrastructure.ARObject;

public class Sdg extends ARObject {
	public String getGid() { return get("gid"); }
	public void setGid(String value) { set("gid", value); }
	@Contains public SdgContents getSdgContentsType() { return get("sdgContentsType"); }
	public void setSdgContentsType(SdgContents value) { set("sdgContentsType", value); }
}
