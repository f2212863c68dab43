/* Stand-in for the AUTOSAR 2.0 metamodel type CompuConst. */
package autosar20.swcomponent.datatype.computationmethod;

public class CompuConst extends CompuContent {

}
