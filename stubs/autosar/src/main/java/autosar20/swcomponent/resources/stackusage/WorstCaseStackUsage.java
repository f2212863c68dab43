/* Stand-in for the AUTOSAR 2.0 metamodel type WorstCaseStackUsage. */
package autosar20.swcomponent.resources.stackusage;

public class WorstCaseStackUsage extends StackUsage {

}
