/*
 * Provides the "Events" folder under a runnable entity in the main browser tree: it lists the RTE
 * events of the runnable's InternalBehavior that start that runnable, and offers seven
 * context-menu actions that each create one kind of event. Every create method follows the same
 * order: build the new event with the factory, build dialog fields whose choice ranges are
 * computed from the current model, open the dialog, then copy the dialog values onto the event and
 * attach it to the behavior. If openDialog ends with the declared OperationCanceledException, none
 * of the later steps run and the new event is never attached. After attaching, the event is passed
 * to showObjectsInView.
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
import autosar20.swcomponent.modedeclaration.ModeActivationKind;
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
import com.geensys.eclipse.dialogs.RadioButtonRowField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * The parents string equals RunnableEntityRunnablesItem.ID, so this folder appears as a child of
 * each runnable entity node.
 */
@Tree(parents =  {"com.lorbezo.ab.aat20.ui.mainBrowser.software.RunnableEntityRunnablesItem"}, priority=100)
public class RunnableEntityEventsCategory extends AbstractItem {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RunnableEntityEventsCategory";


	/**
	 * @param object, a RunnableEntity
	 * @return
	 * 		the events of its InternalBehavior started on this runnable entity.
	 */
	public Collection<?> getChildren(final Object object) {
		// The cast fails with ClassCastException for anything but a RunnableEntity, so the tree
		// must only hand runnables to this item.
		RunnableEntity runnableEntity = (RunnableEntity) object;
		List<Object> result = new ArrayList<Object>();
		// A runnable with no InternalBehavior yields an empty list rather than null.
		if (runnableEntity.getInternalBehavior() != null) {
			for (RTEEvent ev : runnableEntity.getInternalBehavior().getEvents()) {
				// The identity test keeps only events whose startOnEvent is this very runnable;
				// for example, with events E1 starting R1 and E2 starting R2 in one behavior, the
				// children of R1 are just [E1].
				if(ev.getStartOnEvent()==runnableEntity) result.add(ev);
			}
			return result;
		}
		return result;
	}

	/**
	 * @param internalBehaviorObject
	 * 			the RunnableEntity being browsed in GUI.
	 * @return
	 * 			a List containing the actions available in UI context menu.
	 */
	public List<IAction> getActions(final Object internalBehaviorObject) {
		// Each second argument is spelled exactly as one of the create methods below, so a method
		// name and its string must stay in step; Arrays.asList gives a fixed-size list.
		return  Arrays.asList(new IAction [] {
			action("Create Asynchronous Server Call Returns Event", "createAsynchronousServerCallReturnsEvent"),
			action("Create Data Send Completed Event", "createDataSendCompletedEvent"),
			action("Create Data Received Event", "createDataReceivedEvent"),
			action("Create Received Error Event", "createReceivedErrorEvent"),
			action("Create Operation Invoked Event", "createOperationInvokedEvent"),
			action("Create Timing Event", "createTimingEvent"),
			action("Create Mode Switch Event", "createModeSwitchEvent"),
		});
	}

	// Creates an AsynchronousServerCallReturnsEvent whose source is an asynchronous server call
	// point; the runnable must have an InternalBehavior because the choice range dereferences it.
	public void createAsynchronousServerCallReturnsEvent(final RunnableEntity currentRunnableEntity)
		throws OperationCanceledException {
		final InternalBehavior currentInternalBehavior = currentRunnableEntity.getInternalBehavior();

		// The event exists before the dialog so the short-name composite field can be bound to it;
		// it only enters the model at the end of the method.
		AsynchronousServerCallReturnsEvent newAsynchronousServerCallReturnsEvent = RteeventsFactory.eINSTANCE.createAsynchronousServerCallReturnsEvent();
		TextField fShortName = UiUtil.createShortNameTextField(currentInternalBehavior);
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newAsynchronousServerCallReturnsEvent, currentRunnableEntity, fShortName, this);

