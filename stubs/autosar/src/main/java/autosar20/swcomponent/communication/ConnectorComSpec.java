/* Stand-in for the AUTOSAR 2.0 metamodel type ConnectorComSpec. */
package autosar20.swcomponent.communication;

import autosar20.genericstructure.infrastructure.ARObject;

public abstract class ConnectorComSpec extends ARObject {

}
