/* Stand-in for the AUTOSAR 2.0 metamodel type CompuScale. */
package autosar20.swcomponent.datatype.computationmethod;

import autosar.stub.Contains;
import autosar20.genericstructure.infrastructure.ARObject;

public class CompuScale extends ARObject {
	public String getShortLabel() { return get("shortLabel"); }
	public void setShortLabel(String value) { set("shortLabel", value); }
	@Contains public CompuScaleContents getCompuScaleContentsType() { return get("compuScaleContentsType"); }
	public void setCompuScaleContentsType(CompuScaleContents value) { set("compuScaleContentsType", value); }
}
