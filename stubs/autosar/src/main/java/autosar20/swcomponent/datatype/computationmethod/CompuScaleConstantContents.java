/* Stand-in for the AUTOSAR 2.0 metamodel type CompuScaleConstantContents. */
package autosar20.swcomponent.datatype.computationmethod;

import autosar.stub.Contains;

public class CompuScaleConstantContents extends CompuScaleContents {
	@Contains public void setCompuConst(CompuConst value) { set("compuConst", value); }
}
