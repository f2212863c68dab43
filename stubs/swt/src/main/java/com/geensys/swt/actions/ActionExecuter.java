// Stand-in for the tool's diagram framework (com.geensys.swt): what runs the actions of a tool bar or menu.
package com.geensys.swt.actions;

public interface ActionExecuter {
	void executeAction(Action action);
}
