/* Stand-in for the AUTOSAR 2.1 metamodel type Code. */
package autosar21.swcomponent.implementation;

import autosar21.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import org.eclipse.emf.common.util.EList;

public class Code extends Identifiable {
	public EList<Xfile> getXfiles() { return get("xfiles"); }
}
