/*
 * Represents one model in a block-diagram tree: it owns ports, links, parameters and instances,
 * and each instance points to a sub-model through getGmmodel. The parent is held in topModel.
 * Upward walks (getRootModel, getInstanciationWay, getInstanciationPath) follow that parent chain,
 * while searches and collections (findSubElement, collectTreeItems, getAll*) recurse downward
 * through the instances' models. Block kinds are recognised from the model name, or from a
 * property for ports and subsystems. Saving goes save/saveAs → basicSave → presave, which pushes
 * instance and link state into the Simulink contexts before the root context is written to file.
 */
package com.lorbezo.ab.simulink21.gpmodeller;

import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.Icon;
import com.lorbezo.ab.simulink21.parsing.SimulinkContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Model holding links, ports, instances and parameters.
 */
public class GMModel extends GMObject {

	/**
	 * All four lists stay null until their getter first runs; getAllAtomics and its siblings read
	 * the instances field directly and treat null as having no children.
	 */
	protected List<GMLink> links;
	protected List<GMPort> ports;
	protected List<GMInstance> instances;
	protected List<GMParameter> parameters;

	/**
	 * Only ports whose direction is exactly IN are counted, so ports with any other direction fall
	 * outside both counts.
	 */
	public int getInputPortsCount() {
		int c = 0;
		for (GMPort p : getPorts()) {
			if (p.getDirection() == Direction.IN)
				c++;
		}
		return c;
	}

	public int getOutputPortsCount() {
		int c = 0;
		for (GMPort p : getPorts()) {
			if (p.getDirection() == Direction.OUT)
				c++;
		}
		return c;
	}

	/**
	 * A new array is built on each call, so a caller that changes it does not affect later
	 * callers.
	 */
	public int[] getDefaultSize() {
		int[] t = { 55, 22 };
		return t;
	}

	public List<GMLink> getLinks() {
		if (links == null) {
			links = new ArrayList<GMLink>();
		}
		return links;
	}

	public List<GMPort> getPorts() {
		if (ports == null) {
			ports = new ArrayList<GMPort>();
		}
		return ports;
	}

	public List<GMInstance> getInstances() {
		if (instances == null) {
			instances = new ArrayList<GMInstance>();
		}
		return instances;
	}

	public List<GMParameter> getParameters() {
		if (parameters == null) {
			parameters = new ArrayList<GMParameter>();
		}
		return parameters;
	}

	/**
	 * The parent model; null marks the root of the tree.
	 */
	private GMModel topModel;

	/**
	 * Follows topModel up recursively: for C under B under A, C.getRootModel() returns A.
	 */
	public GMModel getRootModel() {
		if (topModel == null)
			return this;
		else
			return topModel.getRootModel();
	}

	public GMModel getTopModel() {
		return topModel;
	}

	public void setTopModel(GMModel model) {
		topModel = model;
	}

	/**
	 * True when the name is exactly "Inport" or the "Inport" property is the string "true"; a null
	 * name returns false even if the property is set.
	 */
	public boolean isInport() {
		if (name == null)
			return false;
		String prop = getPropertyNamed("Inport");
		boolean propValue = prop != null && prop.equals("true");

		if (name.equals("Inport") || propValue)
			return true;
		else
			return false;
	}

	public boolean isOutport() {
		if (name == null)
			return false;
		String prop = getPropertyNamed("Outport");
		boolean propValue = prop != null && prop.equals("true");

		if (name.equals("Outport") || propValue)
			return true;
		else
			return false;
	}

	/**
	 * Joins the names from the root down with '/': a model "sub" whose parent is the root "sys"
	 * gives "sys/sub".
	 */
	@Override
	public String getInstanciationWay() {
		GMModel f = getTopModel();
		if (f == null)
			/* pas de top model => racine */
			return name;
		return f.getInstanciationWay() + "/" + name;
	}

	/**
	 * Built recursively, so the list runs from the root first to this model last.
	 */
	public ArrayList<GMModel> getInstanciationPath() {
		ArrayList<GMModel> list = new ArrayList<GMModel>();
		if (topModel == null) {
			list.add(this);
		} else {
			list.addAll(topModel.getInstanciationPath());
			list.add(this);
		}
		return list;
	}

