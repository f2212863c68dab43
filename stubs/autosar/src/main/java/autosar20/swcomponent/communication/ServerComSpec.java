/* Stand-in for the AUTOSAR 2.0 metamodel type ServerComSpec. */
package autosar20.swcomponent.communication;

import autosar20.genericstructure.infrastructure.ARObject;

public class ServerComSpec extends ARObject {

}
