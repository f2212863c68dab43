/*
 * Stand-in for Artop's AUTOSAR release descriptor. INSTANCE stands for any AUTOSAR release; the
 * releases are registered under it in MetaModelDescriptorRegistry: 0 = any AUTOSAR, 1 = 1.x,
 * 2 = 2.0, 3 = 2.1, 4 = 3.x. The namespaces are those of the stand-in metamodels.
 */
package org.artop.aal.common.metamodel;

import org.artop.ecl.emf.metamodel.IMetaModelDescriptor;
import org.artop.ecl.emf.metamodel.MetaModelDescriptorRegistry;

public class AutosarReleaseDescriptor implements IMetaModelDescriptor {

	public static final AutosarReleaseDescriptor INSTANCE = new AutosarReleaseDescriptor("any", null);

	static {
		MetaModelDescriptorRegistry.INSTANCE.addDescriptors(INSTANCE,
				new AutosarReleaseDescriptor("1.x", null),
				new AutosarReleaseDescriptor("2.0", "http://autosar.org/2.0.stub"),
				new AutosarReleaseDescriptor("2.1", "http://autosar.org/2.1.stub"),
				new AutosarReleaseDescriptor("3.x", "http://autosar.org/3.x.stub"));
	}

	private final String name;
	private final String namespace;

	private AutosarReleaseDescriptor(String name, String namespace) {
		this.name = name;
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	/** The release named so ("2.0", "2.1", "3.x"), or null. */
	public static AutosarReleaseDescriptor getReleaseByName(String name) {
		for (IMetaModelDescriptor d : MetaModelDescriptorRegistry.INSTANCE.getDescriptors(INSTANCE)) {
			if (d != INSTANCE && d.getName().equals(name)) {
				return (AutosarReleaseDescriptor) d;
			}
		}
		return null;
	}

	/** The release whose metamodel has this nsURI, or null. */
	public static AutosarReleaseDescriptor getReleaseByNamespace(String namespace) {
		for (IMetaModelDescriptor d : MetaModelDescriptorRegistry.INSTANCE.getDescriptors(INSTANCE)) {
			if (d.getNamespace() != null && d.getNamespace().equals(namespace)) {
				return (AutosarReleaseDescriptor) d;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "AUTOSAR " + name;
	}
}