	/**
	 * Returns the first port whose name matches, or null when none does.
	 */
	public GMPort getPortNamed(String portName) {
		for (GMPort p : getPorts()) {
			if (p.getName().equals(portName)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * A path such as "sys/rest" is accepted only if its first segment equals this model's name;
	 * the remainder then goes to findSubElement. Text without '/' is resolved by
	 * basicFindGMelement on this object alone.
	 */
	public GMObject findGMelement(String info) {
		int i = info.indexOf('/');
		if (i < 0) {
			return basicFindGMelement(info);
		}
		String n1 = info.substring(0, i);
		if (!n1.equals(name)) {
			return null;
		}
		String n2 = info.substring(i + 1);

		return findSubElement(n2);
	}

	/**
	 * An empty remainder means the path ended at this model. A leading '$' searches the ports, and
	 * '@' searches the instances. Any other text is passed whole to each instance's model, which
	 * means it must begin with that sub-model's name. The first non-null match wins.
	 */
	public GMObject findSubElement(String info) {
		if (info.equals("")) {
			return this;
		}
		char ch = info.charAt(0);
		if (ch == '$') {
			// ce n'est pas un model : c'est en fait un port
			for (GMPort p : getPorts()) {
				GMObject obj = p.basicFindGMelement(info.substring(1));
				if (obj != null) {
					return obj;
				}
			}
			return null;
		}
		if (ch == '@') {
			// ce n'est pas un model : c'est en fait une 'instance'
			for (GMInstance inst : getInstances()) {
				GMObject obj = inst.findGMelement(info.substring(1));
				if (obj != null) {
					return obj;
				}
			}
			return null;
		}
		// recherche dans les models des instances
		for (GMInstance inst : getInstances()) {
			GMObject obj = inst.getGmmodel().findGMelement(info);
			if (obj != null) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 
	 * @return true si le model est un bloc d'annotation
	 */
	public boolean isAnnotation() {
		if (name == null)
			return false;
		return name.equals("Annotation");
	}

	public boolean isConstant() {
		if (name == null)
			return false;
		return name.equals("Constant");
	}

	public boolean isSum() {
		if (name == null)
			return false;
		return name.equals("Sum");
	}

	/**
	 * 
	 * @return true if modele of type From
	 */
	public boolean isFrom() {
		if (name == null)
			return false;
		return name.equals("From");
	}

	/**
	 * 
	 * @return true if model of type Goto
	 */
	public boolean isGoto() {
		if (name == null)
			return false;
		return name.equals("Goto");
	}

	public boolean isBusCreator() {
		if (name == null)
			return false;
		return name.equals("BusCreator");
	}

	public boolean isBusSelector() {
		if (name == null)
			return false;
		return name.equals("BusSelector");
	}

	public boolean isMux() {
		if (name == null)
			return false;
		return name.equals("Mux");
	}

	public boolean isDemux() {
		if (name == null)
			return false;
		return name.equals("Demux");
	}

	public boolean isRelationalOperator() {
		if (name == null)
			return false;
		return name.equals("RelationalOperator");
	}

	public boolean isLogic() {
		if (name == null)
			return false;
		return name.equals("Logic");
	}

	public boolean isSwitch() {
		if (name == null)
			return false;
		return name.equals("Switch");
	}

	/**
	 * Unlike the other kind tests, this one reads only the "_isSubSystem" property and ignores the
	 * name.
	 */
	public boolean isSubSystem() {
		String prop = getPropertyNamed("_isSubSystem");
		if (prop != null && prop.equals("true")) {
			return true;
		}
		return false;
	}

	public boolean isMemory() {
		if (name == null)
			return false;
		return name.equals("Memory");
	}

	public boolean isUnitDelay() {
		if (name == null)
			return false;
		return name.equals("UnitDelay");
	}

	public boolean isZeroHolder() {
		if (name == null)
			return false;
		return name.equals("ZeroOrderHold");
	}

	/**
	 * Terminal means none of the listed kinds. getAllTerminals uses a shorter exclusion list, so
	 * Outport, Annotation, Mux and Demux models can still be collected there.
	 */
	public boolean isTerminal() {
		if (!isBusCreator() && !isBusSelector() && !isFrom() && !isGoto()
				&& !isInport() && !isOutport() && !isMemory()
				&& !isSubSystem() && !isAnnotation() && !isMux() && !isDemux()
				&& !isUnitDelay() && !isZeroHolder()) {
			return true;
		}
		return false;
	}

	/**
	 * Read by getAllAtomics, getAllCompositions and getAllRunnables to decide whether this model
	 * itself is included.
	 */
	private GMInstance uniqInstance = null;

	public void setUniqInstance(GMInstance uniqInstance) {
		this.uniqInstance = uniqInstance;
	}

	public GMInstance getUniqInstance() {
		return uniqInstance;
	}

	/**
	 * Collect the subsystem treeItems.<br>
	 * If top is <code>null</code>, this is then the root model.
	 */
	public void collectTreeItems(Tree tree, TreeItem top) {
		// A root item is always created. Under a parent, only subsystems get an item, and the
		// instances of a non-subsystem are not visited.
		TreeItem item = null;
		if (top == null) {
			item = new TreeItem(tree, SWT.NONE);
		} else if (isSubSystem()) {
			item = new TreeItem(top, SWT.NONE);
		}
		if (item != null) {
			item.setText(getName());
			for (GMInstance inst : getInstances()) {
				inst.getGmmodel().collectTreeItems(tree, item);
			}
		}
	}

	/**
	 * Pre-order: this model is added before its descendants, and a model reached through several
	 * instances appears once per instance.
	 */
	public ArrayList<GMModel> getAllAtomics() {
		ArrayList<GMModel> res = new ArrayList<GMModel>();
		if (uniqInstance != null && uniqInstance.isAtomic()) {
			res.add(this);
		}
		if (instances == null) {
			return res;
		}
		for (GMInstance inst : instances) {
			res.addAll(inst.getGmmodel().getAllAtomics());
		}
		return res;
	}

	public ArrayList<GMModel> getAllCompositions() {
		ArrayList<GMModel> res = new ArrayList<GMModel>();
		if (uniqInstance != null && uniqInstance.isComposition()) {
			res.add(this);
		}
		if (instances == null) {
			return res;
		}
		for (GMInstance inst : instances) {
			res.addAll(inst.getGmmodel().getAllCompositions());
		}
		return res;
	}

	public ArrayList<GMModel> getAllRunnables() {
		ArrayList<GMModel> res = new ArrayList<GMModel>();
		if (uniqInstance != null && uniqInstance.isRunnable()) {
			res.add(this);
		}
		if (instances == null) {
			return res;
		}
		for (GMInstance inst : instances) {
			res.addAll(inst.getGmmodel().getAllRunnables());
		}
		return res;
	}

	public ArrayList<GMModel> getAllTerminals() {
		ArrayList<GMModel> res = new ArrayList<GMModel>();
		if (instances == null) {
			return res;
		}
		// Subsystems are searched recursively but never added themselves, and this model itself is
		// never part of the result.
		for (GMInstance inst : instances) {
			GMModel sub = inst.getGmmodel();
			if (sub.isSubSystem()) {
				res.addAll(sub.getAllTerminals());
			}
			if (sub.isBusCreator() || sub.isBusSelector() || sub.isFrom()
					|| sub.isGoto() || sub.isInport() || sub.isMemory()
					|| sub.isSubSystem() || sub.isUnitDelay()
					|| sub.isZeroHolder()) {
				// non-terminal block: ignored
			} else {
				res.add(sub);
			}
		}
		return res;
	}

	public void save() {
		String filename = getPropertyNamed("_MDL");
		String savename = getPropertyNamed("_MODEL_NAME");

		// The "_MODEL_NAME" value "untitled_" marks a model that was never named, so it goes
		// through the file dialog instead.
		if (savename.equals("untitled_")) {
			saveAs();
		} else {
			basicSave(filename, savename);
		}
	}

	public void saveAs() {
		String filename = getPropertyNamed("_MDL");
		String f = SimulinkImporterPlugletHook.queryMDLFileToImport(filename,
				false);
		if (f == null)
			return;

		// The save name is the chosen path without its extension: "/dir/model.mdl" gives
		// "/dir/model".
		int i = f.lastIndexOf('.');
		String savename = f.substring(0, i);

		basicSave(f, savename);
	}

	/**
	 * The name is set before presave and the root context is written only after presave, so the
	 * file reflects the current instance and link state.
	 */
	private void basicSave(String filename, String savename) {
		setName(savename);
		presave();
		SimulinkContext ctxt = getMdlOrigin();
		SimulinkContext rootCtxt = ctxt.getRootContexte();
		rootCtxt.save(filename);
		return;
	}

	public void presave() {
		if (instances != null) {
			for (GMInstance inst : instances) {
				inst.presave();
			}
		}
		// Every link is compacted before any link runs presave, because GMLink.presave for a
		// branch compares the paths of all sibling links sharing its source port, and those must
		// already be compacted.
		if (links != null) {
			for (GMLink lk : links) {
				lk.compactingPath();
			}
			for (GMLink lk : links) {
				lk.presave();
			}
		}
	}

	/**
	 * Starts as an empty list rather than lazily, but setIcons can replace it with any list.
	 */
	private List<Icon> icons = new ArrayList<Icon>(0);

	public List<Icon> getIcons() {
		return icons;
	}

	public void setIcons(List<Icon> icons) {
		this.icons = icons;
	}
}
