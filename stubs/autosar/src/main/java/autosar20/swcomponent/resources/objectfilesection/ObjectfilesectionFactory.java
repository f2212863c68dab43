/* Stand-in for the AUTOSAR 2.0 metamodel factory ObjectfilesectionFactory. */
package autosar20.swcomponent.resources.objectfilesection;

public class ObjectfilesectionFactory {
	public static final ObjectfilesectionFactory eINSTANCE = new ObjectfilesectionFactory();

	public ObjectFileSection createObjectFileSection() { return new ObjectFileSection(); }
}
