/* Stand-in for the AUTOSAR 3.x metamodel type CommunicationConnector. */
package autosar3x.system.fibex.fibexcore.coretopology;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

public class CommunicationConnector extends Identifiable {

}
