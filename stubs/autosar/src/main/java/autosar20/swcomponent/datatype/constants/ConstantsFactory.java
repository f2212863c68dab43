/* Stand-in for the AUTOSAR 2.0 metamodel factory ConstantsFactory. */
package autosar20.swcomponent.datatype.constants;

/**
 * Not an EFactory as in EMF, so create(EClass) and getEPackage() are absent here.
 */
public class ConstantsFactory {
	public static final ConstantsFactory eINSTANCE = new ConstantsFactory();

	public BooleanLiteral createBooleanLiteral() { return new BooleanLiteral(); }
	public CharLiteral createCharLiteral() { return new CharLiteral(); }
	public IntegerLiteral createIntegerLiteral() { return new IntegerLiteral(); }
	public OpaqueLiteral createOpaqueLiteral() { return new OpaqueLiteral(); }
	public RealLiteral createRealLiteral() { return new RealLiteral(); }
	public StringLiteral createStringLiteral() { return new StringLiteral(); }
	public ArraySpecification createArraySpecification() { return new ArraySpecification(); }
	public RecordSpecification createRecordSpecification() { return new RecordSpecification(); }
}
