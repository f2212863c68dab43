/* Stand-in for the AUTOSAR 2.0 metamodel factory ApplicationattributesFactory. */
package autosar20.swcomponent.applicationattributes;

/**
 * A plain class calling constructors, not an EFactory as in EMF.
 */
public class ApplicationattributesFactory {
	public static final ApplicationattributesFactory eINSTANCE = new ApplicationattributesFactory();

	public ExtAnnotation createExtAnnotation() { return new ExtAnnotation(); }
	public IoHwAbstractionServerAnnotation createIoHwAbstractionServerAnnotation() { return new IoHwAbstractionServerAnnotation(); }
	public ReceiverAnnotation createReceiverAnnotation() { return new ReceiverAnnotation(); }
	public SenderAnnotation createSenderAnnotation() { return new SenderAnnotation(); }
}
