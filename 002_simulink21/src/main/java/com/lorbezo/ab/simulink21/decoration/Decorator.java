/*
 * Decorates tree labels according to the "_isObsolete" persistence entry on model elements. Each
 * label gets a severity of 2 when its own element is flagged and 1 when any descendant is flagged.
 * Severity 2 draws the label red with an " (simulink obsolete)" suffix, severity 1 draws it
 * orange, and 0 leaves it unchanged. The two getSeverity overloads handle the two kinds of tree
 * wrapper and recurse into each other's children.
 */
package com.lorbezo.ab.simulink21.decoration;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.geensys.commons.treeviewer.DelegateItemProvider;
import com.geensys.commons.treeviewer.TreeViewerUtil;
import com.geensys.commons.treeviewer.dynamic.DynamicCategory;

import java.util.Collection;
import java.util.Iterator;

import org.artop.ecl.emf.util.CodeBlock;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.edit.provider.WrapperItemProvider;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

public class Decorator implements ILightweightLabelDecorator
{
    public void decorate(final Object context, final IDecoration decoration) {
        if (context instanceof WrapperItemProvider) {
            final WrapperItemProvider wrapperItemProvider = (WrapperItemProvider)context;
            final int sev = this.getSeverity(wrapperItemProvider);
            // Severity 0 leaves the label unchanged.
            if (sev == 0) {
                return;
            }
            if (sev == 1) {
                decoration.setForegroundColor(ColorConstants.orange);
            }
            if (sev == 2) {
                decoration.addSuffix(" (simulink obsolete)");
                decoration.setForegroundColor(ColorConstants.red);
            }
        }
        if (context instanceof DelegateItemProvider) {
            final DelegateItemProvider delegateItemProvider = (DelegateItemProvider)context;
            final int sev = this.getSeverity(delegateItemProvider);
            if (sev == 0) {
                return;
            }
            if (sev == 1) {
                decoration.setForegroundColor(ColorConstants.orange);
            }
            if (sev == 2) {
                decoration.addSuffix(" (simulink obsolete)");
                decoration.setForegroundColor(ColorConstants.red);
            }
        }
    }
    
    /**
     * Unwraps any chain of dynamic categories before testing the element. The flag check and child
     * scan run through CodeBlock.execRO bound to that element. Children of either wrapper kind are
     * checked recursively.
     */
    public int getSeverity(final DelegateItemProvider ctxt) {
        // Unwrap dynamic categories to reach the underlying model element
        Object current = ctxt.getWrapped();
        while (current instanceof DynamicCategory) {
            current = ((DynamicCategory)current).getWrapped();
        }
        final Object wrapped = current;
        return (int)new CodeBlock<Integer>(wrapped) {
            @Override
            public Integer code() {
                if (!(wrapped instanceof Identifiable)) {
                    return 0;
                }
                final Identifiable ident = (Identifiable)wrapped;
                if (GMUtil.getPersistanceInfo(ident, "_isObsolete") != null) {
                    return 2;
                }
                final Object[] children = ctxt.getChildren(TreeViewerUtil.getTreePath(ctxt));
                for (final Object child : children) {
                    // Any positive child severity yields 1. For example, if a grandchild is
                    // flagged (2), its parent returns 1, and this node also returns 1, so every
                    // ancestor of an obsolete element turns orange.
                    if (child instanceof WrapperItemProvider && Decorator.this.getSeverity((WrapperItemProvider)child) > 0) {
                        return 1;
                    }
                    if (child instanceof DelegateItemProvider && Decorator.this.getSeverity((DelegateItemProvider)child) > 0) {
                        return 1;
                    }
                }
                return 0;
            }
        }.execRO();
    }
    
    /**
     * Here only WrapperItemProvider children are checked recursively, and children of any other
     * kind are ignored.
     */
    public int getSeverity(final WrapperItemProvider ctxt) {
        return (int)new CodeBlock<Integer>(ctxt.getValue()) {
            @Override
            public Integer code() {
                if (!(ctxt.getValue() instanceof Identifiable)) {
                    return 0;
                }
                final Identifiable ident = (Identifiable)ctxt.getValue();
                if (GMUtil.getPersistanceInfo(ident, "_isObsolete") != null) {
                    return 2;
                }
                final Collection<?> children = ctxt.getChildren(ident);
                final Iterator<?> iterator = children.iterator();
                while (iterator.hasNext()) {
                    final Object child = iterator.next();
                    if (child instanceof WrapperItemProvider && Decorator.this.getSeverity((WrapperItemProvider)child) > 0) {
                        return 1;
                    }
                }
                return 0;
            }
        }.execRO();
    }
    
    public void addListener(final ILabelProviderListener listener) {
    }
    
    public void dispose() {
    }
    
    /**
     * Returning true makes every property change trigger redecoration.
     */
    public boolean isLabelProperty(final Object element, final String property) {
        return true;
    }
    
    public void removeListener(final ILabelProviderListener listener) {
    }
}
