/* Stand-in for the AUTOSAR 3.x metamodel's EPackage (nsURI http://autosar.org/3.x.stub): one EPackage
 * holding an EClass for each stand-in type of the release, derived by StubPackage. */
package autosar3x.util;

import autosar.stub.StubPackage;

public class Autosar3xPackage extends StubPackage {
	/**
	 * This URI is the stub's own, and the class list is far smaller than the real AUTOSAR 3.x
	 * metamodel.
	 */
	public static final String eNS_URI = "http://autosar.org/3.x.stub";
	public static final Autosar3xPackage eINSTANCE = new Autosar3xPackage();

	private Autosar3xPackage() {
		super("autosar3x", eNS_URI, "autosar3x",
				"genericstructure.infrastructure ARObject PackageableElement",
				"genericstructure.infrastructure.identifiable Identifiable",
				"genericstructure.infrastructure.autosar AUTOSAR ARPackage",
				"ecuresource HWElement ECU HWPort",
				"ecuresource.peripherals CommunicationPeripheral ECUCommunicationPort",
				"system System SystemMapping",
				"system.ecuresourcemapping ECUMapping HWPortMapping CommunicationControllerMapping",
				"system.fibex.fibexcore.coretopology EcuInstance CommunicationConnector CommunicationController");
	}
}