		// The range is computed on demand from the current model: every asynchronous server call
		// point of every runnable in the behavior, minus those already used as source by a
		// returns-event that starts this runnable.
		ChoiceField<AsynchronousServerCallPoint> fAvailableasyncservercallpoints = new AbstractDialogTreeItem.DynamicChoiceField<AsynchronousServerCallPoint>(this, "Available async.server call points") {
			protected List<AsynchronousServerCallPoint> getDynamicValueRange() {
				List<AsynchronousServerCallPoint> ret = new ArrayList<AsynchronousServerCallPoint>();
				RunnableEntity runnable = currentRunnableEntity;
				List<AsynchronousServerCallPoint> tmp = new ArrayList<AsynchronousServerCallPoint>();
				for (AsynchronousServerCallReturnsEvent t : filter(currentInternalBehavior .getEvents(),AsynchronousServerCallReturnsEvent.class)) {
					// Collects the call points already taken for this runnable; events that start
					// other runnables do not block a point.
					if(t.getStartOnEvent()==runnable) tmp.add(t.getEventSource());
				}
				// Scans all runnables of the behavior, not only the current one, so a runnable can
				// react to call points owned by its siblings; e.g. A owns p1, p2, B owns p3, and
				// p2 is taken, giving [p1, p3].
				for (RunnableEntity re : runnable.getInternalBehavior().getRunnables()) {
					// filter keeps only the asynchronous kind out of the runnable's server call
					// points.
					for (AsynchronousServerCallPoint ascp : filter(re.getServerCallPoints(),AsynchronousServerCallPoint.class)) {
						if(!tmp.contains(ascp)) ret.add(ascp);
					}
				}
				return ret;
			}
		};

		// The values read below are taken only after this call returns, so the field array must
		// contain every field whose value is used afterwards.
		openDialog(1,
				   "Create Asynchronous Server Call Returns Event",
				   new IField[] {shortNameAndPackageFields,
								  fAvailableasyncservercallpoints});

