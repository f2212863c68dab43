/* Stand-in for the AUTOSAR 2.0 metamodel type CompuRationalCoeffs. */
package autosar20.swcomponent.datatype.computationmethod;

import autosar.stub.Contains;
import autosar20.genericstructure.infrastructure.ARObject;

public class CompuRationalCoeffs extends ARObject {
	@Contains public CompuNominatorDenominator getCompuNumerator() { return get("compuNumerator"); }
	public void setCompuNumerator(CompuNominatorDenominator value) { set("compuNumerator", value); }
	@Contains public CompuNominatorDenominator getCompuDenominator() { return get("compuDenominator"); }
	public void setCompuDenominator(CompuNominatorDenominator value) { set("compuDenominator", value); }
}
