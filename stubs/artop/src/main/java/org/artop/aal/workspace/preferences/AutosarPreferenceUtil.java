/*
 * Stand-in for Artop's AUTOSAR preferences: the AUTOSAR release of a project is a project setting
 * (ProjectScope, node "org.artop.stubs", key "autosarRelease", value "2.0", "2.1" or "3.x", kept in
 * the project's .settings/org.artop.stubs.prefs). Unset, it is the release of the project's
 * first *.arxml file that belongs to one, read from the namespace of the file's root element.
 */
package org.artop.aal.workspace.preferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.common.resource.impl.AutosarResourceFactoryImpl;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class AutosarPreferenceUtil {

	public static final String QUALIFIER = "org.artop.stubs";
	public static final String AUTOSAR_RELEASE = "autosarRelease";

	private AutosarPreferenceUtil() {
	}

	public static AutosarReleaseDescriptor getAutosarRelease(IProject project) {
		String name = preferences(project).get(AUTOSAR_RELEASE, null);
		if (name != null) {
			return AutosarReleaseDescriptor.getReleaseByName(name);
		}
		for (IFile file : getAutosarFiles(project)) {
			AutosarReleaseDescriptor release = getAutosarRelease(file);
			if (release != null) {
				return release;
			}
		}
		return null;
	}

	/** Makes the release a setting of the project (and saves it). */
	public static void setAutosarRelease(IProject project, AutosarReleaseDescriptor release) throws BackingStoreException {
		IEclipsePreferences node = preferences(project);
		node.put(AUTOSAR_RELEASE, release.getName());
		node.flush();
	}

	/** The release of an AUTOSAR file by the namespace of its root element, or null. */
	public static AutosarReleaseDescriptor getAutosarRelease(IFile file) {
		String[] namespace = new String[1];
		try (InputStream in = file.getContents(true)) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					namespace[0] = uri;
					throw new SAXException("root element read");
				}
			});
		} catch (Exception e) {
			// stops at the root element, or the file is unreadable
		}
		return AutosarReleaseDescriptor.getReleaseByNamespace(namespace[0]);
	}

	/** The project's *.arxml files, in all its folders. */
	public static List<IFile> getAutosarFiles(IProject project) {
		List<IFile> files = new ArrayList<>();
		if (!project.isAccessible()) {
			return files;
		}
		try {
			project.accept(resource -> {
				if (resource.getType() == IResource.FILE
						&& AutosarResourceFactoryImpl.EXTENSION.equals(resource.getFileExtension())) {
					files.add((IFile) resource);
				}
				return true;
			});
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
		return files;
	}

	private static IEclipsePreferences preferences(IProject project) {
		return new ProjectScope(project).getNode(QUALIFIER);
	}
}
