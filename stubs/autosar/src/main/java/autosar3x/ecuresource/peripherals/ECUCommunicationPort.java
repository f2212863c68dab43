/* Stand-in for the AUTOSAR 3.x metamodel type ECUCommunicationPort. */
package autosar3x.ecuresource.peripherals;

import autosar3x.ecuresource.HWPort;

public class ECUCommunicationPort extends HWPort {

}
