/*
 * Debug-only action script that parses a selected workspace file into a CDT translation unit and
 * lets the user browse it in a tree dialog. TreeInspector builds the tree lazily by reflection:
 * each TreeNode wraps a value, and expanding the node lists array elements or the results of the
 * value's no-argument get and is methods. XX shows each node's toString as its label. The Objects
 * map numbers each value the first time it is reached, so later occurrences are marked with angle
 * brackets.
 */
package com.lorbezo.ab.simulink30.actions.scripts;

import com.lorbezo.ab.simulink30.rtw.Util;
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
 * Inspects and dumps CDT AST navigator as a Tree
 *
 */
public class CInspector  implements IActionScript  {

	/** the object to be inspected */
	public Object obj;
	
	/** inspected objects are numbered starting with this */
	public static int idNo = 0;
	
	/** for each inspected object remember its identifier */
	private Map<Object, Integer> Objects = new HashMap<Object, Integer>();
	
	@Override
	public void initialize(ActionScriptContext sc) {
		sc.setCategory(""); //$NON-NLS-1$
		sc.setLabel("Inspect C"); //$NON-NLS-1$
	}
	

	@Override
	public void release(ActionScriptContext sc) {
		;
	}

	@Override
	public boolean isActivable(ActionScriptContext sc) {
		// The action is offered only while Util.isDebugging() holds and the selection is an IFile,
		// so run can cast the selection without checking.
		if (Util.isDebugging() && sc.getSelection() instanceof IFile) {
			return true;
		}
		return false;
	}

	@Override
	public boolean run(ActionScriptContext sc) {
		return action((IFile)sc.getSelection());
	}

	public boolean action(final IFile f) {
		IASTTranslationUnit trUnit = null;
		try {
			// The code reader cache is flushed before parsing so that earlier cached reads are not
			// reused for this file.
			ICodeReaderFactory codeReaderFactory = CDOM.getInstance().getCodeReaderFactory(0);
			codeReaderFactory.getCodeReaderCache().flush();
			trUnit = CDOM.getInstance().getASTService().getTranslationUnit(f, codeReaderFactory);
		} catch (IASTServiceProvider.UnsupportedDialectException e) {
			e.printStackTrace();
		}
		obj = trUnit;
		// The current System.out is put back once the modal dialog returns.
		PrintStream ps = System.out;
		TreeInspector ti = new TreeInspector();
		// The anonymous subclass reaches the protected setSize and setShellStyle through hack(),
		// which returns the dialog so that setup chains onto construction. The style adds
		// maximize, minimize and resize.
		ElementTreeSelectionDialog e = new ElementTreeSelectionDialog(new Shell(), new XX(), ti) {
			public ElementTreeSelectionDialog hack() {
				setSize(100,60);
				setShellStyle(SWT.CLOSE|SWT.BORDER|SWT.MAX|SWT.MIN|SWT.TITLE|SWT.RESIZE);
				return this;
			}
			
		}.hack();
		// The input is the TreeInspector itself; getElements ignores it and always returns one
		// root node wrapping obj.
		e.setInput(ti);
		e.setTitle("test");
		e.open();
		System.setOut(ps);
		
		return false;
	}
	
	
	class TreeNode {
		public String name;
		public Object obj;
		public TreeNode(String name, Object obj) {
			super();
			this.obj = obj;
			this.name = name;
		}
		public Object getObj() {
			return obj;
		}
		@Override
		public String toString() {
			// Labels read name=value with the runtime simple class name. AST nodes show their raw
			// source text and char arrays show their text, while other arrays show only component
			// type and length: a three-element int array named x gives x= (int[3]).
			if (obj == null) {
				return name+"=null";
			} else if (obj instanceof IASTName) {
				return name+"= ("+obj.getClass().getSimpleName()+") "+((IASTName) obj).toString();
			} else if (obj instanceof IASTNode) {
				return name+"= ("+obj.getClass().getSimpleName()+") "+((IASTNode) obj).getRawSignature();
			} else if (obj instanceof char[]) {
				char[] o = (char[]) obj;
				return name+" = (char["+o.length+"]) "+new String(o);
			} else if (obj.getClass().isArray()) {
				return name+"= ("+obj.getClass().getComponentType().getSimpleName()+"["+Array.getLength(obj)+"])";
			} else {
				try {
					String label = obj.toString();
					return name+"="+label+" ("+obj.getClass().getSimpleName()+")";
				} catch(Exception e) {
					e.printStackTrace();
					return name+"="+obj.toString();
				}
			}
		}
		
	}

