/* Stand-in for the AUTOSAR 2.0 metamodel type FloatParamDef. */
package autosar20.ecucparameterdef;

import autosar20.genericstructure.infrastructure.Identifiable;

public class FloatParamDef extends Identifiable {

}
