/* Stand-in for the AUTOSAR 2.0 metamodel type CompuNominatorDenominator. */
package autosar20.swcomponent.datatype.computationmethod;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.ARObject;

public class CompuNominatorDenominator extends ARObject {
	@Owner("compuNumerator") public CompuRationalCoeffs getCompuRationalCoeffsForCompuNumerator() { return get("compuRationalCoeffsForCompuNumerator"); }
	@Owner("compuDenominator") public CompuRationalCoeffs getCompuRationalCoeffsForCompuDenominator() { return get("compuRationalCoeffsForCompuDenominator"); }
}
