/* Stand-in for the AUTOSAR 2.0 metamodel factory DatatypesFactory. */
package autosar20.swcomponent.datatype.datatypes;

public class DatatypesFactory {
	public static final DatatypesFactory eINSTANCE = new DatatypesFactory();

	public RecordElement createRecordElement() { return new RecordElement(); }
}
