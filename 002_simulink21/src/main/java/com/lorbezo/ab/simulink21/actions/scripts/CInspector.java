/*
 * Debug-only script action that parses a selected C file into a CDT translation unit and lets the
 * user browse it as a tree in a dialog. The parsed root is kept in the obj field. TreeInspector
 * builds children reflectively, calling each no-argument get/is method of a node's object, or
 * taking each element of an array. NodeLabelProvider labels every TreeNode through its toString.
 * The per-instance Objects map records each value the first time a getter returns it, so later
 * repeats are labelled with the getter name in angle brackets.
 */
package com.lorbezo.ab.simulink21.actions.scripts;

import com.lorbezo.ab.simulink21.rtw.Util;
import com.lorbezo.cdt.transformer.CTransformer;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.dom.CDOM;
import org.eclipse.cdt.core.dom.IASTServiceProvider;
import org.eclipse.cdt.core.dom.ICodeReaderFactory;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Add 'Inspect C' script action on context on C code file
 */
public class CInspector implements IActionScript {

	public void initialize(ActionScriptContext sc) {
		sc.setCategory(""); //$NON-NLS-1$
		sc.setLabel("Inspect C"); //$NON-NLS-1$
	}

	public void release(ActionScriptContext executionContext) {
	}

	public boolean isActivable(ActionScriptContext sc) {
		boolean activable = false;
		// The action is offered only while debugging and only for a workspace file selection; run
		// casts the selection to IFile with no further check.
		if (Util.isDebugging()) {
			activable = (sc.getSelection() instanceof IFile);
		}
		return activable;
	}

	public boolean run(ActionScriptContext sc) {
		return action((IFile) sc.getSelection());
	}

	/**
	 * Parses the given C file and opens a dialog browsing its AST.
	 */
	public boolean action(IFile f) {
		// The embedded CDT core runs outside its plug-in, where CDOM's AST service can't run (it
		// needs the plug-in's CCorePlugin): the saved file is parsed with CDT's GNU C parser.
		IASTTranslationUnit trUnit = new CTransformer(f.getLocation().toFile()).getUnit();
		// Must be set before the dialog opens, because TreeInspector.getElements reads this field
		// as the tree root.
		obj = trUnit;

		// System.out is captured here and set back after the dialog returns; getChildren prints
		// trace lines to System.out while the tree is expanded.
		PrintStream ps = System.out;
		TreeInspector ti = new TreeInspector();
		// The anonymous subclass exists to reach the protected setShellStyle before open; hack
		// returns the same dialog so the setup calls chain into one expression.
		ElementTreeSelectionDialog e = new ElementTreeSelectionDialog(new Shell(), new NodeLabelProvider(), ti) {
			public ElementTreeSelectionDialog hack() {
				setSize(100, 60);
				setShellStyle(SWT.SHELL_TRIM | SWT.BORDER);

				return this;
			}
		}.hack();
		e.setInput(ti);
		e.setTitle("test");
		e.open();

		System.setOut(ps);
		// Returns false whatever the dialog outcome.
		return false;
	}

	class NodeLabelProvider implements ILabelProvider {
		public Image getImage(Object arg0) {
			return null;
		}

		public String getText(Object obj) {
			return obj.toString();
		}

		public void addListener(ILabelProviderListener arg0) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object arg0, String arg1) {
			return false;
		}

