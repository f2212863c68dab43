/* Stand-in for the AUTOSAR 2.0 metamodel type CompuScales. */
package autosar20.swcomponent.datatype.computationmethod;

import org.eclipse.emf.common.util.EList;

public class CompuScales extends CompuContent {
	public EList<CompuScale> getCompuScales() { return get("compuScales"); }
}
