/* Stand-in for the AUTOSAR 3.x metamodel type EcuInstance. */
package autosar3x.system.fibex.fibexcore.coretopology;

import autosar3x.genericstructure.infrastructure.PackageableElement;
import org.eclipse.emf.common.util.EList;

public class EcuInstance extends PackageableElement {
	public EList<CommunicationConnector> getConnectors() { return get("connectors"); }
	public EList<CommunicationController> getCommControllers() { return get("commControllers"); }
}
