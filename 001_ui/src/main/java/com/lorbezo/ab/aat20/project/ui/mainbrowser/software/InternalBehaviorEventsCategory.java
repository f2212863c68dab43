/*
 * Provides the "Events" folder node under an internal behavior in a tree browser, and
 * dialog-driven creators for seven kinds of RTE event. getChildren lists the behavior's events
 * whose start runnable is unset or an unresolved proxy. Each create method builds a detached event
 * from the factory and opens a dialog of linked choice fields, where picking a runnable (and a
 * port) recomputes the next list. It then copies the selections into the event, computes
 * identifiers, attaches the event to the behavior and shows it in the view. The dynamic lists hide
 * sources already used by an event of the same kind for the same runnable. If openDialog throws,
 * the method stops before attaching, so the behavior is left unchanged.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.internalbehavior.RunnableEntity;
import autosar20.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar20.swcomponent.internalbehavior.rteevents.AsynchronousServerCallReturnsEvent;
import autosar20.swcomponent.internalbehavior.rteevents.DataReceiveErrorEvent;
import autosar20.swcomponent.internalbehavior.rteevents.DataReceivedEvent;
import autosar20.swcomponent.internalbehavior.rteevents.DataSendCompletedEvent;
import autosar20.swcomponent.internalbehavior.rteevents.ModeSwitchEvent;
import autosar20.swcomponent.internalbehavior.rteevents.OperationInvokedEvent;
import autosar20.swcomponent.internalbehavior.rteevents.RTEEvent;
import autosar20.swcomponent.internalbehavior.rteevents.RteeventsFactory;
import autosar20.swcomponent.internalbehavior.rteevents.TimingEvent;
import autosar20.swcomponent.internalbehavior.rteevents.instanceref.DataReceiveErrorEventData;
import autosar20.swcomponent.internalbehavior.rteevents.instanceref.DataReceivedEventData;
import autosar20.swcomponent.internalbehavior.rteevents.instanceref.InstancerefFactory;
import autosar20.swcomponent.internalbehavior.rteevents.instanceref.OperationInvokedEventOperation;
import autosar20.swcomponent.internalbehavior.servercall.AsynchronousServerCallPoint;
import autosar20.swcomponent.portinterface.ClientServerInterface;
import autosar20.swcomponent.portinterface.DataElementPrototype;
import autosar20.swcomponent.portinterface.OperationPrototype;
import autosar20.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.DialogUtils;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.ab.treeviewer.AbstractDialogTreeItem;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * The Tree annotation places this category under the item whose ID is given as parent, with a
 * priority of 300 passed to the tree framework.
 */
