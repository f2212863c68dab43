/* Stand-in for the AUTOSAR 2.0 metamodel type AssemblyConnectorPrototype. */
package autosar20.swcomponent.composition;

import autosar.stub.Contains;
import autosar20.swcomponent.communication.ConnectorComSpec;
import autosar20.swcomponent.composition.instanceref.AssemblyConnectorPrototypeProvider;
import autosar20.swcomponent.composition.instanceref.AssemblyConnectorPrototypeRequester;
import org.eclipse.emf.common.util.EList;

public class AssemblyConnectorPrototype extends ConnectorPrototype {
	@Contains public AssemblyConnectorPrototypeProvider getProvider() { return get("provider"); }
	public void setProvider(AssemblyConnectorPrototypeProvider value) { set("provider", value); }
	@Contains public AssemblyConnectorPrototypeRequester getRequester() { return get("requester"); }
	public void setRequester(AssemblyConnectorPrototypeRequester value) { set("requester", value); }
	public EList<ConnectorComSpec> getConnectorComSpecs() { return get("connectorComSpecs"); }
}