		public void removeListener(ILabelProviderListener arg0) {
		}

	};

	/**
	 * Pairs a label (getter name, array index or "Inspect") with the value it came from; the label
	 * is also the sort key among siblings.
	 */
	class TreeNode {
		public TreeNode(String varName, Object obj) {
			this.obj = obj;
			this.varName = varName;
		}

		public Object obj;

		public Object getObj() {
			return obj;
		}

		public String varName;

		@SuppressWarnings("unchecked")
		public String toString() {
			if (obj == null)
				return varName + "=null";

			if (obj instanceof IASTName) {
				return varName + "= (" + obj.getClass().getSimpleName() + ") " + ((IASTName) obj).toString();
			} else if (obj instanceof IASTNode) {
				return varName + "= (" + obj.getClass().getSimpleName() + ") " + ((IASTNode) obj).getRawSignature();
			} else if (obj instanceof char[]) {
				char[] o = (char[]) obj;
				return varName + " = (char[" + o.length + "]) " + new String(o);
			} else if (obj.getClass().isArray())
				return varName + "= (" + obj.getClass().getComponentType().getSimpleName() + "["
						+ Array.getLength(obj) + "])";
			else
				try {

					String label = obj.toString();
					return varName + "=" + label + " (" + obj.getClass().getSimpleName() + ")";
				} catch (Exception e) {
					e.printStackTrace();
					return varName + "=" + obj.toString();
				}

		}
	}

	@SuppressWarnings("unchecked")
	public static int idNo = 0;
	/**
	 * Lookup uses equals/hashCode, so two equal values from different getters count as a repeat.
	 */
	private Map<Object, Integer> Objects = new HashMap<Object, Integer>();

	class TreeInspector implements ITreeContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object parent) {
			List objs = new ArrayList();
			objs.add(new TreeNode("Inspect", obj));
			return objs.toArray();
		}

		public Object getParent(Object child) {
			return "xx";
		}

		public Object[] getChildren(Object p) {
			final List<TreeNode> children = new ArrayList<TreeNode>();
			Object obj = ((TreeNode) p).getObj();

			System.out.println("children of " + obj);

			// Arrays expand to one child per element, labelled "[0]", "[1]", … and kept in index
			// order, not sorted.
			if (obj.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(obj); i++) {
					final int i_ = i;
					Object obj2 = Array.get(obj, i_);
					children.add(new TreeNode("[" + (i_) + "]", obj2));
				}
			} else {
				Method[] ms = obj.getClass().getMethods();
				for (int i = 0; i < ms.length; i++) {
					Method m = ms[i];
					String name = m.getName();
					// Keeps no-argument get/is methods but drops getClass and the location, scope,
					// offset, length, parent, raw-signature and property-in-parent accessors, so
					// expansion descends into contents rather than back to parents or into
					// position data.
					if ((name.startsWith("get") || name.startsWith("is")) && !(name.equals("getClass"))
							&& !(name.equals("getFileLocation")) && !(name.equals("getScope")) && !(name.equals("getLength"))
							
							&& !(name.equals("getOffset")) && !(name.equals("getParent")) 
							&& !(name.equals("getRawSignature"))
							
							&& !(name.equals("getPropertyInParent"))
							

							&& m.getParameterTypes().length == 0) {
						// Accessibility is restored in finally; if invoke throws, the exception is
						// printed and that getter gets no child.
						final boolean old = m.isAccessible();
						try {
							m.setAccessible(true);
							Object obj2 = m.invoke(obj);

							// A value's first appearance registers it; null is never registered,
							// so every null result gets a plain label.
							if (!Objects.containsKey(obj2)) {
								if (obj2 != null) {
									Objects.put(obj2, idNo++);
								}

								children.add(new TreeNode(name
										+ (Modifier.isPublic(m.getModifiers()) ? "" : "!RESTRICTED!"), obj2));
								System.out.println("add " + name + " " + obj2);

							} else {
								// Angle brackets mark a value already returned by an earlier
								// getter in this inspector; the node is still added and can still
								// be expanded.
								children.add(new TreeNode("<" + name + ">", obj2));
							}

							
	
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							m.setAccessible(old);
						}

					} // filter

				}// for

				// Sorting uses String.compareTo, so "<...>" labels come before "get..." labels,
				// which come before "is..." labels ('<' < 'g' < 'i').
				Collections.sort(children, new Comparator<TreeNode>() {
					public int compare(TreeNode o1, TreeNode o2) {
						return o1.varName.compareTo(o2.varName);
					}

				});
			}
			return children.toArray();
		}

		@SuppressWarnings("unchecked")
		public boolean hasChildren(Object p) {
			Object obj = ((TreeNode) p).getObj();

			// Null, String and any Comparable (boxed numbers, Boolean, enums) are leaves; every
			// other value, even an empty array, reports children.
			if (obj == null)
				return false;
			if (obj instanceof String)
				return false;
			if (obj instanceof Comparable)
				return false;
			return true;
		}

	}

	public Object obj; // root object
}
