/* Stand-in for the AUTOSAR 3.x metamodel type CommunicationPeripheral. */
package autosar3x.ecuresource.peripherals;

import autosar3x.ecuresource.HWElement;

public class CommunicationPeripheral extends HWElement {

}
