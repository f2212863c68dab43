// Stand-in for the tool's UI messages (com.geensys.ab.common.ui.messages): labels of the AUTOSAR 2.0 tree items' actions and dialogs.
package com.geensys.ab.common.ui.messages;

public class AatUIMessages {

	public static String createComponentType_AtomicSoftware = "Create Atomic Software Component Type";
	public static String createComponentType_SensorActuatorSoftware = "Create Sensor Actuator Software Component Type";
	public static String createComponentType_Service = "Create Service Component Type";
	public static String createPPortProto = "Create Provided Port Prototype";
	public static String editPPortProtos = "Edit Provided Port Prototypes";
	public static String createRPortProto = "Create Required Port Prototype";
	public static String createRunnableCanEnterExclusiveArea = "Create Runnable Can Enter Exclusive Area";
	public static String createRunnableRunsInsideExclusiveArea = "Create Runnable Runs Inside Exclusive Area";
}