		//use the info stored in dialog to setup the new object
		IdentifiableUtil20.setShortName(newAsynchronousServerCallReturnsEvent, shortNameAndPackageFields.getValue());
		// Runs after the short name has been set, so the identifiers are computed with the chosen
		// name in place.
		IdentifiableUtil20.computeIdentifiers(newAsynchronousServerCallReturnsEvent);
		newAsynchronousServerCallReturnsEvent.setStartOnEvent(currentRunnableEntity);
		// The source is whatever the choice field holds at dialog close, taken from the range
		// computed above.
		newAsynchronousServerCallReturnsEvent.setEventSource(fAvailableasyncservercallpoints.getValue());
		//attach the new event to the InternalBehavior
		newAsynchronousServerCallReturnsEvent.setInternalBehavior(currentInternalBehavior);
		//make sure the object is visible in UI
		showObjectsInView(Collections.<Object>singleton(newAsynchronousServerCallReturnsEvent));
	}
	// Creates a DataSendCompletedEvent, following the same steps as the server-call-returns event
	// but choosing among data send points.
	public void createDataSendCompletedEvent(final RunnableEntity currentRunnableEntity)
		throws OperationCanceledException {
		final InternalBehavior currentInternalBehavior = currentRunnableEntity.getInternalBehavior();

		DataSendCompletedEvent newDataSendCompletedEvent = RteeventsFactory.eINSTANCE.createDataSendCompletedEvent();
		TextField fShortName = UiUtil.createShortNameTextField(currentInternalBehavior);
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newDataSendCompletedEvent, currentRunnableEntity, fShortName, this);

		// Offers every data send point of every runnable in the behavior except those already the
		// source of a send-completed event starting this runnable.
		ChoiceField<DataSendPoint> fAvailabledatasendpoints = new AbstractDialogTreeItem.DynamicChoiceField<DataSendPoint>(this, "Available data send points") {
			protected List<DataSendPoint> getDynamicValueRange() {
				List<DataSendPoint> ret = new ArrayList<DataSendPoint>();
				RunnableEntity runnable = currentRunnableEntity;
				List<DataSendPoint> tmp = new ArrayList<DataSendPoint>();
				// Only DataSendCompletedEvent instances are filtered in, so a send point used by
				// other event kinds is still offered.
				for (DataSendCompletedEvent t : filter(currentInternalBehavior.getEvents(),DataSendCompletedEvent.class)) {
					if(t.getStartOnEvent()==runnable) tmp.add(t.getEventSource());
				}
				for (RunnableEntity re : runnable.getInternalBehavior().getRunnables()) {
					for (DataSendPoint t : re.getDataSendPoints()) {
						if(!tmp.contains(t)) ret.add(t);
					}
				}
				return ret;
			}
		};
		// Reading the field values after this call relies on the same order as the other create
		// methods: dialog first, model changes second.
		openDialog(1,
				   "Create Data Send Completed Event",
				   new IField[] {shortNameAndPackageFields,
								  fAvailabledatasendpoints});

		//use the info stored in dialog to setup the new object
		IdentifiableUtil20.setShortName(newDataSendCompletedEvent, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newDataSendCompletedEvent);
		newDataSendCompletedEvent.setStartOnEvent(currentRunnableEntity);
		newDataSendCompletedEvent.setEventSource(fAvailabledatasendpoints.getValue());
		//attach the new event to the InternalBehavior
		newDataSendCompletedEvent.setInternalBehavior(currentInternalBehavior);
		//make sure the object is visible in UI
		showObjectsInView(Collections.<Object>singleton(newDataSendCompletedEvent));
	}
	// Creates a DataReceivedEvent through a two-step choice: first a required port, then a data
	// element of that port's interface.
	public void createDataReceivedEvent(final RunnableEntity currentRunnableEntity)
		throws OperationCanceledException {
		final InternalBehavior currentInternalBehavior = currentRunnableEntity.getInternalBehavior();

		DataReceivedEvent newDataReceivedEvent = RteeventsFactory.eINSTANCE.createDataReceivedEvent();
		TextField fShortName = UiUtil.createShortNameTextField(currentInternalBehavior);
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newDataReceivedEvent, currentRunnableEntity, fShortName, this);

		// Lists the component's R ports whose required interface is a SenderReceiverInterface;
		// ports with other interfaces are never offered.
		ChoiceField<RPortPrototype> fRequiredports = new AbstractDialogTreeItem.DynamicChoiceField<RPortPrototype>(this, "required ports") {
			protected List<RPortPrototype> getDynamicValueRange() {
				List<RPortPrototype> rports = new ArrayList<RPortPrototype>();
				for (RPortPrototype rpp : filter(currentInternalBehavior.getComponent().getPorts(), RPortPrototype.class)) {
					if(rpp.getRequiredInterface() instanceof SenderReceiverInterface) rports.add(rpp);
				}
				return rports;
			}
		};
		// This range depends on the selected port, and refreshFor ties it to fRequiredports so the
		// list is recomputed when the port changes.
		ChoiceField<DataElementPrototype> fAvailabledataelements =
			new AbstractDialogTreeItem.DynamicChoiceField<DataElementPrototype>(this, "Available data elements") {
			protected List<DataElementPrototype> getDynamicValueRange() {
				List<DataElementPrototype> ret = new ArrayList<DataElementPrototype>(0);
				// With no port chosen yet the element list is empty.
				RPortPrototype rp = fRequiredports.getValue();
				if(rp==null) return ret;
				RunnableEntity runnable = currentRunnableEntity;
				Set<DataElementPrototype> tmp = new HashSet<DataElementPrototype>();
				for(DataReceivedEvent t : filter(currentInternalBehavior.getEvents(),DataReceivedEvent.class)) {
					// An element is excluded only when a received-event for the same port and the
					// same runnable already uses it; the same element reached through another port
					// is still offered, e.g. element d used via port P1 remains selectable under
					// P2.
					if(t.getData()!=null && t.getData().getRPortPrototype()==rp && t.getStartOnEvent()==runnable) tmp.add(t.getData().getDataElementPrototype());
				}
				// Both branches return ret, which stays empty when no SenderReceiverInterface is
				// obtained from the port.
				SenderReceiverInterface sri = cast(rp.getRequiredInterface(),SenderReceiverInterface.class);
				if(sri!=null) {
					for (DataElementPrototype t : sri.getDataElements()) {
						if(!tmp.contains(t)) ret.add(t);
					}
					return ret;
				} else {
					return ret;
				}
			}
		}.refreshFor(fRequiredports);
		// The port field is listed before the element field, matching the dependency set up with
		// refreshFor.
		openDialog(1,
				   "Create Data Received Event",
				   new IField[] {shortNameAndPackageFields,
								  fRequiredports,
								  fAvailabledataelements
								  });

		//use the info stored in dialog to setup the new object
		IdentifiableUtil20.setShortName(newDataReceivedEvent, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newDataReceivedEvent);
		newDataReceivedEvent.setStartOnEvent(currentRunnableEntity);
		// The instance ref stores the chosen port and data element.
		DataReceivedEventData tmp = InstancerefFactory.eINSTANCE.createDataReceivedEventData();
		// The port and element go into a new DataReceivedEventData instance ref, which is then set
		// as the event's data.
		tmp.setRPortPrototype(fRequiredports.getValue());
		tmp.setDataElementPrototype(fAvailabledataelements.getValue());
		newDataReceivedEvent.setData(tmp);
		//attach the new event to the InternalBehavior
		newDataReceivedEvent.setInternalBehavior(currentInternalBehavior);
		//make sure the object is visible in UI
		showObjectsInView(Collections.<Object>singleton(newDataReceivedEvent));
	}
	// Creates a DataReceiveErrorEvent with the same port-then-element dialog as the received
	// event.
	public void createReceivedErrorEvent(final RunnableEntity currentRunnableEntity)
		throws OperationCanceledException {
		final InternalBehavior currentInternalBehavior = currentRunnableEntity.getInternalBehavior();

		DataReceiveErrorEvent newDataReceiveErrorEvent = RteeventsFactory.eINSTANCE.createDataReceiveErrorEvent();
		TextField fShortName = UiUtil.createShortNameTextField(currentInternalBehavior);
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newDataReceiveErrorEvent, currentRunnableEntity, fShortName, this);

		// Offers the same set of ports as for the received event: R ports with a sender-receiver
		// required interface.
		ChoiceField<RPortPrototype> fRequiredports = new AbstractDialogTreeItem.DynamicChoiceField<RPortPrototype>(this, "required ports") {
			protected List<RPortPrototype> getDynamicValueRange() {
				List<RPortPrototype> rports = new ArrayList<RPortPrototype>();
				for (RPortPrototype rpp : filter(currentInternalBehavior.getComponent().getPorts(), RPortPrototype.class)) {
					if(rpp.getRequiredInterface() instanceof SenderReceiverInterface) rports.add(rpp);
				}
				return rports;
			}
		};
		// Recomputed on each port change through refreshFor, exactly as for received events.
		ChoiceField<DataElementPrototype> fAvailabledataelements =
			new AbstractDialogTreeItem.DynamicChoiceField<DataElementPrototype>(this, "Available data elements") {
			protected List<DataElementPrototype> getDynamicValueRange() {
				List<DataElementPrototype> ret = new ArrayList<DataElementPrototype>(0);
				RPortPrototype rp = fRequiredports.getValue();
				if(rp==null) return ret;
				RunnableEntity runnable = currentRunnableEntity;
				Set<DataElementPrototype> tmp = new HashSet<DataElementPrototype>();
				// Exclusion looks only at existing receive-error events, so an element already
				// used by a DataReceivedEvent of this runnable is still offered here.
				for(DataReceiveErrorEvent t : filter(currentInternalBehavior.getEvents(),DataReceiveErrorEvent.class)) {
					if(t.getData()!=null && t.getData().getRPortPrototype()==rp && t.getStartOnEvent()==runnable) tmp.add(t.getData().getDataElementPrototype());
				}
				SenderReceiverInterface sri = cast(rp.getRequiredInterface(),SenderReceiverInterface.class);
				if(sri!=null) {
					for (DataElementPrototype t : sri.getDataElements()) {
						if(!tmp.contains(t)) ret.add(t);
					}
					return ret;
				} else {
					return ret;
				}
			}
		}.refreshFor(fRequiredports);
		openDialog(1,
				   "Create Received Error Event",
				   new IField[] {shortNameAndPackageFields,
								  fRequiredports,
								  fAvailabledataelements
								  });

		//use the info stored in dialog to setup the new object
		IdentifiableUtil20.setShortName(newDataReceiveErrorEvent, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newDataReceiveErrorEvent);
		newDataReceiveErrorEvent.setStartOnEvent(currentRunnableEntity);
		// The instance ref receives the chosen port and data element.
		DataReceiveErrorEventData tmp = InstancerefFactory.eINSTANCE.createDataReceiveErrorEventData();
		tmp.setRPortPrototype(fRequiredports.getValue());
		tmp.setDataElementPrototype(fAvailabledataelements.getValue());
		newDataReceiveErrorEvent.setData(tmp);
		//attach the new event to the InternalBehavior
		newDataReceiveErrorEvent.setInternalBehavior(currentInternalBehavior);
		//make sure the object is visible in UI
		showObjectsInView(Collections.<Object>singleton(newDataReceiveErrorEvent));
	}
	// Creates an OperationInvokedEvent by choosing a provided port and then one operation of its
	// client-server interface.
	public void createOperationInvokedEvent(final RunnableEntity currentRunnableEntity)
		throws OperationCanceledException {
		final InternalBehavior currentInternalBehavior = currentRunnableEntity.getInternalBehavior();

		OperationInvokedEvent newOperationInvokedEvent = RteeventsFactory.eINSTANCE.createOperationInvokedEvent();
		TextField fShortName = UiUtil.createShortNameTextField(currentInternalBehavior);
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newOperationInvokedEvent, currentRunnableEntity, fShortName, this);

		// Despite the label text, this field holds P ports whose provided interface is a
		// ClientServerInterface.
		ChoiceField<PPortPrototype> fProvidedports = new AbstractDialogTreeItem.DynamicChoiceField<PPortPrototype>(this, "required ports") {
			protected List<PPortPrototype> getDynamicValueRange() {
				List<PPortPrototype> pports = new ArrayList<PPortPrototype>();
				for (PPortPrototype pp : filter(currentInternalBehavior.getComponent().getPorts(), PPortPrototype.class)) {
					if(pp.getProvidedInterface() instanceof ClientServerInterface) pports.add(pp);
				}
				return pports;
			}
		};
		// Linked to the port field with refreshFor, so the operation list follows the chosen port.
		ChoiceField<OperationPrototype> fAvailableoperations =
			new AbstractDialogTreeItem.DynamicChoiceField<OperationPrototype>(this, "Available operations") {
			protected List<OperationPrototype> getDynamicValueRange() {
				List<OperationPrototype> ret = new ArrayList<OperationPrototype>(0);
				PPortPrototype pp = fProvidedports.getValue();
				// With no port chosen the operation list is empty.
				if(pp==null) return ret;
				RunnableEntity runnable = currentRunnableEntity;
				Set<OperationPrototype> tmp = new HashSet<OperationPrototype>();
				for(OperationInvokedEvent t : filter(currentInternalBehavior.getEvents(),OperationInvokedEvent.class)) {
					// Unlike the data events, the port is not compared here: any operation already
					// used by an invoked-event starting this runnable is hidden, e.g. operation X
					// used via P1 is also hidden when P2 shares the interface.
					if(t.getOperation()!=null && t.getStartOnEvent()==runnable) tmp.add(t.getOperation().getOperationPrototype());
				}
				// Both branches return ret, which stays empty when no ClientServerInterface is
				// obtained from the port.
				ClientServerInterface csi = cast(pp.getProvidedInterface(),ClientServerInterface.class);
				if(csi!=null) {
					for (OperationPrototype t : csi.getOperations()) {
						if(!tmp.contains(t)) ret.add(t);
					}
					return ret;
				} else {
					return ret;
				}
			}
		}.refreshFor(fProvidedports);
		openDialog(1,
				   "Create Operation Invoked Event",
				   new IField[] {shortNameAndPackageFields,
								  fProvidedports,
								  fAvailableoperations
								  });

		//use the info stored in dialog to setup the new object
		IdentifiableUtil20.setShortName(newOperationInvokedEvent, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newOperationInvokedEvent);
		newOperationInvokedEvent.setStartOnEvent(currentRunnableEntity);
		// As with the data events, the instance ref holds the chosen port and operation.
		OperationInvokedEventOperation tmp = InstancerefFactory.eINSTANCE.createOperationInvokedEventOperation();
		tmp.setPPortPrototype(fProvidedports.getValue());
		tmp.setOperationPrototype(fAvailableoperations.getValue());
		newOperationInvokedEvent.setOperation(tmp);
		//attach the new event to the InternalBehavior
		newOperationInvokedEvent.setInternalBehavior(currentInternalBehavior);
		//make sure the object is visible in UI
		showObjectsInView(Collections.<Object>singleton(newOperationInvokedEvent));
	}
	// Creates a TimingEvent from a short name and an optional period in seconds; it has no source
	// to choose.
	public void createTimingEvent(final RunnableEntity currentRunnableEntity)
		throws OperationCanceledException {
		final InternalBehavior currentInternalBehavior = currentRunnableEntity.getInternalBehavior();

		TimingEvent newTimingEvent = RteeventsFactory.eINSTANCE.createTimingEvent();
		RunnableEntity runnable = currentRunnableEntity;
		// Unlike the event kinds above, the short-name field is built from the new event's own
		// short name and the identifiables of the behavior's AR package.
		TextField fShortName = UiUtil.createShortNameTextField(newTimingEvent.getShortName(), IdentifiableUtil20.getIdentifiables(currentInternalBehavior.getARPackage()));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newTimingEvent, currentRunnableEntity, fShortName, this);

		// The period field starts as "1.0" and is checked with the double validator.
		TextField fPeriod = new TextField("period (s)","1.0",DialogUtils.getDoubleValidator());
		fPeriod.setOptional(true);

		openDialog(1,
				   "Create Timing Event",
				   new IField[] {shortNameAndPackageFields,
								  fPeriod
								  });

		newTimingEvent.setShortName(shortNameAndPackageFields.getValue());
		// A blank or whitespace-only period leaves the period unset; "2.5" is parsed to 2.5.
		if (fPeriod.getValue() != null && fPeriod.getValue().trim().length() > 0) newTimingEvent.setPeriod(new Double(fPeriod.getValue()));
		newTimingEvent.setStartOnEvent(currentRunnableEntity);

		// Identifiers are computed after the short name, period and startOnEvent have been set.
		IdentifiableUtil20.computeIdentifiers(newTimingEvent);
		// Attaches the event by adding it to the behavior's event list rather than through
		// setInternalBehavior.
		currentInternalBehavior.getEvents().add(newTimingEvent);

		showObjectsInView(Collections.<Object>singleton(newTimingEvent));
	}

	// Creates a ModeSwitchEvent from a short name and a mode activation kind chosen with radio
	// buttons.
	public void createModeSwitchEvent(final RunnableEntity currentRunnableEntity)
		throws OperationCanceledException {
		final InternalBehavior currentInternalBehavior = currentRunnableEntity.getInternalBehavior();

		ModeSwitchEvent newModeSwitchEvent = RteeventsFactory.eINSTANCE.createModeSwitchEvent();
		RunnableEntity runnable = currentRunnableEntity;
		TextField fShortName = UiUtil.createShortNameTextField(newModeSwitchEvent.getShortName(), IdentifiableUtil20.getIdentifiables(currentInternalBehavior.getARPackage()));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newModeSwitchEvent, currentRunnableEntity, fShortName, this);
		// The radio row offers every value in ModeActivationKind.VALUES.
		RadioButtonRowField<ModeActivationKind> fmak = new RadioButtonRowField<ModeActivationKind>("mode activation kind", ModeActivationKind.VALUES);

		openDialog(1,
				   "Create Mode Switch Event",
				   new IField[] {shortNameAndPackageFields, fmak
								  });

		newModeSwitchEvent.setShortName(shortNameAndPackageFields.getValue());
		newModeSwitchEvent.setStartOnEvent(currentRunnableEntity);
		// The activation is whatever radio button was selected when the dialog closed.
		newModeSwitchEvent.setActivation(fmak.getSelection());
		IdentifiableUtil20.computeIdentifiers(newModeSwitchEvent);
		// As with the timing event, the event is attached by adding it to the behavior's event
		// list.
		currentInternalBehavior.getEvents().add(newModeSwitchEvent);

		showObjectsInView(Collections.<Object>singleton(newModeSwitchEvent));
	}

	// Every folder node uses the same folder icon, whatever element it shows.
	public String getImageName(final Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	// The folder label is fixed; the events themselves appear as its children through getChildren.
	public String getText(final Object element) {
		return "Events";
	}

}
