/*
 * Shows a dialog for a selected System in which each ECU instance can be mapped to an ECU type,
 * and, for the one checked instance, each of its connectors to an ECU communication port and each
 * of its controllers to a communication peripheral. The checked row of the top table decides which
 * instance the two lower tables list, and those tables are rebuilt from scratch whenever that row
 * or its ECU changes. Every combo choice is written to the model mapping objects at once by its
 * selection listener, not when the dialog closes. Three maps from combo widget to row index let
 * each listener find the model element behind its row.
 */
package com.lorbezo.ab.system.ecumappingedit;

import autosar3x.ecuresource.ECU;
import autosar3x.ecuresource.HWElement;
import autosar3x.ecuresource.HWPort;
import autosar3x.ecuresource.peripherals.CommunicationPeripheral;
import autosar3x.ecuresource.peripherals.ECUCommunicationPort;
import autosar3x.system.System;
import autosar3x.system.ecuresourcemapping.CommunicationControllerMapping;
import autosar3x.system.ecuresourcemapping.ECUMapping;
import autosar3x.system.ecuresourcemapping.HWPortMapping;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationConnector;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationController;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;

import com.geensys.ab.common.ui.IABPageLayout;
import com.geensys.ab.common.ui.dialogs.DialogToolkit;
import com.geensys.ab.common30.ui.extendedapi.system.CommunicationConnector_ExtendedApi;
import com.geensys.ab.common30.ui.extendedapi.system.CommunicationController_ExtendedApi;
import com.geensys.ab.common30.ui.extendedapi.system.EcuInstance_ExtendedApi;
import com.geensys.ab.common30.ui.extendedapi.system.System_ExtendedApi;
import com.geensys.ab.common30.utils.ARPackageUtil;
import com.geensys.ab.common30.utils.IdentifiableUtil30;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;
import com.geensys.eclipse.dialogs.Field;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.IFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Action to edit EcuInstance/Connectors/Controllers Mapping
 */
public class EcuInstancesConnectorsControllersMappingEdit implements IActionScript {

	/**
	 * Shared anonymous subclass of DialogToolkit with nothing overridden, used by editMapping to
	 * open the dialog.
	 */
	public static DialogToolkit dialogUtil = new DialogToolkit() {
	};
	/**
	 * Added as the last entry of every combo, and choosing it clears the mapping; rows with
	 * nothing mapped start with the literal "None", so this value must stay equal to that text.
	 */
	public static String NONE_ELT = "None";
	/**
	 * Base label text; " on: " plus the checked instance's short name is appended while an
	 * instance is checked, and the bare text is restored when none is.
	 */
	public static String CONNECTORS_LABEL = "Connectors/ECU Communication Ports table";
	public static String CONTROLLERS_LABEL = "Controllers/Communication Peripherals table";

	/**
	 * @see com.geensys.ecl.pluglet.scripting.iscript.IActionScript#initialize(com.geensys.ecl.pluglet.scripting.context.ActionScriptContext)
	 */
	public void initialize(ActionScriptContext sc) {
		// Text under which the action is offered to the user.
		sc.setLabel("Map Ecu Instances, Connectors and Controllers");
	}

