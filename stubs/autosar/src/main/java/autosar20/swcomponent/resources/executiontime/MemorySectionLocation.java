/* Stand-in for the AUTOSAR 2.0 metamodel type MemorySectionLocation. */
package autosar20.swcomponent.resources.executiontime;

import autosar20.ecuresource.memory.ProvidedMemorySegment;
import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.resources.objectfilesection.ObjectFileSection;

public class MemorySectionLocation extends ARObject {
	/**
	 * Both features can be set but not read back here, whereas generated EMF classes normally also
	 * have getters.
	 */
	public void setProvidedMemory(ProvidedMemorySegment value) { set("providedMemory", value); }
	public void setSoftwareMemorySection(ObjectFileSection value) { set("softwareMemorySection", value); }
}
