/* Stand-in for the AUTOSAR 2.0 metamodel factory ComputationmethodFactory. */
package autosar20.swcomponent.datatype.computationmethod;

public class ComputationmethodFactory {
	/**
	 * A plain singleton, whereas the generated EMF factory's eINSTANCE comes from its init through
	 * the package registry.
	 */
	public static final ComputationmethodFactory eINSTANCE = new ComputationmethodFactory();

	public CompuMethod createCompuMethod() { return new CompuMethod(); }
	public Compu createCompu() { return new Compu(); }
	public CompuScale createCompuScale() { return new CompuScale(); }
	public CompuConst createCompuConst() { return new CompuConst(); }
	public CompuScaleConstantContents createCompuScaleConstantContents() { return new CompuScaleConstantContents(); }
	public CompuScaleRationalFormula createCompuScaleRationalFormula() { return new CompuScaleRationalFormula(); }
	public CompuRationalCoeffs createCompuRationalCoeffs() { return new CompuRationalCoeffs(); }
	public CompuNominatorDenominator createCompuNominatorDenominator() { return new CompuNominatorDenominator(); }
}
