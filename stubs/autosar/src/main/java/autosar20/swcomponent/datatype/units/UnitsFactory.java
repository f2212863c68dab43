/* Stand-in for the AUTOSAR 2.0 metamodel factory UnitsFactory. */
package autosar20.swcomponent.datatype.units;

public class UnitsFactory {
	public static final UnitsFactory eINSTANCE = new UnitsFactory();

	public Unit createUnit() { return new Unit(); }
	public PhysicalDimension createPhysicalDimension() { return new PhysicalDimension(); }
}
