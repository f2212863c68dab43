// Stand-in for the tool's AUTOSAR 2.1 model analysis: the runnable whose code an Xfile names.
package util.autosar21;

import autosar21.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar21.swcomponent.implementation.Code;
import autosar21.swcomponent.implementation.Implementation;
import autosar21.swcomponent.internalbehavior.RunnableEntity;

/**
 * A runnable's code is one C file named by {@link #getCodeFileName} (scripts.cCode.autosar3x.CreateCCodeFile
 * writes them); the Code of the component's Implementation holds one Xfile per such file, whose
 * extension entry {@link #ABSOLUTE_NAME} is the file's location.
 */
public class ModelAnalysis {
	public static final ModelAnalysis eINSTANCE = new ModelAnalysis();

	/** The Xfile extension entry that holds the file's location (a URI). */
	public static final String ABSOLUTE_NAME = "com.geensys.ab.asim.AbsoluteName";

	/** The name of the runnable's C file: its symbol (else its short name) and ".c". */
	public String getCodeFileName(RunnableEntity runnable) {
		return (runnable.getSymbol() != null ? runnable.getSymbol() : runnable.getShortName()) + ".c";
	}

	/**
	 * The runnable, of the behaviour of the Implementation holding the Xfile's Code, whose C file has
	 * the Xfile's file name; null when the Xfile has no location or no runnable matches.
	 */
	public RunnableEntity getRunnableEntity(Xfile file) {
		if (!(file.getExtensions().get(ABSOLUTE_NAME) instanceof String location) || !(file.eContainer() instanceof Code code)
				|| !(code.eContainer() instanceof Implementation impl) || impl.getBehavior() == null)
			return null;
		String name = location.substring(location.lastIndexOf('/') + 1);
		for (RunnableEntity runnable : impl.getBehavior().getRunnables())
			if (name.equals(getCodeFileName(runnable)))
				return runnable;
		return null;
	}
}
