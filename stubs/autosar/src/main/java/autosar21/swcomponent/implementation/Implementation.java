/* Stand-in for the AUTOSAR 2.1 metamodel type Implementation. */
package autosar21.swcomponent.implementation;

import autosar.stub.Contains;
import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.swcomponent.internalbehavior.InternalBehavior;

public class Implementation extends PackageableElement {
	public InternalBehavior getBehavior() { return get("behavior"); }
	public void setBehavior(InternalBehavior value) { set("behavior", value); }
	@Contains public Code getCodeDescriptor() { return get("codeDescriptor"); }
	public void setCodeDescriptor(Code value) { set("codeDescriptor", value); }
}