	/**
	 * @see com.geensys.ecl.pluglet.scripting.iscript.IActionScript#isActivable(com.geensys.ecl.pluglet.scripting.context.ActionScriptContext)
	 */
	public boolean isActivable(ActionScriptContext sc) {
		// Active only when the selection is a System and the page layout check passes; run depends
		// on this for its unchecked cast.
		if ((sc.getSelection() instanceof System) && IABPageLayout.isAATMappingExplorer()) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.geensys.ecl.pluglet.scripting.iscript.IActionScript#run(com.geensys.ecl.pluglet.scripting.context.ActionScriptContext)
	 */
	public boolean run(ActionScriptContext sc) {
		// Cast is only sound because isActivable accepted this selection as a System.
		System systemObject = (System) sc.getSelection();
		editMapping(systemObject);
		// Returns true whatever the user does, since every change has already been applied by the
		// combo listeners inside editMapping.
		return true;
	}

	public void editMapping(final System systemObject) {
		// Row i of the ECU table is built from element i of this list, so indexOf on that table
		// and the values in combosEcusMap are indexes into it.
		final List<EcuInstance> ecuInstances = System_ExtendedApi.getEcuInstances(systemObject);
		// Sorted ECU types; each ECU combo lists them in this order and its listener matches the
		// chosen text against their fully qualified names.
		final List<ECU> ecuTypes = ARPackageUtil.getAllIdentifiablesSorted(systemObject, ECU.class);
		// Each map goes from a combo to the row it sits in; the connector and controller maps are
		// cleared on every refill so they only hold combos of the current rows.
		final HashMap<CCombo, Integer> combosEcusMap = new HashMap<CCombo, Integer>();
		final HashMap<CCombo, Integer> combosConnectorsMap = new HashMap<CCombo, Integer>();
		final HashMap<CCombo, Integer> combosControllersMap = new HashMap<CCombo, Integer>();

		Field ecusTableField = new Field() {
			public void createWidgets(final Composite composite, IFactory factory) {
				Composite enclosingComposite = new Composite(composite, SWT.NONE);
				enclosingComposite.setLayout(new GridLayout(1, false));

				// SWT.CHECK gives every row a checkbox, which the listener below keeps to at most
				// one checked row, acting as the instance selector for the lower tables.
				final Table ecusTable = new Table(enclosingComposite, SWT.CHECK | SWT.V_SCROLL | SWT.BORDER);
				Label separatorLabel = new Label(enclosingComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
				GridData gdSep = new GridData(GridData.FILL, GridData.FILL, true, true);
				gdSep.heightHint = 15;
				separatorLabel.setLayoutData(gdSep);

				final Label connectorsLabel = new Label(enclosingComposite, SWT.LEFT);
				connectorsLabel.setText(CONNECTORS_LABEL);
				GridData connectorsLabelData = new GridData(GridData.FILL, GridData.FILL, false, false);
				connectorsLabelData.heightHint = 15;
				connectorsLabel.setLayoutData(connectorsLabelData);

				final Table connectorsTable = new Table(enclosingComposite, SWT.V_SCROLL | SWT.BORDER);
				createConnectorsTable(connectorsTable);
				final Label controllersLabel = new Label(enclosingComposite, SWT.LEFT);
				controllersLabel.setText(CONTROLLERS_LABEL);
				GridData controllersLabelData = new GridData(GridData.FILL, GridData.FILL, false, false);
				controllersLabelData.heightHint = 15;
				controllersLabel.setLayoutData(controllersLabelData);
				
				final Table controllersTable = new Table(enclosingComposite, SWT.V_SCROLL | SWT.BORDER);
				createControllersTable(controllersTable);

				ecusTable.setLinesVisible(true);
				ecusTable.setHeaderVisible(true);
				GridData ecusTableData = new GridData(GridData.FILL, GridData.FILL, true, true);
				ecusTableData.heightHint = 200;
				ecusTable.setLayoutData(ecusTableData);
				// Reacts only to checkbox toggles (detail SWT.CHECK); selecting a row without
				// touching its box changes nothing.
				ecusTable.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						if (event.detail == SWT.CHECK) {
							TableItem clickedItem = (TableItem) event.item;
							// Checking a row unchecks all others and refills both lower tables for
							// it, so the labels and tables always follow the single checked row.
							if (clickedItem.getChecked()) {
								// uncheck other checked items,
								for (TableItem item : ecusTable.getItems()) {
									if (item != clickedItem)
										item.setChecked(false);
								}
								// indexOf gives the row, which is also the index in ecuInstances
								// because rows were created in list order.
								connectorsLabel.setText(CONNECTORS_LABEL+" on: "+ecuInstances.get(ecusTable.indexOf(clickedItem)).getShortName());
								fillConnectorsTable(composite, ecusTable, connectorsTable, clickedItem);
								controllersLabel.setText(CONTROLLERS_LABEL+" on: "+ecuInstances.get(ecusTable.indexOf(clickedItem)).getShortName());
								fillControllersTable(composite, ecusTable, controllersTable, clickedItem);
							}
							else {	// Fill connectors table with none selection.
								connectorsLabel.setText(CONNECTORS_LABEL);
								fillConnectorsTable(composite, ecusTable, connectorsTable, null);
								controllersLabel.setText(CONTROLLERS_LABEL);
								fillControllersTable(composite, ecusTable, controllersTable, null);
							}
						}
					}
				});

				// Create columns for ecu instance table, with ecu names in first column and ecu type in second column
				String[] titles = { "ECU Instance", "ECU Type" };
				// Two 200-pixel columns: instance name in column 0, ECU combo in column 1.
				for (int i = 0; i < titles.length; i++) {
					TableColumn column = new TableColumn(ecusTable, SWT.NONE);
					column.setText(titles[i]);
					column.setWidth(200);
				}

				// Create table with ecu instances as row names and corresponding ECUs in second column, ...
				for (int i = 0; i < ecuInstances.size(); i++) {
					EcuInstance ecuInst = ecuInstances.get(i);
					TableItem newItem = new TableItem(ecusTable, SWT.NONE);
					TableEditor editor = new TableEditor(ecusTable);
					// The name is shown in a Text editor; no listener is attached to it, so typing
					// in it does not change the instance.
					Text text = new Text(ecusTable, SWT.NONE);
					text.setText(ecuInst.getShortName());
					editor.grabHorizontal = true;
					editor.setEditor(text, newItem, 0);
					// ... see if ECU attribute is filled or not
					editor = new TableEditor(ecusTable);
					CCombo combo = new CCombo(ecusTable, SWT.NONE);
					ECU ecu = EcuInstance_ExtendedApi.getECU(ecuInst, systemObject);
					// An instance with no ECU shows "None"; otherwise the ECU's fully qualified
					// name, the same form as the combo entries.
					String txt = (ecu == null) ? "None" : IdentifiableUtil30.getFullyQualifiedName(ecu);
					combo.setText(txt);
					combosEcusMap.put(combo, i);
					// ... and fill a combobox with a list of possible ECUs
					for (ECU ecutype : ecuTypes) {
						combo.add(IdentifiableUtil30.getFullyQualifiedName(ecutype));
					}
					combo.add(NONE_ELT);
					editor.grabHorizontal = true;
					combo.addSelectionListener(new SelectionListener() {
						public void widgetSelected(SelectionEvent e) {
							// Index is the row stored for this combo when the row was built, from
							// 0 to ecuInstances.size() - 1.
							int index = combosEcusMap.get(combo);
							if (index >= 0) {
								EcuInstance ecui = ecuInstances.get(index);
								// Checking the edited row makes the lower tables follow this
								// instance. SWT sends no Selection event for a programmatic
								// setChecked, so labels and tables are refilled explicitly.
								setChecked(ecusTable.getItem(index));
								connectorsLabel.setText(CONNECTORS_LABEL+" on: "+ecui.getShortName());
								fillConnectorsTable(composite, ecusTable, connectorsTable, ecusTable.getItem(index));
								controllersLabel.setText(CONTROLLERS_LABEL+" on: "+ecui.getShortName());
								fillControllersTable(composite, ecusTable, controllersTable, ecusTable.getItem(index));
								// The mapping is fetched or created before the choice is examined,
								// so picking any entry, even the current one, can add an
								// ECUMapping for an unmapped instance.
								ECUMapping ecuMapping = EcuInstance_ExtendedApi.getOrCreateECUMappingFor(ecui, systemObject);
								if (!combo.getText().equals(NONE_ELT)) {
									// The choice is matched by fully qualified name: choosing
									// "PkgA/Ecu1" applies the first ECU type whose name equals
									// that text; text matching none leaves the ECU unchanged.
									for (ECU ecuType: ecuTypes) {
										if (IdentifiableUtil30.getFullyQualifiedName(ecuType).equals(combo.getText())) {
											// When changeECUinECUMapping returns true the ECU is
											// set and both tables are rebuilt, since their combos
											// offer the new ECU's ports and peripherals; when it
											// returns false the combo text is put back to the
											// mapping's current ECU.
											if (EcuInstance_ExtendedApi.changeECUinECUMapping(ecuMapping, ecuType, true)) {
												ecuMapping.setEcu(ecuType);
												fillConnectorsTable(composite, ecusTable, connectorsTable, ecusTable.getItem(index));
												fillControllersTable(composite, ecusTable, controllersTable, ecusTable.getItem(index));
											} else {
												combo.setText(IdentifiableUtil30.getFullyQualifiedName(ecuMapping.getEcu()));
											}
											// Stops after the first matching ECU type, so later
											// types with the same name are never considered.
											return;
										}
									}
								} else {
									// Clearing goes through the same changeECUinECUMapping check;
									// on true the ECU is set to null and both tables are emptied,
									// on false the combo shows the current ECU again.
									if (EcuInstance_ExtendedApi.changeECUinECUMapping(ecuMapping, null, true)) {
										ecuMapping.setEcu(null);
										// The instance has no ECU now: both tables are emptied.
										fillConnectorsTable(composite, ecusTable, connectorsTable, null);
										fillControllersTable(composite, ecusTable, controllersTable, null);
									} else {
										combo.setText(IdentifiableUtil30.getFullyQualifiedName(ecuMapping.getEcu()));
									}
								}
							}
						}

						// Checks the given row and unchecks every other row of its table, keeping
						// the single-checked-row rule when the change comes from a combo.
						private void setChecked(TableItem item) {
							item.setChecked(true);
							for (TableItem ti: item.getParent().getItems()) {
								if (ti != item) {
									ti.setChecked(false);
								}
							}
						}

						// Default selection, such as Enter in the combo, changes nothing; only
						// widgetSelected writes to the model.
						public void widgetDefaultSelected(SelectionEvent e) {
						}
					});
					editor.setEditor(combo, newItem, 1);
				}
				// On opening, the first instance is checked and its tables filled; with no
				// instances all tables stay empty and the labels keep their bare text.
				if (ecusTable.getItems().length > 0) {
					ecusTable.getItems()[0].setChecked(true);
					connectorsLabel.setText(CONNECTORS_LABEL+" on: "+ecuInstances.get(0).getShortName());
					fillConnectorsTable(composite, ecusTable, connectorsTable, ecusTable.getItems()[0]);
					controllersLabel.setText(CONTROLLERS_LABEL+" on: "+ecuInstances.get(0).getShortName());
					fillControllersTable(composite, ecusTable, controllersTable, ecusTable.getItems()[0]);
				}
			}

			// Sets up the connector table's layout and its two 200-pixel columns; its rows are
			// added by fillConnectorsTable.
			private void createConnectorsTable(final Table connectorsTable) {
				connectorsTable.setLinesVisible(true);
				connectorsTable.setHeaderVisible(true);
				GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
				data.heightHint = 200;
				connectorsTable.setLayoutData(data);

				String[] connectorsTitles = { "Connector", "ECU Communication Port" };
				for (int i = 0; i < connectorsTitles.length; i++) {
					TableColumn column = new TableColumn(connectorsTable, SWT.NONE);
					column.setText(connectorsTitles[i]);
					column.setWidth(200);
				}
			}

			// Sets up the controller table's layout and its two 200-pixel columns; its rows are
			// added by fillControllersTable.
			private void createControllersTable(final Table controllersTable) {
				controllersTable.setLinesVisible(true);
				controllersTable.setHeaderVisible(true);
				GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
				data.heightHint = 200;
				controllersTable.setLayoutData(data);

				String[] controllersTitles = { "Controller", "Communication Peripheral" };
				for (int i = 0; i < controllersTitles.length; i++) {
					TableColumn column = new TableColumn(controllersTable, SWT.NONE);
					column.setText(controllersTitles[i]);
					column.setWidth(200);
				}
			}

			final void fillConnectorsTable(final Composite composite, final Table ecusTable, final Table connectorsTable, TableItem selectedItem) {
				// Old combos are dropped from the map before their widgets are disposed, so no
				// stale combo keeps a row index.
				combosConnectorsMap.clear();
				// Editor widgets are children of the table, not of its items, so they must be
				// disposed separately; getChildren is read again each pass because every dispose
				// shortens it.
				while (connectorsTable.getChildren().length > 0) {
					connectorsTable.getChildren()[0].dispose();
				}
				while (connectorsTable.getItems().length > 0) {
					connectorsTable.getItems()[0].dispose();
				}
				// A null item (no checked row), like -1 from indexOf for an item not in ecusTable,
				// leaves the table empty.
				int index = (selectedItem == null) ? -1 : ecusTable.indexOf(selectedItem);
				if (index >= 0) {
					final EcuInstance ecuInstance = ecuInstances.get(index);
					ECU ecu = EcuInstance_ExtendedApi.getECU(ecuInstance, systemObject);
					// No ECU means no ports to choose from, so the table is left empty.
					if (ecu == null)
						return;
					// Only ports that are ECUCommunicationPort are offered; other HWPort kinds of
					// the ECU are skipped.
					final List<ECUCommunicationPort> ecuCommPorts = new ArrayList<ECUCommunicationPort>();
					for (HWPort port: ecu.getPorts()) {
						if (port instanceof ECUCommunicationPort) {
							ecuCommPorts.add((ECUCommunicationPort) port);
						}
					}
					// Row i is bound to connector i of the instance; the listener looks the
					// connector up again by that index, so the list order must not change while
					// the rows exist.
					for (int i = 0; i < ecuInstance.getConnectors().size(); i++) {
						CommunicationConnector connector = ecuInstance.getConnectors().get(i);
						TableItem newItem = new TableItem(connectorsTable, SWT.NONE);
						TableEditor editor = new TableEditor(connectorsTable);
						Text text = new Text(connectorsTable, SWT.NONE);
						text.setText(connector.getShortName());
						editor.grabHorizontal = true;
						editor.setEditor(text, newItem, 0);
						// ... see if ECUCommunicationPort attribute is filled with correct ECUCommunicationPort or not
						editor = new TableEditor(connectorsTable);
						CCombo combo = new CCombo(connectorsTable, SWT.NONE);
						// Current mapping for the connector, shown by fully qualified name or
						// "None" when absent.
						ECUCommunicationPort ecuPort = CommunicationConnector_ExtendedApi.getECUCommunicationPort(connector, systemObject);
						String txt = (ecuPort == null) ? "None" : IdentifiableUtil30.getFullyQualifiedName(ecuPort);
						combo.setText(txt);
						combosConnectorsMap.put(combo, i);
						// ... and fill a combobox with a list of possible ECUCommunicationPorts of the ECU itself
						for (ECUCommunicationPort ecuCommPort : ecuCommPorts) {
							combo.add(IdentifiableUtil30.getFullyQualifiedName(ecuCommPort));
						}
						combo.add(NONE_ELT);
						editor.grabHorizontal = true;
						combo.addSelectionListener(new SelectionListener() {
							public void widgetSelected(SelectionEvent e) {
								int index = combosConnectorsMap.get(combo);
								if (index >= 0) {
									CommunicationConnector commConnector = ecuInstance.getConnectors().get(index);
									// The port mapping is fetched or created before the choice is
									// examined, so even choosing "None" can add an HWPortMapping.
									HWPortMapping hwPortMapping = CommunicationConnector_ExtendedApi.getOrCreateHwPortMappingFor(commConnector, systemObject);
									if (!combo.getText().equals(NONE_ELT)) {
										// The chosen text is matched by fully qualified name
										// against this ECU's ports only; the first match is set
										// and text matching none writes nothing.
										for (ECUCommunicationPort ecuCommPort: ecuCommPorts) {
											if (IdentifiableUtil30.getFullyQualifiedName(ecuCommPort).equals(combo.getText())) {
												hwPortMapping.setEcuCommunicationPort(ecuCommPort);
												return;
											}
										}
									} else {
										hwPortMapping.setEcuCommunicationPort(null);
									}
								}
							}

							public void widgetDefaultSelected(SelectionEvent e) {
							}
						});
						editor.setEditor(combo, newItem, 1);
					}
				}
			}

			// Rebuilds the controller table like fillConnectorsTable: clears the map, disposes
			// editors and rows, then adds one row per controller of the checked instance.
			final void fillControllersTable(final Composite composite, final Table ecusTable, final Table controllersTable, TableItem selectedItem) {
				combosControllersMap.clear();
				while (controllersTable.getChildren().length > 0) {
					controllersTable.getChildren()[0].dispose();
				}
				while (controllersTable.getItems().length > 0) {
					controllersTable.getItems()[0].dispose();
				}
				// A null item (no checked row) or -1 from indexOf leaves the table empty.
				int index = (selectedItem == null) ? -1 : ecusTable.indexOf(selectedItem);
				if (index >= 0) {
					final EcuInstance ecuInstance = ecuInstances.get(index);
					// No ECU means no peripherals to choose from, so the table is left empty.
					ECU ecu = EcuInstance_ExtendedApi.getECU(ecuInstance, systemObject);
					if (ecu == null)
						return;
					final List<CommunicationPeripheral> ecuComPeripherals = new ArrayList<CommunicationPeripheral>();
					// Choices come from the ECU's contained elements, not its ports, keeping only
					// those that are CommunicationPeripheral.
					for (HWElement elt: ecu.getContainedElements()) {
						if (elt instanceof CommunicationPeripheral) {
							ecuComPeripherals.add((CommunicationPeripheral) elt);
						}
					}
					// Row i is bound to controller i of the instance; the listener finds the
					// controller again by that index.
					for (int i = 0; i < ecuInstance.getCommControllers().size(); i++) {
						CommunicationController controller = ecuInstance.getCommControllers().get(i);
						TableItem newItem = new TableItem(controllersTable, SWT.NONE);
						TableEditor editor = new TableEditor(controllersTable);
						Text text = new Text(controllersTable, SWT.NONE);
						text.setText(controller.getShortName());
						editor.grabHorizontal = true;
						editor.setEditor(text, newItem, 0);
						// ... see if CommunicationPeripheral attribute is filled with correct CommunicationPeripheral or not
						editor = new TableEditor(controllersTable);
						CCombo combo = new CCombo(controllersTable, SWT.NONE);
						CommunicationPeripheral ecuPeriph = CommunicationController_ExtendedApi.getCommunicationPeripheral(controller, systemObject);
						String txt = (ecuPeriph == null) ? "None" : IdentifiableUtil30.getFullyQualifiedName(ecuPeriph);
						combo.setText(txt);
						combosControllersMap.put(combo, i);
						// ... and fill a combobox with a list of possible CommunicationPeripherals of the ECU itself
						for (CommunicationPeripheral ecuComPeriph : ecuComPeripherals) {
							combo.add(IdentifiableUtil30.getFullyQualifiedName(ecuComPeriph));
						}
						combo.add(NONE_ELT);
						editor.grabHorizontal = true;
						combo.addSelectionListener(new SelectionListener() {
							public void widgetSelected(SelectionEvent e) {
								int index = combosControllersMap.get(combo);
								if (index >= 0) {
									CommunicationController commController = ecuInstance.getCommControllers().get(index);
									// The controller mapping is fetched or created before the
									// choice is examined, so choosing "None" can also add one.
									CommunicationControllerMapping controllerMapping = CommunicationController_ExtendedApi.getOrCreateControllerMappingFor(commController, systemObject);
									if (!combo.getText().equals(NONE_ELT)) {
										// The first peripheral whose fully qualified name equals
										// the combo text is set; text matching none leaves the
										// mapping unchanged.
										for (CommunicationPeripheral ecuComPeriph: ecuComPeripherals) {
											if (IdentifiableUtil30.getFullyQualifiedName(ecuComPeriph).equals(combo.getText())) {
												controllerMapping.setCommunicationPeripheral(ecuComPeriph);
												return;
											}
										}
									} else {
										controllerMapping.setCommunicationPeripheral(null);
									}
								}
							}

							public void widgetDefaultSelected(SelectionEvent e) {
							}
						});
						editor.setEditor(combo, newItem, 1);
					}
				}
			}
		};

		// Opens the dialog with the single field; every model change happens in the listeners
		// while it is open.
		dialogUtil.openDialog(6, "EcuInstances, Connectors and Controllers Mapping", new IField[] { ecusTableField });
	}

	/**
	 * @see com.geensys.ecl.pluglet.scripting.iscript.IActionScript#release(com.geensys.ecl.pluglet.scripting.context.ActionScriptContext)
	 */
	public void release(ActionScriptContext sc) {
	}

}
