/* Stand-in for the AUTOSAR 2.1 metamodel type Xfile. */
package autosar21.genericstructure.commonpatterns.inlinetextmodel.inlines;

import autosar21.genericstructure.infrastructure.ARObject;

public class Xfile extends ARObject {

}
