/* Stand-in for the AUTOSAR 2.0 metamodel type RecordSpecification. */
package autosar20.swcomponent.datatype.constants;

import autosar20.swcomponent.datatype.datatypes.RecordType;
import org.eclipse.emf.common.util.EList;

public class RecordSpecification extends ValueSpecification {
	public EList<ValueSpecification> getElements() { return get("elements"); }
	public RecordType getType() { return get("type"); }
	public void setType(RecordType value) { set("type", value); }
}
