package com.lorbezo.ab.simulink21.diagram;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GpmodellerFactory;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.geensys.swt.actions.Action;
import com.geensys.swt.diagrams.Diagram;
import com.geensys.swt.diagrams.DiagramController;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.diagrams.EditingContext;
import com.geensys.swt.diagrams.Element;
import com.geensys.swt.geometry.Manhattan;
import com.geensys.swt.graphics.GC;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 *
 * Manage a diagram that is the graphical representation of a model
 */
public class GMModelDiagram extends Diagram {

	public static final float UnitsPerInch = 100F;
	
	/**
	 * The model of the diagram
	 */
	protected GMModel model;
	
	/**
	 * Contain the element that represents the borders of the model
	 */
	private GMModelElement modelElement; 

	public GMModelDiagram(GMModel model) {
		setModel(model);
	}

	public void setModel(GMModel aModel) {
		model = aModel;
	}

	@Override
	public GMModel getModel() {
		return model;
	}

	@Override
	public List<Action> getActions(EditingContext context) {
		return new ArrayList<Action>();
	}

	/**
	 * Uses the model's ScreenColor property as the background when it is present, and the paper
	 * color otherwise.
	 */
	public void resetGc(GC gc, DisplayingContext context) {
		gc.setForeground(context.getResources().drawColor);
		String prop = model.getPropertyNamed("ScreenColor");
		if(prop != null) {
			RGB color = GMUtil.getColorFromString(prop);
			Color screenColor = new Color(context.getResources().device, color);
			gc.setBackground(screenColor);
		}
		else 
			gc.setBackground(context.getResources().paperColor);
		gc.setLineWidth(1);
	}

	public static float[] list2array(final List<Float> list) {
		int s = list.size();
		// An empty list gives null, not an empty array. Callers read null as "nothing stored" and
		// fall back to defaults.
		if (s == 0) return null;

		float[] arr = new float[s];
		int i=0;
		for (float f : list)
			arr[i++] = f;

		return arr;
	}

	void array2list(float[] arr, List<Float> list) {
		// A null array leaves the list untouched. Otherwise the list contents are replaced.
		if (arr == null) 
			return;
		list.clear();
		for (float f : arr) {
			list.add(f);
		}
	}

	public GMLink creatLinkBetweenPorts(PortElement srcel, PortElement destel, EditingContext context) {
		GMInstancePort src = srcel.getModel();
		GMInstancePort dest = destel.getModel();
		GMLink link = GpmodellerFactory.eINSTANCE.createGMLink();
		link.setSrcPort(src);
		link.setDestPort(dest);
		// The link joins the model before its element exists. adjustLink below also needs the
		// element added to the diagram first, because it looks it up.
		model.getLinks().add(link);

		float[] p1 = srcel.connectionPointOffset(this);
		float[] p2 = destel.connectionPointOffset(this);

		// A path already stored on the link wins over a freshly routed one.
		float[] polyline = list2array(link.getPath());
		if (polyline == null)
			polyline =  Manhattan.route(p1, srcel.getDirection(), 5, p2, destel.getDirection(), 10);
		context.applyGrid(polyline);

		GMLinkElement connection = new GMLinkElement(link, polyline);
		this.addElement(connection);
		
		adjustLink(context, link);
		
		return link;
	}
	
	/**
	 * Here, we must create an link between OUT port of first and IN port of second instance
	 * @param ie1
	 * @param ie2
	 * @param context
	 * @return the new link. If the operation has failed, then null is returned
	 */
	public GMLink creatLinkBetweenInstances(GMInstanceElement ie1, GMInstanceElement ie2, DiagramController context) {

		GMInstancePort gmip1 = ie1.getModel().getFreePort(false);
		GMInstancePort gmip2 = ie2.getModel().getFreePort(true);

		PortElement ip1 = (PortElement) context.getDiagram().findElement(PortElement.class, gmip1);
		PortElement ip2 = (PortElement) context.getDiagram().findElement(PortElement.class, gmip2);

		// Returns null when either port has no element in this diagram.
		if (ip1 == null || ip2 == null)
			return null; 
		return creatLinkBetweenPorts(ip1, ip2, context);
	}

	public GMLink createBranch(GMLinkElement lkElt, ArrayList<Float> startPoly, float[] point, boolean b, PortElement elt, EditingContext context) {
		
		// The branch has the same source port as the link it splits from.
		GMInstancePort src = lkElt.getModel().getSrcPort();
		GMInstancePort dest = elt.getModel();
		GMLink link = GpmodellerFactory.eINSTANCE.createGMLink();
		link.setSrcPort(src);
		link.setDestPort(dest);
		model.getLinks().add(link);

		elt.connectionPointOffset(this);

		float[] pathPolyline = list2array(link.getPath());
		float[] polyline = null;
		
		// startPoly is used only when the new link has no stored path.
		if (pathPolyline == null)
		{
			polyline = list2array(startPoly);
			context.applyGrid(polyline);
		}
		GMLinkElement connection = new GMLinkElement(link, polyline);
		this.addElement(connection);
		
		adjustLink(context, link);

		return link;
	}

