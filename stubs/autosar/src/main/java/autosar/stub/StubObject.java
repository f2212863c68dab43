/* Stand-in support for the AUTOSAR 2.0, 2.1 and 3.x metamodels: the base of every stand-in type.
 * A dynamic EMF object whose EClass StubPackage derives from the Java class; values live in EMF's
 * dynamic storage, so containment, notifications, copy and XMI work as for generated classes. */
package autosar.stub;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public abstract class StubObject extends MinimalEObjectImpl.Container.Dynamic {
	protected StubObject() {
		eSetClass(StubPackage.eClassOf(getClass()));
	}

	@SuppressWarnings("unchecked")
	protected <T> T get(String feature) {
		return (T) eGet(feature(feature));
	}

	protected void set(String feature, Object value) {
		eSet(feature(feature), value);
	}

	/** Reads a feature of a stand-in object (for the default methods of stand-in interfaces). */
	@SuppressWarnings("unchecked")
	public static <T> T get(EObject o, String feature) {
		return (T) ((StubObject) o).get(feature);
	}

	/** Sets a feature of a stand-in object (for the default methods of stand-in interfaces). */
	public static void set(EObject o, String feature, Object value) {
		((StubObject) o).set(feature, value);
	}

	private EStructuralFeature feature(String name) {
		EStructuralFeature f = eClass().getEStructuralFeature(name);
		if (f == null)
			throw new IllegalArgumentException(eClass().getName() + " has no feature " + name);
		return f;
	}
}
