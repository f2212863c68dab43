/*
 * Labels InterRunnableVariable nodes in two ways. When the parent value one level up is a
 * RunnableEntity, the label is an RTE access name made from a prefix, the runnable's short name
 * and the variable's short name, the prefix depending on the communication approach and on whether
 * the runnable reads the variable, writes it or both. Anywhere else the label is the short name
 * and type name, with "?" when no type is set.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.implementation.InterRunnableVariable;
import autosar20.swcomponent.internalbehavior.RunnableEntity;
import autosar20.swcomponent.internalbehavior.interrunnablecommunication.CommunicationApproachType;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

@Tree(parents = "default",
        extendedClasses = InterRunnableVariable.class)
public class InterRunnableVariableInterrunnablevariablesItem extends AbstractItem {

    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.InterRunnableVariableInterrunnablevariablesItem";

    @Override
    public String getText(Object object) {

        final InterRunnableVariable irv = (InterRunnableVariable)object;

        if (getParentValue(1) instanceof RunnableEntity) {
            final RunnableEntity re = (RunnableEntity)getParentValue(1);
            // Under a runnable entity, show the RTE access name depending on read/write usage
            if (irv.getCommunicationApproach() == CommunicationApproachType.EXPLICIT) {
                // Later checks overwrite earlier ones, so runnable R both reading and writing V
                // gives Rte_IrvReadWrite_R_V; if neither list holds V the prefix stays empty and
                // the label starts with an underscore.
                String prefix = "";
                if (re.getReadVariables().contains(irv)) {
                    prefix = "Rte_IrvRead";
                }
                if (re.getWrittenVariables().contains(irv)) {
                    prefix = "Rte_IrvWrite";
                }
                if (re.getReadVariables().contains(irv) && re.getWrittenVariables().contains(irv)) {
                    prefix = "Rte_IrvReadWrite";
                }
                return prefix + "_" + re.getShortName() + "_" + irv.getShortName();
            } else {
                String prefix = "";
                if (re.getReadVariables().contains(irv)) {
                    prefix = "Rte_IrvIRead";
                }
                if (re.getWrittenVariables().contains(irv)) {
                    prefix = "Rte_IrvIWrite";
                }
                if (re.getReadVariables().contains(irv) && re.getWrittenVariables().contains(irv)) {
                    prefix = "Rte_IrvIReadIWrite";
                }
                return prefix + "_" + re.getShortName() + "_" + irv.getShortName();
            }
        } else {
            return irv.getShortName() + " : " + (irv.getType() != null ? irv.getType().getShortName() : "?");
        }
    }

    public void delete(EObject obj) {
        // EcoreUtil.delete removes the object from its container and also clears references to it
        // found in its resource set.
        EcoreUtil.delete(obj);
    }

	public String getImageName(Object element)
	{
		return "/icons/full/obj16/InterRunnableVariable.gif";
	}
}
