/* Stand-in for the AUTOSAR 2.1 metamodel type ARObject. */
package autosar21.genericstructure.infrastructure;

import autosar.stub.Derived;
import autosar.stub.StubObject;
import java.util.Map;

public abstract class ARObject extends StubObject {
	/** Properties that tools attach to the object while it lives (not saved). */
	@Derived
	public Map<String, Object> getExtensions() {
		return extensions();
	}
}
