/* Stand-in for the AUTOSAR 2.0 metamodel type SenderReceiverAnnotation. */
package autosar20.swcomponent.applicationattributes;

import autosar.stub.Contains;
import autosar20.swcomponent.applicationattributes.instanceref.SenderReceiverAnnotationDataElement;
import org.eclipse.emf.common.util.EList;

public abstract class SenderReceiverAnnotation extends PortAnnotation {
	public EList<ExtAnnotation> getExtAnnotations() { return get("extAnnotations"); }
	/**
	 * Setter only; EMF generates its getter too.
	 */
	@Contains public void setDataElement(SenderReceiverAnnotationDataElement value) { set("dataElement", value); }
}
