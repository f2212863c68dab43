/*
 * Converts a parsed Simulink model, held as a tree of SimulinkContext entries, into a hierarchy of
 * GM models and instances wrapped in a GMModelDiagram. The constructor picks the model (or
 * library) context and calls propagate on it with the block-default and Stateflow contexts.
 * toSimulink then walks the top System. Each Block becomes a GMInstance backed by its own
 * single-instance GMModel and ports, and SubSystem blocks recurse into their nested System. Line
 * entries become SimulinkLine trees with their branches, and named Annotations become instances
 * too. Every model and instance records its source context through backwardRef, and port positions
 * are laid out along block edges from each block's Position and Orientation.
 */
package com.lorbezo.ab.simulink21.parsing;

import com.lorbezo.ab.simulink21.diagram.GMModelDiagram;
import com.lorbezo.ab.simulink21.gpmodeller.Direction;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.GMProperty;
import com.lorbezo.ab.simulink21.gpmodeller.GpmodellerFactory;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class SimulinkImporter {

	/**
	 * Context keys compared against SimulinkContext.getKey() to find the top-level sections in the
	 * association list.
	 */
	private final static String ST_MODEL = "Model";
	private final static String ST_STATEFLOW = "Stateflow";
	private final static String ST_LIBRARY = "Library";

	/**
	 * Top-level contexts passed to the constructor, kept as given and returned by getAssocList.
	 */
	private List<SimulinkContext> assocList;

	/**
	 * Context whose System is converted by toSimulink; it stays null when the list holds neither a
	 * Model nor a Library entry.
	 */
	private SimulinkContext modelContext;
	/**
	 * Default contexts found under the model context; both are handed to propagate together with
	 * the Stateflow context.
	 */
	private SimulinkContext defaultContext;
	private SimulinkContext defaultContextGlobal;
	private SimulinkContext stateflowContext=null;
	private String mdlFile;
	public SimulinkImporter(List<SimulinkContext> assoc) {
		assocList = assoc;
		modelContext = null;
		// No break in this loop, so when several entries share the Model or Stateflow key, the
		// last one wins.
		for (SimulinkContext sim : assoc) {
			if (sim.getKey().equals(ST_MODEL)) {
				modelContext = sim;
			}
			if (sim.getKey().equals(ST_STATEFLOW)) {
				stateflowContext = sim;
			}
		}
		// Without a model context, the first library context is used instead
		if (modelContext == null) {
			for (SimulinkContext sim : assoc) {
				if (sim.getKey().equals(ST_LIBRARY)) {
					modelContext = sim;
					break;
				}
			}
		}
		// Defaults are looked up and propagated only when some model or library context was found.
		if (modelContext!=null){
			defaultContext = modelContext.findSubContextNamed("BlockParameterDefaults");
			defaultContextGlobal = modelContext.findSubContextNamed("BlockDefaults");
			modelContext.propagate(defaultContext,defaultContextGlobal,stateflowContext);
		}
		

	} 

	public List<SimulinkContext> getAssocList() {
		return assocList;
	} 

	public void setMdlFile(String mdlFile) {
		this.mdlFile = mdlFile;
	} 

	/**
	 * Requires the constructor to have found a model or library context, since modelContext is
	 * dereferenced directly. The top model is built with a null top model, which is what lets
	 * toSimulinkInstance create model-level ports for its Inport and Outport blocks.
	 */
	public GMModelDiagram toSimulink() {
		SimulinkContext system = modelContext.findSubContextNamed("System");
		GMModel model = toSimulinkModel(system, null);
		GMModelDiagram diagram = new GMModelDiagram(model);
		diagram.build();
		return diagram;
	}


	/**
	 * Builds one GMModel for a System context; topModel is null only for the outermost system and
	 * is the enclosing model for subsystems.
	 */
	private GMModel toSimulinkModel(SimulinkContext system, GMModel topModel) {
		GMModel model = GpmodellerFactory.eINSTANCE.createGMModel();
		backwardRef(system, model);
		model.setTopModel(topModel);
		String name = system.findValueST("Name", false);
		model.setName(name);
		setPropertyForModel(model, system);
		system.findValueST("ZoomFactor", true);
		// Blocks are converted first so the model already holds their instances when each line is
		// handed to SimulinkLine.toSimulink with this model; annotations come last.
		List<SimulinkContext> res = system.findAllSubContextNamed("Block");
		for (SimulinkContext block : res) {
			toSimulinkInstance(block, model);
		}
		res = system.findAllSubContextNamed("Line");
		List<SimulinkLine> lines = new ArrayList<SimulinkLine>();
		for (SimulinkContext cx : res) {
			SimulinkLine line = connect(cx, model, system);
			lines.add(line);
		}
		res = system.findAllSubContextNamed("Annotation");
		for (SimulinkContext cx : res) {
			toSimulinkAnnotation(cx, model);
		}
		return model;
	}

	/**
	 * Annotations without a Name are skipped. A named one becomes an instance whose own model is
	 * named "Annotation" and whose origin is the annotation context.
	 */
	private void toSimulinkAnnotation(SimulinkContext cx, GMModel model) {
		String name = cx.findValueST("Name",false);
		if(name==null) {
			return;
		}
		// The instance gets a null origin block here; only its wrapping model records the
		// annotation context.
		GMInstance inst = basicIntanciate(model, null, name, name);
		GMModel mod = GpmodellerFactory.eINSTANCE.createGMModel();
		backwardRef(cx, mod);
		mod.setTopModel(model);
		mod.setName("Annotation");
		inst.setGmmodel(mod);
		mod.setUniqInstance(inst);
		setPropertyForModelInstance(inst, cx);
	}

	/**
	 * Builds the line tree from the Line context, then lets SimulinkLine attach it to the model.
	 */
	private SimulinkLine connect(SimulinkContext cx, GMModel model, SimulinkContext system) {
		SimulinkLine line = construireConnexion(cx, null, null, system);
		line.toSimulink(this,model);
		return line;
	}

	/**
	 * Recursively builds a SimulinkLine and its Branch children. The Name of the outermost Line is
	 * passed down as annotation, so every branch shares it.
	 */
	private SimulinkLine construireConnexion(SimulinkContext cx, String annotation, SimulinkLine parent, SimulinkContext system) {
		List<SimulinkContext> subBranches = cx.findAllSubContextNamed("Branch");
		String annot2;
		ArrayList<SimulinkLine> branchs;
		if (annotation == null) {
			annot2 = cx.findValueST("Name", false);
		} else {
			annot2 = annotation;
		}
		SimulinkLine line = new SimulinkLine();
		line.setDefinitionBlock(cx);
		SimulinkLine root;
		branchs = new ArrayList<SimulinkLine>();
		// Only the outermost call has a null parent, so root is always the outermost line. Every
		// branch, at any depth, is therefore built with that outermost line as its parent, not
		// with its immediate enclosing branch.
		if (parent == null) {
			root = line;
		} else {
			root = parent;
		}
		// Children are built before this line's own fields are set by primSet, so the branch list
		// is complete when it is stored.
		for (SimulinkContext b : subBranches) {
			branchs.add(construireConnexion(b, annot2, root, system));
		}
		String src = cx.findValueST("SrcBlock", false);
		String dst = cx.findValueST("DstBlock", false);
		// Source and destination names are resolved to block contexts through the system's
		// findInTopContext lookup on Name; a missing SrcBlock or DstBlock leaves the context null.
		SimulinkContext blockDst = (dst==null) ? null : system.findInTopContext("Name", dst, null, null);
		int indexPortSrc = cx.findValueInt("SrcPort");
		int indexPortDst = cx.findValueInt("DstPort");
		List<Point> pts = cx.findValuePointList("Points");
		List<Point> points;
		// A line with no Points gets an empty list rather than null.
		if (pts == null) {
			points = new ArrayList<Point>(0);
		} else {
			points = pts;
		}
		SimulinkContext startingBlock = (src==null) ? null : system.findInTopContext("Name", src, null, null);
		line.primSet(annot2, parent, src, indexPortSrc, dst, indexPortDst, points, branchs, startingBlock, blockDst);
		return line;
	}

	/**
	 * Maps one Block context to a GMInstance in model. Port counts come from the block's Ports
	 * list, or from getPredefinedPorts when it has none. The result is [inputs, outputs, further
	 * entries...], which createPorts reads by position.
	 */
	public GMInstance toSimulinkInstance(SimulinkContext block, GMModel model) {
		String blockType = block.findValueST("BlockType", false);
		String name = block.findValueST("Name", false);
		String maskType = block.findValueST("MaskType", false);
		List<Integer> res = block.findValueListInt("Ports");
		if (res == null) {
			res = getPredefinedPorts(blockType, block);
		}
		List<Integer> in = res;
		
		boolean isInport = blockType.equals("Inport");
		boolean isOutport = blockType.equals("Outport");
		// Port blocks carry one named, typed port. An Inport exposes it as an output and an
		// Outport as an input, each using the block's Name.
		if (isInport || isOutport) {
			
			String  name_p = block.findValueST("Name", false);
			String  type_p = block.findValueST("DataType",true);
			// When DataType is absent or says "Specify via dialog", the type is taken from
			// OutDataType instead; the flag also decides which property name stores the type
			// below.
			boolean specifyViaDialog = type_p == null || type_p.equals("Specify via dialog");
			if (specifyViaDialog) {
				type_p =  block.findValueST("OutDataType",true);
			}
			// Only the outermost model gets model-level GMPorts. Models built for subsystems
			// always have a non-null top model, so their port blocks add no model ports.
			if (model.getTopModel() == null) {
				GMPort p = GpmodellerFactory.eINSTANCE.createGMPort();
				p.setName(name_p);
				p.setType(type_p);
				if (isInport) {
					p.setDirection(Direction.IN);
				} else {
					p.setDirection(Direction.OUT);
				}
				p.setGmmodel(model);
				model.getPorts().add(p);
			}
			GMInstance ret;
			if (isInport) {
				List<String> outputTypes = new ArrayList<String>();
				outputTypes.add(type_p);
				List<String> outputNames = new ArrayList<String>();
				outputNames.add(name_p);
				ret = instanciate(block, model, blockType, name, in, null, outputNames, null, outputTypes);
			} else {
				List<String> inputTypes = new ArrayList<String>();
				inputTypes.add(type_p);
				List<String> inputNames = new ArrayList<String>();
				inputNames.add(name_p);
				ret = instanciate(block, model, blockType,name, in, inputNames, null, inputTypes, null);
			}
			ret.setPropertyNamed(specifyViaDialog ? "OutDataType" : "DataType", type_p);
			return ret;
		}
		
		
		// DataTypeConversion, Constant, Logic and RelationalOperator share one pattern. The mode
		// value becomes the single output type when GMUtil.isTypedDummy rejects it; otherwise a
		// fallback type property is read. The output port gets the fixed name "y", or "cst" for
		// Constant.
		if (blockType.equals("DataTypeConversion")) {
			
			String t = block.findValueST("OutDataTypeMode",true);
			boolean ok = !GMUtil.isTypedDummy(t);
			if (ok) {
				List<String> outputTypes = new ArrayList<String>();
				outputTypes.add(t);
				List<String> outputNames = new ArrayList<String>();
				outputNames.add("y");
				GMInstance inst = instanciate(block, model, blockType, name, in,null, outputNames, null, outputTypes);
				inst.setPropertyNamed("OutDataTypeMode", t);
				return inst;
			}
			t = block.findValueST("OutDataType",true);
			List<String> outputTypes = new ArrayList<String>();
			outputTypes.add(t);
			List<String> outputNames = new ArrayList<String>();
			outputNames.add("y");
			GMInstance inst = instanciate(block, model, blockType, name, in,null, outputNames, null,outputTypes);
			inst.setPropertyNamed("OutDataType", t);
			return inst;
		} else if (blockType.equals("Constant")) {
			String t = block.findValueST("OutDataTypeMode",true);
			boolean ok = !GMUtil.isTypedDummy(t);
			if (ok) {
				List<String> outputTypes = new ArrayList<String>();
				outputTypes.add(t);
				List<String> outputNames = new ArrayList<String>();
				outputNames.add("cst");
				GMInstance inst = instanciate(block, model, blockType, name, in,null, outputNames, null, outputTypes);
				inst.setPropertyNamed("OutDataTypeMode", t);
				return inst;
			}
			t = block.findValueST("OutDataType",true);
			List<String> outputTypes = new ArrayList<String>();
			outputTypes.add(t);
			List<String> outputNames = new ArrayList<String>();
			outputNames.add("cst");
			GMInstance inst = instanciate(block, model, blockType, name, in,null, outputNames, null,outputTypes);
			inst.setPropertyNamed("OutDataType", t);
			return inst;
						
		} else if (blockType.equals("Logic")) {
			String t = block.findValueST("OutDataTypeMode",true);
			boolean ok = !GMUtil.isTypedDummy(t);
			if (ok) {
				List<String> outputTypes = new ArrayList<String>();
				outputTypes.add(t);
				List<String> outputNames = new ArrayList<String>();
				outputNames.add("y");
				GMInstance inst = instanciate(block, model, blockType, name, in,null, outputNames, null, outputTypes);
				inst.setPropertyNamed( "OutDataTypeMode", t);
				inst.setPropertyNamed("Operator", block.findValueST( "Operator", true));
				return inst;
			}
			t = block.findValueST("LogicDataType",true);
			List<String> outputTypes = new ArrayList<String>();
			outputTypes.add(t);
			List<String> outputNames = new ArrayList<String>();
			outputNames.add("y");
			GMInstance inst = instanciate(block, model, blockType, name, in,null, outputNames, null,outputTypes);
			inst.setPropertyNamed("OutDataType", t);
			inst.setPropertyNamed("Operator", block.findValueST( "Operator", true));
			return inst;
		} else if (blockType.equals("RelationalOperator")){
			String t = block.findValueST("LogicOutDataTypeMode",true);
			boolean ok = !GMUtil.isTypedDummy(t);
			if (ok) {
				List<String> outputTypes = new ArrayList<String>();
				outputTypes.add(t);
				List<String> outputNames = new ArrayList<String>();
				outputNames.add("y");
				GMInstance inst = instanciate(block, model, blockType, name, in,null, outputNames, null, outputTypes);
				inst.setPropertyNamed( "LogicOutDataTypeMode", t);
				inst.setPropertyNamed("Operator", block.findValueST( "Operator", true));
				return inst;
			}
			t = block.findValueST("LogicDataType",true);
			List<String> outputTypes = new ArrayList<String>();
			outputTypes.add(t);
			List<String> outputNames = new ArrayList<String>();
			outputNames.add("y");
			GMInstance inst = instanciate(block, model, blockType, name, in,null, outputNames, null,outputTypes);
			inst.setPropertyNamed("LogicDataType", t);
			inst.setPropertyNamed("Operator", block.findValueST( "Operator", true));
			return inst;
		} else if (! blockType.equals("SubSystem")) {
			return instanciate(block, model, blockType, name, in, null, null, null, null);
		} else {
			// The nested system is converted first by createSubSystem. Its Inport and Outport
			// blocks are then scanned, in the order their Block entries appear, to name and type
			// the subsystem instance's ports. The j-th Inport found becomes input port j.
			GMInstance sub = createSubSystem(model, block, name);
			setPropertyForModelInstance(sub, block);
			SimulinkContext sys = block.findSubContextNamed("System");
			List<SimulinkContext> res2 = sys.findAllSubContextNamed("Block");
			List<String> inputNames = new ArrayList<String>();
			List<String> inputTypes = new ArrayList<String>();
			List<String> outputNames = new ArrayList<String>();
			List<String> outputTypes = new ArrayList<String>();
			for (SimulinkContext block2 : res2) {
				String blockType2 = block2.findValueST("BlockType", false);
				String t;
				String name2 = block2.findValueST("Name", false);
				// For a Stateflow mask, the type comes from the chart data entry whose name equals
				// the port block's Name. That is the entry's dataType, unless the block's DataType
				// reads "Inherit: Same as Simulink", in which case that DataType string is kept.
				// With no matching entry, t stays null.
				if (maskType!=null && maskType.equals("Stateflow")) {
					SimulinkContext sf = block2.getStateflowContext();
					List<SimulinkContext> datas = sf.findAllSubContextNamed("data");
					t=null;
					for (SimulinkContext data : datas) {
						String t1=data.findValueST("dataType",false);
						String name3 = data.findValueST("name",false);
						if(name3.equals(name2)) {
						t = block2.findValueST("DataType",true);
						if (t != null && t.equals("Inherit: Same as Simulink")) {
							if (t!=null && t.equals("Specify via dialog")) {
								t = block2.findValueST("OutDataType",true);
							}
						} else {
							t=t1;
						}
						}
					}
				} else {
					t = block2.findValueST("DataType",true);
					if (t!=null && t.equals("Specify via dialog")) {
						t = block2.findValueST("OutDataType",true);
					}
				}
				if (blockType2.equals("Inport")) {
					inputNames.add(name2);
					inputTypes.add(t);
				}
				if (blockType2.equals("Outport")) {
					outputNames.add(name2);
					outputTypes.add(t);
				}
			}
			// The counts in "in" must not exceed the number of collected names, because
			// createPorts indexes the name and type lists by port number.
			createPorts(in, sub, inputNames, outputNames, inputTypes, outputTypes);
			return sub;
		}
	}

	/**
	 * Creates the instance and a fresh model named after the block type whose single instance it
	 * is.
	 */
	private GMInstance instanciate(SimulinkContext block, GMModel model, 
			String blockType, String name, List<Integer> in,
			List<String> inputNames, List<String> outputNames, List<String> inputTypes, List<String> outputTypes
			) {
		GMInstance inst;
		inst = basicIntanciate(model, block, blockType, name);
		GMModel mod = GpmodellerFactory.eINSTANCE.createGMModel();
		backwardRef(block, mod);
		mod.setTopModel(model);
		mod.setName(blockType);
		// Properties are set before createPorts, which reads the four-value position and the
		// "Orientation" property written here.
		setPropertyForModelInstance(inst, block);
		inst.setGmmodel(mod);
		mod.setUniqInstance(inst);
		createPorts(in, inst, inputNames, outputNames, inputTypes, outputTypes);
		return inst;
	}

	/**
	 * Copies the system's Location, ScreenColor and ZoomFactor into model properties. Location
	 * must hold at least four integers; for example [10,20,500,400] is stored as the text
	 * "[10,20,500,400]". The two colour and zoom properties are added even when their values are
	 * null.
	 */
	private void setPropertyForModel(GMModel sub, SimulinkContext block) {
		List<Integer> position = block.findValueListInt("Location");
		String bg = block.findValueST("ScreenColor", true);
		String zoom = block.findValueST("ZoomFactor", true);
		GMProperty prop = GpmodellerFactory.eINSTANCE.createGMProperty();
		prop.setName("Location");
		prop.setValue("[" + position.get(0) + "," + position.get(1) + "," + position.get(2) + "," + position.get(3) + "]");
		sub.getProperties().add(prop);
		GMProperty prop1 = GpmodellerFactory.eINSTANCE.createGMProperty();
		prop1.setName("ScreenColor");
		prop1.setValue(bg);
		sub.getProperties().add(prop1);
		GMProperty prop2 = GpmodellerFactory.eINSTANCE.createGMProperty();
		prop2.setName("ZoomFactor");
		prop2.setValue(zoom);
		sub.getProperties().add(prop2);
	}

	/**
	 * Appends the block's Position integers, as floats, to the instance's position list, then
	 * copies display and block parameters as string properties. A Position list must be present,
	 * since it is iterated without a null check.
	 */
	private void setPropertyForModelInstance(GMInstance sub, SimulinkContext block) {
		List<Float> p = sub.getPosition();
		List<Integer> position = block.findValueListInt("Position");
		List<Float> floatingPosition = new ArrayList<Float>();
		for (Integer i : position) {
			floatingPosition.add((float) i);
		}
		p.addAll(floatingPosition);
		// A two-value position (a point) is duplicated into four values so createPorts can read
		// left, top, right and bottom; for example [100,50] becomes [100,50,100,50], a box of zero
		// size.
		if(p.size()==2) {
			p.addAll(floatingPosition);
		}
		String bg = block.findValueST("BackgroundColor", true);
		String fg = block.findValueST("ForegroundColor", true);
		String shadow = block.findValueST("DropShadow", true);
		String align = block.findValueST("HorizontalAlignment", true);
		String fontname = block.findValueST("FontName", true);
		int fontsize = block.findValueInt("FontSize", true);
		String fontweight = block.findValueST("FontWeight", true);
		String fontangle = block.findValueST("FontAngle", true);
		String orient = block.findValueST("Orientation", true);
		String  portnumber = block.findValueST("Port", true);
		String  value = block.findValueST("Value", true);
		String  Gain = block.findValueST("Gain", true);
		String  Inputs = block.findValueST("Inputs", true);
		String  GotoTag = block.findValueST("GotoTag", true);
		String  OutputSignals = block.findValueST("OutputSignals", true);
		SimulinkContext Port = block.findSubContextNamed("Port");
		String  IconDisplay = block.findValueST("IconDisplay", true);
		String  show = block.findValueST("ShowName", true);
		String  NamePlacement = block.findValueST("NamePlacement", true);
		
		// Colours, font name, size, weight and angle are always written; the remaining properties
		// are written only when the block defines them.
		sub.setPropertyNamed("BackgroundColor", bg);
		sub.setPropertyNamed("ForegroundColor", fg);
		if (shadow != null) {
			sub.setPropertyNamed("DropShadow", shadow);
		}
		if (align != null) {
			sub.setPropertyNamed("HorizontalAlignment", align);
		}
		sub.setPropertyNamed("FontName", fontname);
		sub.setPropertyNamed("FontSize", Integer.toString(fontsize));
		sub.setPropertyNamed("FontWeight", fontweight);
		sub.setPropertyNamed("FontAngle", fontangle);
		if (orient != null) {
			sub.setPropertyNamed("Orientation", orient);
		}
		if(portnumber!=null) {
			sub.setPropertyNamed("Port", portnumber);
		}
		if(value!=null) {
			sub.setPropertyNamed("Value", value);
		}
		if(Gain!=null) {
			sub.setPropertyNamed("Gain", Gain);
		}
		if(Inputs!=null) {
			sub.setPropertyNamed("Inputs", Inputs);
		}
		if(GotoTag!=null) {
			sub.setPropertyNamed("GotoTag", GotoTag);
		}
		if(OutputSignals!=null) {
			sub.setPropertyNamed("OutputSignals", OutputSignals);
		}
		// PropagatedSignals is read from a nested Port context rather than from the block itself.
		if(Port!=null) {
			String PropagatedSignals = Port.findValueST("PropagatedSignals",false);
			if(PropagatedSignals!=null) {
				sub.setPropertyNamed("PropagatedSignals", PropagatedSignals);
			}
		}
		if(IconDisplay!=null) {
			sub.setPropertyNamed("IconDisplay", IconDisplay);
		}
		if(show!=null) {
			sub.setPropertyNamed("ShowName", show);
		}
		if(NamePlacement!=null) {
			sub.setPropertyNamed("NamePlacement", NamePlacement);
		}
	}

	/**
	 * Each entry of "in" is a port count. Entry 1 makes IN ports, entry 2 OUT ports, and any later
	 * entry OTHER ports named x0, x1... Every port becomes a GMPort in the instance's own model
	 * plus a GMInstancePort on the instance carrying the same name and direction, and an (x, y)
	 * position.
	 */
	private void createPorts(List<Integer> in, GMInstance sub,
			List<String> inputNames, List<String> outputNames,
			List<String> inputTypes, List<String> outputTypes) {
		int k = 0;
		// The position is read as [left, top, right, bottom], so it must already hold four values
		// (see setPropertyForModelInstance).
		Float x1 = sub.getPosition().get(0);
		Float x2 = sub.getPosition().get(2);
		Float y1 = sub.getPosition().get(1);
		Float y2 = sub.getPosition().get(3);
		Float h = y2 - y1;
		Float w = x2 - x1;
		for (Integer i : in) {
			k++;
			if (i > 0) {
				for (int j = 0; j < i; j++) {
					GMModel subModel = sub.getGmmodel();
					GMPort p = GpmodellerFactory.eINSTANCE.createGMPort();
					if (k == 1) {
						if (inputNames == null) {
							p.setName("u" + j);
						} else {
							p.setName(inputNames.get(j));
							p.setType(inputTypes.get(j));
						}
						p.setDirection(Direction.IN);
					} else if (k == 2) {
						if (outputNames == null) {
							p.setName("y" + j);
						} else {
							p.setName(outputNames.get(j));
							p.setType(outputTypes.get(j));
						}
						p.setDirection(Direction.OUT);
					} else {
						p.setName("x" + j);
						p.setDirection(Direction.OTHER);
					}
					p.setGmmodel(subModel);
					subModel.getPorts().add(p);
					GMInstancePort ip = GpmodellerFactory.eINSTANCE.createGMInstancePort();
					ip.setGmport(p);
					ip.setInstance(sub);
					sub.getPorts().add(ip);
					ip.setName(p.getName());
					ip.setDirection(p.getDirection());
					int deb1, deb2, fin1, fin2;
					float x, y;
					String orientation = sub.getPropertyNamed("Orientation");
					// Spread the ports evenly along the block edge, snapped to a 5-unit grid
					int a1 = 5*((int)(h+2*i)/(5*i));
					int a2 = 5*((int)(w+2*i)/(5*i));
					// Worked example: height 60 with two ports gives a1 = 5*((60+4)/10) = 30 and
					// bb1 = (60-30)/2 = 15. With top 100 and bottom 160, b1 = 260 - 5*(145/5) =
					// 115, so the ports land at y = 115 and 145, centred on the edge.
					int bb1  =(int) (h - (a1 *((int) (i-1))))/2;
					int bb2  =(int) (w - (a2 *((int) (i-1))))/2;
					deb1  = (int) y1.intValue();
					deb2  = (int) x1.intValue();
					fin1  = (int) y2.intValue();
					fin2  = (int) x2.intValue();
					int b1  = deb1+ fin1 - (5*((fin1-bb1)/5));
					int b2  = deb2+ fin2 - (5*((fin2-bb2)/5));
					// Ports from the third count entry onward are forced into the final branch.
					// Their OTHER direction is not IN, so they sit on the top edge (y1), spread
					// along the width.
					if (k > 2) {
						orientation = "down";
					}
					// Default and "right" orientation put inputs on the left edge and outputs on
					// the right. Only this branch snaps y through grid5.
					if (orientation == null || orientation.equals("right")) {
						y = grid5((float) (b1+ (float) a1 *j));
						if (p.getDirection().equals(Direction.IN)) {
							x = x1;
						} else {
							x = x2;
						}
					} else if (orientation.equals("left")) {
						y = (float) (b1 + (float) a1 *j);
						if (p.getDirection().equals(Direction.IN)) {
							x = x2;
						} else {
							x = x1;
						}
					} else if (orientation.equals("up")) {
						x = (float) (b2 + (float) a2 *j);
						if (p.getDirection().equals(Direction.IN)) {
							y = y1;
						} else {
							y = y2;
						}
					} else {
						x = (float) (b2 + (float) a2 *j);
						if (p.getDirection().equals(Direction.IN)) {
							y = y2;
						} else {
							y = y1;
						}
					}
					ip.getPosition().add(Float.valueOf(x));
					ip.getPosition().add(Float.valueOf(y));
				}
			}
		}
	}

	/**
	 * Adds 2.5, divides by 5 and truncates, which rounds non-negative values to the nearest
	 * multiple of 5 (117 gives 115, 118 gives 120). Truncation goes toward zero, so negative
	 * values move toward zero.
	 */
	private float grid5(double d) {
		return ((int) ((d + 2.5) / 5)) * 5;
	}

	/**
	 * Supplies [inputs, outputs] for blocks whose context has no Ports list; for example Clock
	 * gives [0, 1] and Switch gives [3, 1].
	 */
	private List<Integer> getPredefinedPorts(String blockType, SimulinkContext block) {
		List<Integer> res = new ArrayList<Integer>();
		if (blockType.equals("Abs")) {
			res.add(1);
			res.add(1);
			return res;
		} else if (blockType.equals("Backlash")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Clock")) {
			res.add(0);
			res.add(1);
			return res;
		} else 	if (blockType.equals("CombinatorialLogic")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Constant")) {
			res.add(0);
			res.add(1);
			return res;
		} else 	if (blockType.equals("DataStoreMemory")) {
			res.add(0);
			res.add(0);
			return res;
		} else 	if (blockType.equals("DataStoreRead")) {
			res.add(0);
			res.add(1);
			return res;
		} else 	if (blockType.equals("DataStoreWrite")) {
			res.add(1);
			res.add(0);
			return res;
		} else 	if (blockType.equals("DataTypeConversion")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("DeadZone")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("DiscreteIntegrator")) {
			res.add(3);
			res.add(2);
			return res;
		} else 	if (blockType.equals("DiscreteTransferFcn")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("DiscreteStateSpace")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("DiscreteStateSpace")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Display")) {
			res.add(1);
			res.add(0);
			return res;
		} else 	if (blockType.equals("ElementaryMath")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("From")) {
			res.add(0);
			res.add(1);
			return res;
		} else 	if (blockType.equals("FromFile")) {
			res.add(0);
			res.add(1);
			return res;
		} else 	if (blockType.equals("FromWorkspace")) {
			res.add(0);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Gain")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Goto")) {
			res.add(1);
			res.add(0);
			return res;
		} else 	if (blockType.equals("Ground")) {
			res.add(0);
			res.add(1);
			return res;
		} else 	if (blockType.equals("InitialCondition")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Inport")) {
			res.add(0);
			res.add(1);
			return res;
		}else 	if (blockType.equals("Logic")) {
			// For Logic, MinMax, MultiPortSwitch, Mux, Product and Sum, the input count is read
			// from the block's Inputs value instead of being fixed.
			res.add(block.findValueInt("Inputs"));
			res.add(1);
			return res;
		}  else 	if (blockType.equals("Lookup")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Lookup2D")) {
			res.add(2);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Lookup Table (2-D)")) {
			res.add(2);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Math")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("Memory")) {
			res.add(1);
			res.add(1);
			return res;
		} else 	if (blockType.equals("MinMax")) {
			res.add(block.findValueInt("Inputs"));
			res.add(1);
			return res;
		} else 	if (blockType.equals("MultiPortSwitch")) {
			res.add(block.findValueInt("Inputs"));
			res.add(1);
			return res;
		} else 	if (blockType.equals("Mux")) {
			res.add(block.findValueInt("Inputs"));
			res.add(1);
			return res;
		} else 	if (blockType.equals("Outport")) {
			res.add(1);
			res.add(0);
			return res;
		}else 	if (blockType.equals("Product")) {
			res.add(block.findValueInt("Inputs"));
			res.add(1);
			return res;
		}else 	if (blockType.equals("Quantizer")) {
			res.add(1);
			res.add(1);
			return res;
		}else 	if (blockType.equals("RandomNumber")) {
			res.add(0);
			res.add(1);
			return res;
		}else 	if (blockType.equals("RateLimiter")) {
			res.add(1);
			res.add(1);
			return res;
		}else 	if (blockType.equals("RelationalOperator")) {
			res.add(2);
			res.add(1);
			return res;
		}else 	if (blockType.equals("Relay")) {
			res.add(1);
			res.add(1);
			return res;
		}else 	if (blockType.equals("Rounding")) {
			res.add(1);
			res.add(1);
			return res;
		}else 	if (blockType.equals("Saturate")) {
			res.add(1);
			res.add(1);
			return res;
		}else 	if (blockType.equals("Scope")) {
			res.add(1);
			res.add(0);
			return res;
		}else 	if (blockType.equals("Selector")) {
			res.add(1);
			res.add(1);
			return res;
		}else 	if (blockType.equals("SignalGenerator")) {
			res.add(0);
			res.add(1);
			return res;
		}else 	if (blockType.equals("Signum")) {
			res.add(1);
			res.add(1);
			return res;
		}else 	if (blockType.equals("Sin")) {
			res.add(0);
			res.add(1);
			return res;
		}
		else 	if (blockType.equals("Step")) {
			res.add(0);
			res.add(1);
			return res;
		}else 	if (blockType.equals("Sum")) {
			res.add(block.findValueInt("Inputs"));
			res.add(1);
			return res;
		}else 	if (blockType.equals("Switch")) {
			res.add(3);
			res.add(1);
			return res;
		}else 	if (blockType.equals("Terminator")) {
			res.add(1);
			res.add(0);
			return res;
		}else 	if (blockType.equals("ToFile")) {
			res.add(1);
			res.add(0);
			return res;
		}else 	if (blockType.equals("ToWorkspace")) {
			res.add(1);
			res.add(0);
			return res;
		}else 	if (blockType.equals("TriggerPort")) {
			res.add(0);
			res.add(0);
			return res;
		}else 	if (blockType.equals("Trigonometry")) {
			res.add(1);
			res.add(1);
			return res;
		}else 	if (blockType.equals("UniformRandomNumber")) {
			res.add(0);
			res.add(1);
			return res;
		}else 	if (blockType.equals("UnitDelay")) {
			res.add(1);
			res.add(1);
			return res;
		}else 	if (blockType.equals("VariableTransportDelay")) {
			res.add(2);
			res.add(1);
			return res;
		}else 	if (blockType.equals("ZeroOrderHold")) {
			res.add(1);
			res.add(1);
			return res;
		}
		// Any block type not listed falls back to one input and one output.
		res.add(1);
		res.add(1);
		return res;
	}


	/**
	 * Creates an instance named name, records its origin (null for annotations), and registers it
	 * in model's instance list with model as father.
	 */
	private GMInstance basicIntanciate(GMModel model, SimulinkContext block,
			String blockType, String name) {
		GMInstance inst;
		inst = GpmodellerFactory.eINSTANCE.createGMInstance();
		backwardRef(block, inst);
		inst.setName(name);
		inst.setFatherModel(model);
		model.getInstances().add(inst);
		return inst;
	}

	/**
	 * The instance is created and registered in the parent model before the nested System is
	 * converted. The nested model gets the parent as its top model and is marked with the property
	 * _isSubSystem = "true".
	 */
	private GMInstance createSubSystem(GMModel model, SimulinkContext block, String name) {
		GMInstance inst = basicIntanciate(model, block, name, name);
		SimulinkContext system = block.findSubContextNamed("System");
		GMModel subModel = toSimulinkModel(system, model);
		inst.setGmmodel(subModel);
		subModel.setUniqInstance(inst);
		GMProperty prop1 = GpmodellerFactory.eINSTANCE.createGMProperty();
		prop1.setName("_isSubSystem");
		prop1.setValue("true");
		subModel.getProperties().add(prop1);
		return inst;
	}

	/**
	 * Records the Simulink context a GM object was built from; every model and instance created
	 * here passes through this call.
	 */
	public void backwardRef(SimulinkContext block, GMObject gmObj) {
		gmObj.setMdlOrigin(block);	
	}
	
}
