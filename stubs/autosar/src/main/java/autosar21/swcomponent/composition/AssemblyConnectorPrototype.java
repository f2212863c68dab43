/* Stand-in for the AUTOSAR 2.1 metamodel type AssemblyConnectorPrototype. */
package autosar21.swcomponent.composition;

import autosar.stub.Contains;
import autosar21.swcomponent.composition.instanceref.AssemblyConnectorPrototypeProvider;
import autosar21.swcomponent.composition.instanceref.AssemblyConnectorPrototypeRequester;

public class AssemblyConnectorPrototype extends ConnectorPrototype {
	@Contains public AssemblyConnectorPrototypeProvider getProvider() { return get("provider"); }
	public void setProvider(AssemblyConnectorPrototypeProvider value) { set("provider", value); }
	@Contains public AssemblyConnectorPrototypeRequester getRequester() { return get("requester"); }
	public void setRequester(AssemblyConnectorPrototypeRequester value) { set("requester", value); }
}
