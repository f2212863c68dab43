/* Stand-in for the AUTOSAR 2.0 metamodel type CompuScaleRationalFormula. */
package autosar20.swcomponent.datatype.computationmethod;

import autosar.stub.Contains;

public class CompuScaleRationalFormula extends CompuScaleContents {
	@Contains public CompuRationalCoeffs getCompuRationalCoeffs() { return get("compuRationalCoeffs"); }
	public void setCompuRationalCoeffs(CompuRationalCoeffs value) { set("compuRationalCoeffs", value); }
}
