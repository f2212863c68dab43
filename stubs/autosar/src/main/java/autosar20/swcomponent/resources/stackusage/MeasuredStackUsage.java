/* Stand-in for the AUTOSAR 2.0 metamodel type MeasuredStackUsage. */
package autosar20.swcomponent.resources.stackusage;

public class MeasuredStackUsage extends StackUsage {

}
