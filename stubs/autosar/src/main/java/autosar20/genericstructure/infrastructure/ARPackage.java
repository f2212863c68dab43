/* Stand-in for the AUTOSAR 2.0 metamodel type ARPackage. */
package autosar20.genericstructure.infrastructure;

import autosar.stub.Derived;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public class ARPackage extends Identifiable {
	public EList<ARPackage> getSubPackages() { return get("subPackages"); }
	public EList<ARElement> getElements() { return get("elements"); }
	/** The root holding this package (through its parent packages). */
	@Derived
	public AUTOSAR getAUTOSAR() {
		for (EObject o = eContainer(); o != null; o = o.eContainer())
			if (o instanceof AUTOSAR)
				return (AUTOSAR) o;
		return null;
	}
}
