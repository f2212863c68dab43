// Stand-in for the tool's C code file creation script; despite its package it works on the AUTOSAR 2.1
// composition the Simulink plug-in hands it: it writes the runnables' C files and registers them as the components' code.
package scripts.cCode.autosar3x;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

import autosar21.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.ComponentType;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.implementation.Code;
import autosar21.swcomponent.implementation.Implementation;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;

import com.geensys.ab.common21.utils.ARPackageUtil;
import com.geensys.ab.compatibility.EObjectUtil;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;

import util.autosar21.ModelAnalysis;

/**
 * For each atomic component reached through the composition's prototypes (and those of its
 * sub-compositions) that has an InternalBehavior: each runnable gets the C file
 * {@code <project>/src/<component>/<symbol>.c} (written when missing) with the tags the code filling
 * looks for and an empty function named by the symbol; the component's Implementation (created
 * when missing) gets a Code with one Xfile per file (see {@link ModelAnalysis}). The model is changed
 * in the caller's write transaction; the finished callback runs at the end of run.
 */
public class CreateCCodeFile implements IActionScript {
	private Runnable finishedCallback;

	public void setFinishedCallback(Runnable finishedCallback) {
		this.finishedCallback = finishedCallback;
	}

	public void initialize(ActionScriptContext context) {
		context.setLabel("Create C Code Files");
	}

	public boolean isActivable(ActionScriptContext context) {
		return context.selectionMatches(CompositionType.class);
	}

	public boolean run(ActionScriptContext context) {
		try {
			CompositionType composition = (CompositionType) context.getSelection();
			IProject project = EObjectUtil.getProject(composition);
			if (project == null)
				return false;
			for (AtomicSoftwareComponentType atomic : getAtomics(composition, new LinkedHashSet<ComponentType>(), new LinkedHashSet<AtomicSoftwareComponentType>()))
				createCode(project, atomic);
			return true;
		} finally {
			if (finishedCallback != null)
				finishedCallback.run();
		}
	}

	public void release(ActionScriptContext context) {
	}

	private static Set<AtomicSoftwareComponentType> getAtomics(CompositionType composition, Set<ComponentType> seen, Set<AtomicSoftwareComponentType> result) {
		if (seen.add(composition))
			for (ComponentPrototype prototype : composition.getComponents()) {
				if (prototype.getType() instanceof AtomicSoftwareComponentType atomic)
					result.add(atomic);
				else if (prototype.getType() instanceof CompositionType sub)
					getAtomics(sub, seen, result);
			}
		return result;
	}

	private static void createCode(IProject project, AtomicSoftwareComponentType atomic) {
		InternalBehavior behavior = null;
		for (InternalBehavior ib : ARPackageUtil.getAllElements(atomic, InternalBehavior.class))
			if (behavior == null && ib.getComponent() == atomic)
				behavior = ib;
		if (behavior == null)
			return;
		Implementation impl = null;
		for (Implementation i : ARPackageUtil.getAllElements(atomic, Implementation.class))
			if (impl == null && i.getBehavior() != null && i.getBehavior().getComponent() == atomic)
				impl = i;
		if (impl == null) {
			impl = new Implementation();
			impl.setShortName(uniqueName("implem_" + atomic.getShortName(), atomic));
			impl.setBehavior(behavior);
			atomic.getARPackage().getElements().add(impl);
		}
		Code code = impl.getCodeDescriptor();
		if (code == null) {
			code = new Code();
			code.setShortName("code_" + atomic.getShortName());
			impl.setCodeDescriptor(code);
		}
		// Xfiles whose file no longer belongs to a runnable (or lost their location) are dropped.
		code.getXfiles().removeIf(x -> ModelAnalysis.eINSTANCE.getRunnableEntity(x) == null);
		for (RunnableEntity runnable : impl.getBehavior().getRunnables()) {
			IFile file = project.getFile(new Path("src").append(atomic.getShortName()).append(ModelAnalysis.eINSTANCE.getCodeFileName(runnable)));
			try {
				if (!file.exists()) {
					createFolders(file.getParent());
					file.create(new ByteArrayInputStream(getText(atomic, runnable).getBytes(StandardCharsets.UTF_8)), true, null);
				}
				IFile header = file.getParent().getFile(new Path(getHeaderName(atomic)));
				if (!header.exists())
					header.create(new ByteArrayInputStream(getHeaderText(atomic).getBytes(StandardCharsets.UTF_8)), true, null);
			} catch (CoreException e) {
				throw new IllegalStateException("Cannot write " + file.getFullPath(), e);
			}
			String location = file.getLocationURI().toString();
			if (code.getXfiles().stream().noneMatch(x -> location.equals(x.getExtensions().get(ModelAnalysis.ABSOLUTE_NAME)))) {
				Xfile xfile = new Xfile();
				xfile.getExtensions().put(ModelAnalysis.ABSOLUTE_NAME, location);
				code.getXfiles().add(xfile);
			}
		}
	}

