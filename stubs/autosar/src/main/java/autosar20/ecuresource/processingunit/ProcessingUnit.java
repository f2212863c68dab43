/* Stand-in for the AUTOSAR 2.0 metamodel type ProcessingUnit. */
package autosar20.ecuresource.processingunit;

import autosar20.ecuresource.HWElement;

public class ProcessingUnit extends HWElement {

}