@Tree(parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorItem",priority=300)
public class InternalBehaviorEventsCategory extends AbstractItem
{

	/**
	 * Identifier of this category, in the same dotted form used by the parent reference in the
	 * annotation.
	 */
	public static final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorEventsCategory";

	public InternalBehaviorEventsCategory()
	{
		super();
		
	}

	/**
	 * Returns the events of the internal behavior that are not bound to a resolved runnable.
	 */
	@Override
	public Collection<?> getChildren(final Object internalBehaviorObject){
		// The cast assumes the tree passes an InternalBehavior here; any other object raises
		// ClassCastException.
		InternalBehavior internalBehavior = (InternalBehavior)internalBehaviorObject;
		List<RTEEvent> ret=new ArrayList<RTEEvent>();
		for(RTEEvent ev:internalBehavior.getEvents()){
			// An event is kept when startOnEvent is null or is an EMF proxy that has not been
			// resolved. Example: E1 with no runnable, E2 on a loaded runnable R and E3 on a proxy
			// give [E1, E3].
			if (ev.getStartOnEvent()!=null&&!ev.getStartOnEvent().eIsProxy())continue;
			ret.add(ev);
		}
		return ret;
	}

	@Override
	public List<IAction> getActions(Object internalBehaviorObject){
		// A new empty list is returned on every call, so this category adds no actions of its own.
		return new ArrayList<IAction>();
	}

	/**
	 * Asks for a name, a runnable and one of that runnable's asynchronous server call points, then
	 * creates the returns event. If openDialog throws OperationCanceledException, nothing after it
	 * runs and the event is never attached.
	 */
	public void createAsynchronousServerCallReturnsEvent(final InternalBehavior currentInternalBehavior) throws OperationCanceledException{


		// The event is created before the dialog because the short-name composite field is bound
		// to it. It stays detached until setInternalBehavior near the end.
		AsynchronousServerCallReturnsEvent newAsynchronousServerCallReturnsEvent=RteeventsFactory.eINSTANCE.createAsynchronousServerCallReturnsEvent();

		TextField fShortName=UiUtil.createShortNameTextField(currentInternalBehavior);
		// The composite field ties the new event, the behavior and this item to the name text
		// field. Its value is the name applied after the dialog.
		ShortNameCompositeField shortNameAndPackageFields=
				new ShortNameCompositeField(newAsynchronousServerCallReturnsEvent,currentInternalBehavior,fShortName,this);



		// The runnable list starts with no selection (null) and holds all runnables of the
		// behavior.
		final ChoiceField<RunnableEntity> fRunnableentities=UiUtil.createChoiceField("Runnable entities",null,currentInternalBehavior.getRunnables());

		// The call-point range depends on the chosen runnable. refreshFor makes the field
		// recompute its range whenever the runnable field changes.
		final ChoiceField<AsynchronousServerCallPoint> fAvailableasyncservercallpoints=new AbstractDialogTreeItem.DynamicChoiceField<AsynchronousServerCallPoint>(this,"Available async.server call points"){
			@Override
			protected List<AsynchronousServerCallPoint> getDynamicValueRange(){

				List<AsynchronousServerCallPoint> ret=new ArrayList<AsynchronousServerCallPoint>();

				RunnableEntity runnable=fRunnableentities.getValue();
				// With no runnable chosen the range is empty, so a call point can only be picked
				// after a runnable.
				if(runnable==null)return ret;

				List<AsynchronousServerCallPoint> tmp=new ArrayList<AsynchronousServerCallPoint>();
				// Collects the call points already used as source by a returns event started on
				// the same runnable, so the dialog never offers one of them again for that
				// runnable.
				for(AsynchronousServerCallReturnsEvent t:filter(currentInternalBehavior.getEvents(),AsynchronousServerCallReturnsEvent.class)){
					if(t.getStartOnEvent()==runnable){
						tmp.add(t.getEventSource());
					}
				}

				// Only the runnable's server call points that are asynchronous are candidates.
				// Example: runnable R has async points A and B, and an existing event on R has
				// source A, so the range is [B].
				for(AsynchronousServerCallPoint ascp:filter(runnable.getServerCallPoints(),AsynchronousServerCallPoint.class)){
					if(!tmp.contains(ascp)){
						ret.add(ascp);
					}
				}

				return ret;
			}
		}.refreshFor(fRunnableentities);


		openDialog(1,"Create Asynchronous Server Call Returns Event",new IField[]{
				shortNameAndPackageFields,
				fRunnableentities,
				fAvailableasyncservercallpoints
		});

		// The name comes from the composite field, and identifiers are computed while the event is
		// still detached.
		IdentifiableUtil20.setShortName(newAsynchronousServerCallReturnsEvent, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newAsynchronousServerCallReturnsEvent);

		newAsynchronousServerCallReturnsEvent.setStartOnEvent(fRunnableentities.getValue());
		// If the call-point list was empty, the stored source is whatever the field returns,
		// possibly null.
		newAsynchronousServerCallReturnsEvent.setEventSource(fAvailableasyncservercallpoints.getValue());


		// Attaching to the behavior comes last, after the name, runnable and source are all set.
		newAsynchronousServerCallReturnsEvent.setInternalBehavior(currentInternalBehavior);

		// Shows the new event in the view, wrapped as a one-element collection.
		showObjectsInView(Collections.singleton(newAsynchronousServerCallReturnsEvent));
	}


	/**
	 * Same flow as the asynchronous creator, but with the runnable's data send points and
	 * DataSendCompletedEvents.
	 */
	public void createDataSendCompletedEvent(final InternalBehavior currentInternalBehavior) throws OperationCanceledException{


		DataSendCompletedEvent newDataSendCompletedEvent=RteeventsFactory.eINSTANCE.createDataSendCompletedEvent();

		TextField fShortName=UiUtil.createShortNameTextField(currentInternalBehavior);
		ShortNameCompositeField shortNameAndPackageFields=
				new ShortNameCompositeField(newDataSendCompletedEvent,currentInternalBehavior,fShortName,this);



		final ChoiceField<RunnableEntity> fRunnableentities=UiUtil.createChoiceField("Runnable entities",null,currentInternalBehavior.getRunnables());

		final ChoiceField<DataSendPoint> fAvailabledatasendpoints=new AbstractDialogTreeItem.DynamicChoiceField<DataSendPoint>(this,"Available data send points"){
			@Override
			protected List<DataSendPoint> getDynamicValueRange(){

				List<DataSendPoint> ret=new ArrayList<DataSendPoint>();

				RunnableEntity runnable=fRunnableentities.getValue();
				if(runnable==null)return ret;

				List<DataSendPoint> tmp=new ArrayList<DataSendPoint>();
				// Send points already used by a DataSendCompletedEvent on the same runnable are
				// collected for exclusion.
				for(DataSendCompletedEvent t:filter(currentInternalBehavior.getEvents(),DataSendCompletedEvent.class)){
					if(t.getStartOnEvent()==runnable){
						tmp.add(t.getEventSource());
					}
				}

				// Every data send point of the runnable is a candidate, with no type filter,
				// unless it was collected above.
				for(DataSendPoint t:runnable.getDataSendPoints()){
					if(!tmp.contains(t)){
						ret.add(t);
					}
				}

				return ret;
			}
		}.refreshFor(fRunnableentities);


		openDialog(1,"Create Data Send Completed Event",new IField[]{
				shortNameAndPackageFields,
				fRunnableentities,
				fAvailabledatasendpoints
		});

		IdentifiableUtil20.setShortName(newDataSendCompletedEvent, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newDataSendCompletedEvent);

		newDataSendCompletedEvent.setStartOnEvent(fRunnableentities.getValue());
		newDataSendCompletedEvent.setEventSource(fAvailabledatasendpoints.getValue());


		newDataSendCompletedEvent.setInternalBehavior(currentInternalBehavior);

		showObjectsInView(Collections.singleton(newDataSendCompletedEvent));
	}

	/**
	 * Asks for a runnable, a required sender-receiver port and a data element of that port's
	 * interface. It then creates a DataReceivedEvent whose data reference pairs the port and the
	 * element.
	 */
	public void createDataReceivedEvent(final InternalBehavior currentInternalBehavior) throws OperationCanceledException{


		DataReceivedEvent newDataReceivedEvent=RteeventsFactory.eINSTANCE.createDataReceivedEvent();

		TextField fShortName=UiUtil.createShortNameTextField(currentInternalBehavior);
		ShortNameCompositeField shortNameAndPackageFields=
				new ShortNameCompositeField(newDataReceivedEvent,currentInternalBehavior,fShortName,this);



		final ChoiceField<RunnableEntity> fRunnableentities=UiUtil.createChoiceField("Runnable entities",null,currentInternalBehavior.getRunnables());

		// The port list depends only on the component's ports, so it has no refreshFor.
		// getComponent() must not be null here.
		final ChoiceField<RPortPrototype> fRequiredports=new AbstractDialogTreeItem.DynamicChoiceField<RPortPrototype>(this,"required ports"){
			@Override
			protected List<RPortPrototype> getDynamicValueRange(){
				List<RPortPrototype> rports=new ArrayList<RPortPrototype>();
				for(RPortPrototype rpp:filter(currentInternalBehavior.getComponent().getPorts(),RPortPrototype.class)){
					// Only required ports whose interface is a SenderReceiverInterface are
					// offered, because data elements are read from that interface.
					if(rpp.getRequiredInterface()instanceof SenderReceiverInterface){
						rports.add(rpp);
					}
				}
				return rports;
			}
		};

		// The element list recomputes when either the runnable or the port changes.
		final ChoiceField<DataElementPrototype> fAvailabledataelements=new AbstractDialogTreeItem.DynamicChoiceField<DataElementPrototype>(this,"Available data elements"){
			@Override
			protected List<DataElementPrototype> getDynamicValueRange(){

				List<DataElementPrototype> ret=new ArrayList<DataElementPrototype>(0);

				RPortPrototype rp=fRequiredports.getValue();
				// Both a port and a runnable must be chosen; if either is missing the range is
				// empty.
				if(rp==null)return ret;

				RunnableEntity runnable=fRunnableentities.getValue();
				if(runnable==null)return ret;

				Set<DataElementPrototype> tmp=new HashSet<DataElementPrototype>();
				for(DataReceivedEvent t:filter(currentInternalBehavior.getEvents(),DataReceivedEvent.class)){
					// An element is excluded only when an existing DataReceivedEvent matches both
					// the port and the runnable. Events with no data are ignored. Example: port P
					// has elements x, y, z and runnable R already has an event for P.x, so R is
					// offered [y, z] and any other runnable all three.
					if(t.getData()!=null&&t.getData().getRPortPrototype()==rp&&t.getStartOnEvent()==runnable){
						//add single data element prototype
						tmp.add(t.getData().getDataElementPrototype());
					}

				}
				// When the cast yields null, the list stays empty.
				SenderReceiverInterface sri=cast(rp.getRequiredInterface(),SenderReceiverInterface.class);
				if(sri!=null){
					for(DataElementPrototype t:sri.getDataElements()){
						if(!tmp.contains(t)){
							ret.add(t);
						}
					}
					return ret;
				}
				return ret;
			}
		}.refreshFor(fRunnableentities).refreshFor(fRequiredports);






		openDialog(1,"Create Data Received Event",new IField[]{
				shortNameAndPackageFields,
				fRunnableentities,
				fRequiredports,
				fAvailabledataelements
		});

		IdentifiableUtil20.setShortName(newDataReceivedEvent, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newDataReceivedEvent);

		newDataReceivedEvent.setStartOnEvent(fRunnableentities.getValue());

		// A new instance-ref object links the chosen port and element. It is made only after the
		// dialog, so a cancelled dialog creates none.
		DataReceivedEventData tmp=InstancerefFactory.eINSTANCE.createDataReceivedEventData();
		tmp.setRPortPrototype(fRequiredports.getValue());
		tmp.setDataElementPrototype(fAvailabledataelements.getValue());

		newDataReceivedEvent.setData(tmp);
		newDataReceivedEvent.setInternalBehavior(currentInternalBehavior);
		showObjectsInView(Collections.singleton(newDataReceivedEvent));
	}

	/**
	 * Same as the data received creator, but it builds a DataReceiveErrorEvent.
	 */
	public void createReceivedErrorEvent(final InternalBehavior currentInternalBehavior) throws OperationCanceledException{


		DataReceiveErrorEvent newDataReceiveErrorEvent=RteeventsFactory.eINSTANCE.createDataReceiveErrorEvent();

		TextField fShortName=UiUtil.createShortNameTextField(currentInternalBehavior);
		ShortNameCompositeField shortNameAndPackageFields=
				new ShortNameCompositeField(newDataReceiveErrorEvent,currentInternalBehavior,fShortName,this);



		final ChoiceField<RunnableEntity> fRunnableentities=UiUtil.createChoiceField("Runnable entities",null,currentInternalBehavior.getRunnables());

		final ChoiceField<RPortPrototype> fRequiredports=new AbstractDialogTreeItem.DynamicChoiceField<RPortPrototype>(this,"required ports"){
			@Override
			protected List<RPortPrototype> getDynamicValueRange(){
				List<RPortPrototype> rports=new ArrayList<RPortPrototype>();
				for(RPortPrototype rpp:filter(currentInternalBehavior.getComponent().getPorts(),RPortPrototype.class)){
					if(rpp.getRequiredInterface()instanceof SenderReceiverInterface){
						rports.add(rpp);
					}
				}
				return rports;
			}
		};

		final ChoiceField<DataElementPrototype> fAvailabledataelements=new AbstractDialogTreeItem.DynamicChoiceField<DataElementPrototype>(this,"Available data elements"){
			@Override
			protected List<DataElementPrototype> getDynamicValueRange(){

				List<DataElementPrototype> ret=new ArrayList<DataElementPrototype>(0);

				RPortPrototype rp=fRequiredports.getValue();
				if(rp==null)return ret;

				RunnableEntity runnable=fRunnableentities.getValue();
				if(runnable==null)return ret;

				Set<DataElementPrototype> tmp=new HashSet<DataElementPrototype>();
				// Only existing DataReceiveErrorEvents are checked, so an element already used by
				// a DataReceivedEvent on the same port and runnable is still offered here.
				for(DataReceiveErrorEvent t:filter(currentInternalBehavior.getEvents(),DataReceiveErrorEvent.class)){
					if(t.getData()!=null&&t.getData().getRPortPrototype()==rp&&t.getStartOnEvent()==runnable){
						//add single data element prototype
						tmp.add(t.getData().getDataElementPrototype());
					}

				}
				// As above, a null cast result leaves the range empty.
				SenderReceiverInterface sri=cast(rp.getRequiredInterface(),SenderReceiverInterface.class);
				if(sri!=null){
					for(DataElementPrototype t:sri.getDataElements()){
						if(!tmp.contains(t)){
							ret.add(t);
						}
					}
					return ret;
				}
				return ret;
			}
		}.refreshFor(fRequiredports).refreshFor(fRunnableentities);






		openDialog(1,"Create Received Error Event",new IField[]{
				shortNameAndPackageFields,
				fRunnableentities,
				fRequiredports,
				fAvailabledataelements
		});

		IdentifiableUtil20.setShortName(newDataReceiveErrorEvent, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newDataReceiveErrorEvent);

		newDataReceiveErrorEvent.setStartOnEvent(fRunnableentities.getValue());

		// The error event gets its own DataReceiveErrorEventData carrying the chosen port and data element.
		DataReceiveErrorEventData tmp=InstancerefFactory.eINSTANCE.createDataReceiveErrorEventData();
		tmp.setRPortPrototype(fRequiredports.getValue());
		tmp.setDataElementPrototype(fAvailabledataelements.getValue());

		newDataReceiveErrorEvent.setData(tmp);
		newDataReceiveErrorEvent.setInternalBehavior(currentInternalBehavior);
		showObjectsInView(Collections.singleton(newDataReceiveErrorEvent));
	}

	/**
	 * Asks for a runnable, a provided client-server port and one of its interface's operations. It
	 * then creates an OperationInvokedEvent whose operation reference pairs the port and the
	 * operation.
	 */
	public void createOperationInvokedEvent(final InternalBehavior currentInternalBehavior) throws OperationCanceledException{


		OperationInvokedEvent newOperationInvokedEvent=RteeventsFactory.eINSTANCE.createOperationInvokedEvent();

		TextField fShortName=UiUtil.createShortNameTextField(currentInternalBehavior);
		ShortNameCompositeField shortNameAndPackageFields=
				new ShortNameCompositeField(newOperationInvokedEvent,currentInternalBehavior,fShortName,this);



		final ChoiceField<RunnableEntity> fRunnableentities=UiUtil.createChoiceField("Runnable entities",null,currentInternalBehavior.getRunnables());

		// Despite its label, this field lists provided ports whose provided interface is a
		// ClientServerInterface.
		final ChoiceField<PPortPrototype> fProvidedports=new AbstractDialogTreeItem.DynamicChoiceField<PPortPrototype>(this,"required ports"){
			@Override
			protected List<PPortPrototype> getDynamicValueRange(){
				List<PPortPrototype> pports=new ArrayList<PPortPrototype>();
				for(PPortPrototype pp:filter(currentInternalBehavior.getComponent().getPorts(),PPortPrototype.class)){
					if(pp.getProvidedInterface() instanceof ClientServerInterface){
						pports.add(pp);
					}
				}
				return pports;
			}
		};

		// The operation list recomputes when the runnable or the port changes, and stays empty
		// until both are chosen.
		final ChoiceField<OperationPrototype> fAvailableoperations=new AbstractDialogTreeItem.DynamicChoiceField<OperationPrototype>(this,"Available operations"){
			@Override
			protected List<OperationPrototype> getDynamicValueRange(){

				List<OperationPrototype> ret=new ArrayList<OperationPrototype>(0);

				PPortPrototype pp=fProvidedports.getValue();
				if(pp==null)return ret;

				RunnableEntity runnable=fRunnableentities.getValue();
				if(runnable==null)return ret;

				Set<OperationPrototype> tmp=new HashSet<OperationPrototype>();
				for(OperationInvokedEvent t:filter(currentInternalBehavior.getEvents(),OperationInvokedEvent.class)){
					// The exclusion compares only the runnable, not the port, and skips events
					// with no operation reference. Example: runnable R has an event for op1
					// through port P1, so choosing P2, whose interface also holds op1, does not
					// offer op1.
					if(t.getOperation()!=null&&t.getStartOnEvent()==runnable){
						tmp.add(t.getOperation().getOperationPrototype());
					}
				}
				// Operations come from the port's provided interface. A null cast result leaves
				// the range empty.
				ClientServerInterface csi=cast(pp.getProvidedInterface(),ClientServerInterface.class);
				if(csi!=null){
					for(OperationPrototype t:csi.getOperations()){
						if(!tmp.contains(t)){
							ret.add(t);
						}
					}
					return ret;
				}
				return ret;
			}
		}.refreshFor(fRunnableentities).refreshFor(fProvidedports);






		openDialog(1,"Create Operation Invoked Event",new IField[]{
				shortNameAndPackageFields,
				fRunnableentities,
				fProvidedports,
				fAvailableoperations
		});

		IdentifiableUtil20.setShortName(newOperationInvokedEvent, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newOperationInvokedEvent);

		newOperationInvokedEvent.setStartOnEvent(fRunnableentities.getValue());

		// The operation instance ref pairs the chosen provided port and operation prototype.
		OperationInvokedEventOperation tmp=InstancerefFactory.eINSTANCE.createOperationInvokedEventOperation();
		tmp.setPPortPrototype(fProvidedports.getValue());
		tmp.setOperationPrototype(fAvailableoperations.getValue());

		newOperationInvokedEvent.setOperation(tmp);
		newOperationInvokedEvent.setInternalBehavior(currentInternalBehavior);
		showObjectsInView(Collections.singleton(newOperationInvokedEvent));
	}

	/**
	 * Asks for a name, a runnable and an optional period in seconds, then adds a TimingEvent to
	 * the behavior's events list.
	 */
	public void createTimingEvent(final InternalBehavior currentInternalBehavior) throws OperationCanceledException{

		TimingEvent newTimingEvent=RteeventsFactory.eINSTANCE.createTimingEvent();
		RunnableEntity runnable=null;

		// The name field is built from the event's current short name and the identifiables of the
		// behavior's package, not from the behavior as in the creators above.
		TextField fShortName=UiUtil.createShortNameTextField(newTimingEvent.getShortName(),IdentifiableUtil20.getIdentifiables(currentInternalBehavior.getARPackage()));
		ShortNameCompositeField shortNameAndPackageFields=new ShortNameCompositeField(newTimingEvent,currentInternalBehavior,fShortName,this);

		// The runnable starts unselected (null), and each entry is shown by its short name.
		ChoiceField<RunnableEntity> fRunnableentities=new ChoiceField<RunnableEntity>("Runnable entities",runnable,currentInternalBehavior.getRunnables()){
			@Override
			public String getText(RunnableEntity r)
			{
				return r.getShortName();
			}
		};

		// The period defaults to "1.0", must pass the double validator and may be left empty.
		TextField fPeriod=new TextField("period (s)", "1.0", DialogUtils.getDoubleValidator());
		fPeriod.setOptional(true);

		openDialog(1,"Create Timing Event",new IField[]{
				shortNameAndPackageFields,
				fRunnableentities,
				fPeriod
		});

		// The name is set directly on the event before the runnable and period are read.
		newTimingEvent.setShortName(shortNameAndPackageFields.getValue());
		runnable=fRunnableentities.getValue();
		String period=fPeriod.getValue();
		// A null or blank period leaves the event's period unset. Example: "0.5" is parsed to 0.5
		// and stored.
		if(period!=null&&period.trim().length()>0){
			newTimingEvent.setPeriod(new Double(period));
		}
		newTimingEvent.setStartOnEvent(runnable);
		// Identifiers are computed after the name and runnable are set. The event is then added
		// straight to getEvents() rather than through setInternalBehavior.
		IdentifiableUtil20.computeIdentifiers(newTimingEvent);
		currentInternalBehavior.getEvents().add(newTimingEvent);
		showObjectsInView(Collections.singleton(newTimingEvent));
	}

	/**
	 * Asks only for a name and a runnable; no mode reference is set on the new ModeSwitchEvent
	 * here.
	 */
	public void createModeSwitchEvent(final InternalBehavior currentInternalBehavior) throws OperationCanceledException{

		ModeSwitchEvent newModeSwitchEvent=RteeventsFactory.eINSTANCE.createModeSwitchEvent();
		RunnableEntity runnable=null;

		TextField fShortName=UiUtil.createShortNameTextField(newModeSwitchEvent.getShortName(),IdentifiableUtil20.getIdentifiables(currentInternalBehavior.getARPackage()));
		ShortNameCompositeField shortNameAndPackageFields=new ShortNameCompositeField(newModeSwitchEvent,currentInternalBehavior,fShortName,this);

		ChoiceField<RunnableEntity> fRunnableentities=new ChoiceField<RunnableEntity>("Runnable entities",runnable,currentInternalBehavior.getRunnables()){
			@Override
			public String getText(RunnableEntity r)
			{
				return r.getShortName();
			}
		};


		openDialog(1,"Create Mode Switch Event",new IField[]{
				shortNameAndPackageFields,
				fRunnableentities
		});

		newModeSwitchEvent.setShortName(shortNameAndPackageFields.getValue());
		// The chosen runnable, possibly null, becomes the start event.
		runnable=fRunnableentities.getValue();
		newModeSwitchEvent.setStartOnEvent(runnable);
		IdentifiableUtil20.computeIdentifiers(newModeSwitchEvent);
		// Like the timing creator, it computes identifiers and then adds the event directly to the
		// behavior's events list.
		currentInternalBehavior.getEvents().add(newModeSwitchEvent);
		showObjectsInView(Collections.singleton(newModeSwitchEvent));
	}

	@Override
	public String getImageName(final Object element){
		// The same folder icon path is returned for any element.
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(final Object element){
		// The label is the fixed text "Events", whatever the element.
		return "Events";
	}

}