	class XX implements ILabelProvider {

		@Override
		public Image getImage(Object element) {
			return null;
		}

		@Override
		public String getText(Object obj) {
			return obj.toString();
		}

		@Override
		public void addListener(ILabelProviderListener listener) {
			
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}
		
	}
	class TreeInspector implements ITreeContentProvider {
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}

		public void dispose() {
			
		}

		@Override
		public Object[] getElements(Object parent) {
			List<Object> objs = new ArrayList<Object>();
			objs.add(new TreeNode("Inspect",obj));
			return objs.toArray();
		}


		public Object getParent(Object child) {
			return "xx";
		}


		public Object[] getChildren(Object parent) {
			List<TreeNode> children = new ArrayList<TreeNode>();
			// The parent must wrap a non-null value; hasChildren returns false for null, so the
			// viewer does not expand such nodes.
			Object obj = ((TreeNode)parent).getObj();
			System.out.println("children of "+obj);
			if (obj.getClass().isArray()) {
				// reflective access also covers arrays of primitives
				int length = Array.getLength(obj);
				for(int i=0;i<length;i++) {
					Object item = Array.get(obj, i);
					children.add(new TreeNode("["+i+"]", item));
				}
			} else {
				Method[] ms = obj.getClass().getMethods();
				for (int i=0;i<ms.length;i++) {
					Method m = ms[i];
					String name = m.getName();
					// Getter-like methods without parameters are called, except getClass and the
					// listed names, so parent links, scopes and location data are not expanded.
					if ((name.startsWith("get") || name.startsWith("is")) && !name.equals("getClass") 
						&& !name.equals("getFileLocation")
						&& !name.equals("getScope")
						&& !name.equals("getLength")
						&& !name.equals("getOffset")
						&& !name.equals("getParent")
						&& !name.equals("getRawSignature")
						&& !name.equals("getPropertyInParent") 
					&& m.getParameterTypes().length == 0) {
						// Accessibility is forced for the call and restored in finally even when
						// invoke throws. A failing getter is printed and adds no child.
						boolean old = m.isAccessible();
						try {
							m.setAccessible(true);
							Object item = m.invoke(obj);
							// The first time a non-null value is seen, it takes the next idNo and
							// gets a plain child. Later sightings are labelled with angle
							// brackets, for example <getName>. Null results are never recorded, so
							// they always appear as plain name=null children.
							if (!Objects.containsKey(item)) {
								if (item != null) {
									Objects.put(item, idNo++);
								}
								children.add(new TreeNode(name+(Modifier.isPublic(m.getModifiers()) ? "":"!RESTRICTED!"),item));
								System.out.println("add "+name+" "+item);
							} else {
								children.add(new TreeNode("<"+name+">",item));
							}
						} catch(Exception e) {
							e.printStackTrace();
						} finally {
							m.setAccessible(old);
						}
					}
				}
				// Children are sorted by name, which gives a stable order whatever order
				// getMethods returns. Array elements skip this and keep index order.
				Collections.sort(children, new Comparator<TreeNode>(){
					@Override
					public int compare(TreeNode o1, TreeNode o2) {
						return o1.name.compareTo(o2.name);
					}
				});
			}
			return children.toArray();
		}

		public boolean hasChildren(Object parent) {
			Object obj = ((TreeNode)parent).getObj();
			if (obj == null) return false;
			// Strings and any other Comparable, such as boxed numbers and enum constants, are
			// leaves, so their getters are not expanded. Every other non-null value can be
			// expanded.
			if (obj instanceof String) {
				return false;
			}
			if (obj instanceof Comparable) {
				return false;
			}
			return true;
		}
	}

}
