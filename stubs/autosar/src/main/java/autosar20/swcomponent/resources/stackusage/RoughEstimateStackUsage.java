/* Stand-in for the AUTOSAR 2.0 metamodel type RoughEstimateStackUsage. */
package autosar20.swcomponent.resources.stackusage;

public class RoughEstimateStackUsage extends StackUsage {

}
