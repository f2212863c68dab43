/* Stand-in for the AUTOSAR 3.x metamodel type CommunicationController. */
package autosar3x.system.fibex.fibexcore.coretopology;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

public class CommunicationController extends Identifiable {

}
