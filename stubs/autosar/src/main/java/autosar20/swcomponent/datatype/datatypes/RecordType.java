/* Stand-in for the AUTOSAR 2.0 metamodel type RecordType. */
package autosar20.swcomponent.datatype.datatypes;

import org.eclipse.emf.common.util.EList;

public class RecordType extends Datatype {
	public EList<RecordElement> getElements() { return get("elements"); }
}
