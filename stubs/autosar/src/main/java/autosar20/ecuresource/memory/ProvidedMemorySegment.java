/* Stand-in for the AUTOSAR 2.0 metamodel type ProvidedMemorySegment. */
package autosar20.ecuresource.memory;

import autosar20.ecuresource.HWElement;

public class ProvidedMemorySegment extends HWElement {

}