	private static String uniqueName(String name, PackageableElement neighbour) {
		String result = name;
		for (int i = 2; hasElementNamed(neighbour, result); i++)
			result = name + "_" + i;
		return result;
	}

	private static boolean hasElementNamed(PackageableElement neighbour, String name) {
		return neighbour.getARPackage().getElements().stream().anyMatch(e -> name.equals(e.getShortName()));
	}

	private static void createFolders(IContainer container) throws CoreException {
		if (container instanceof IFolder folder && !folder.exists()) {
			createFolders(folder.getParent());
			folder.create(true, true, null);
		}
	}

	private static String getHeaderName(AtomicSoftwareComponentType atomic) {
		return "Rte_" + atomic.getShortName() + ".h";
	}

	/**
	 * The component's RTE header, as far as the filled code needs it to be read again: AUTOSAR's
	 * compiler abstraction macros and platform types.
	 */
	private static String getHeaderText(AtomicSoftwareComponentType atomic) {
		String guard = "RTE_" + atomic.getShortName().toUpperCase() + "_H";
		return String.join("\n",
				"/* RTE header of the software component " + atomic.getShortName() + " */",
				"#ifndef " + guard,
				"#define " + guard,
				"#define STATIC static",
				"#define AUTOMATIC",
				"#define FUNC(rettype, memclass) rettype",
				"#define VAR(type, memclass) type",
				"#define CONST(type, memclass) const type",
				"#define P2VAR(ptrtype, memclass, ptrclass) ptrtype *",
				"#define P2CONST(ptrtype, memclass, ptrclass) const ptrtype *",
				"#define TRUE 1",
				"#define FALSE 0",
				"typedef unsigned char Boolean;",
				"typedef signed char SInt8;",
				"typedef unsigned char UInt8;",
				"typedef signed short SInt16;",
				"typedef unsigned short UInt16;",
				"typedef signed long SInt32;",
				"typedef unsigned long UInt32;",
				"typedef float Float;",
				"typedef double Double;",
				"#endif",
				"");
	}

	/** Plain C: the RTE header, the tags, then the runnable's function. */
	private static String getText(AtomicSoftwareComponentType atomic, RunnableEntity runnable) {
		String symbol = ModelAnalysis.eINSTANCE.getCodeFileName(runnable).replaceFirst("\\.c$", "");
		return String.join("\n",
				"/*",
				" * Runnable " + runnable.getShortName() + " of the software component " + atomic.getShortName() + ".",
				" */",
				"",
				"#include \"" + getHeaderName(atomic) + "\"",
				"",
				"/* Add your includes here */",
				"",
				"/* Add your types here */",
				"",
				"/* Add your data here */",
				"",
				"/* Add your prototypes here */",
				"",
				"/* Add your Methods here */",
				"",
				"void " + symbol + "(void)",
				"{",
				"}",
				"");
	}
}
