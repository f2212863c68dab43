/* Stand-in for the AUTOSAR 2.0 metamodel type ExtAnnotation. */
package autosar20.swcomponent.applicationattributes;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.ARObject;

public class ExtAnnotation extends ARObject {
	/**
	 * Setter only; EMF generates a getter alongside.
	 */
	@Owner("extAnnotations") public void setSenderReceiverAnnotation(SenderReceiverAnnotation value) { set("senderReceiverAnnotation", value); }
	public String getName() { return get("name"); }
	public void setName(String value) { set("name", value); }
	public String getValue() { return get("value"); }
	public void setValue(String value) { set("value", value); }
}
