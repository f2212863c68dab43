/* Stand-in for the AUTOSAR 2.0 metamodel type DelegationConnectorPrototype. */
package autosar20.swcomponent.composition;

public class DelegationConnectorPrototype extends ConnectorPrototype {

}