	@Override
	public void build() {
		// Elements are rebuilt from scratch, but findOldElement reuses cached ones so edited
		// geometry survives a rebuild.
		this.clearElements();
		int x = 300;
		int y = 200;

		modelElement = new GMModelElement(model, new float[] { 100F, 100F, 1200F, 1000F } );

		for (GMInstance inst : model.getInstances()) {

			// See if specific display object has been cached
			GMInstanceElement child = (GMInstanceElement) findOldElement(GMInstanceElement.class, inst);
			
			if(child == null) {
				// If nothing cached, create a new one with default values
				float[] rect = list2array(inst.getPosition());
				if (rect == null)
					rect = new float[] { x, y, x + 10, y + 10 };
				child = new GMInstanceElement(inst, rect);
			}
			addElement(child);

			// Port list
			int yp = y + 20;
			for (GMInstancePort port : inst.getPorts()) {

				// See if specific display object has been cached
				PortElement childPort = (PortElement) findOldElement(PortElement.class, port);
				
				if(childPort == null) {
					// If nothing cached, create a new one with default values
					float[] pos = list2array(port.getPosition());
					if (pos == null)
						pos = new float[] { x, yp };
					childPort = new PortElement(port, pos);
				}
				addElement(childPort);
				childPort.setBox(child);
				yp += 40;
			}
			x += 50;
			y += 50;
		}

		// Create a connection for every link in model
		for (GMLink link : model.getLinks()) {

			GMInstancePort src = link.getSrcPort();
			GMInstancePort dst = link.getDestPort();
			PortElement srcel = (PortElement) findElement(PortElement.class, src);
			PortElement dstel = (PortElement) findElement(PortElement.class, dst);

			// A link missing either port gets no element.
			if(src == null || dst == null) 
				continue;
			
			GMLinkElement connection = (GMLinkElement) findOldElement(GMLinkElement.class, link);

			float[] p1 = srcel.point;
			float[] p2 = dstel.point;

			if(connection == null) {
				// If nothing cached, create a new one with default values
				float[] polyline = list2array(link.getPath());
				if (polyline == null)
					polyline = Manhattan.route(p1, 0, 0, p2, 0, 0);
				connection = new GMLinkElement(link, polyline);
			}
			addElement(connection);
		}
	}

	/**
	 * Re-pins every link to its ports, for example after instances have moved.
	 */
	public void adjustConnections(EditingContext context) {
		for(GMLink link : model.getLinks())
			adjustLink(context, link);
	}

	/**
	 * Rebuild the graphical support of the link
	 * @param context
	 * @param link
	 */
	public void adjustLink(EditingContext context, GMLink link) {
		
		// All three elements must exist in this diagram, or the calls below throw.
		PortElement p1 = (PortElement) this.findElement(PortElement.class, link.getSrcPort());
		PortElement p2 = (PortElement) this.findElement(PortElement.class, link.getDestPort());
		GMLinkElement linkel = (GMLinkElement) findElement(GMLinkElement.class, link);

		context.invalidate(linkel);
		Manhattan.movePointTo(linkel.polyline, p1.connectionPoint(this), 0);
		Manhattan.movePointTo(linkel.polyline, p2.connectionPoint(this), linkel.polyline.length/2 - 1);
		
		context.invalidate(linkel);

		// The re-pinned polyline is written back to the link's path.
		linkel.updateModelGeometry(context);
	}

	/**
	 * Return true if the port is connected to something else
	 * @param iport
	 */
	boolean hasLink(GMInstancePort iport) {
		if (findLink(iport) != null)
			return true;
		return false;
	}

	public GMLink findLink(final GMInstancePort iport) {
		// Ports are compared by identity. The first link touching the port at either end is
		// returned.
		for (GMLink link : model.getLinks()) {
			if (link.getSrcPort() == iport)
				return link;
			if (link.getDestPort() == iport)
				return link;
		}
		return null;
	}

	/**
	 * Update all elements that were touched
	 * @param context
	 */
	void updateModelGeometry(EditingContext context) {
		Set<Element> touchedElements  = context.getTouchedElements();
		// Every touched element must be a GMEditElement, or the cast throws.
		for(Element elt : touchedElements) {
			((GMEditElement) elt).updateModelGeometry(context);
		}
	}
}
