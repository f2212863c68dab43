/*
 * Serves as the software category node for an Eclipse project and is created only through
 * ProjectDelegatingItemProvider. On the first child request, it finds the project's transactional
 * editing domain for the project's AUTOSAR release. It then registers its delegating item provider
 * with that domain's AutosarResourceSetListener so that model changes can refresh the tree, and
 * dispose removes the registration again.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.ab.treeviewer.AutosarResourceSetListener;
import com.geensys.commons.treeviewer.Tree;

import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.viewers.TreePath;

@Tree(extendedClasses={IProject.class}, onlyDelegatings={ProjectDelegatingItemProvider.class})
public class ProjectSoftwareCategory extends AUTOSARSoftwareCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory";

   // Stays null until the first doGetChildren on a node that wraps a project; once set, it marks
   // the registration as done, so registration runs at most once per instance.
   protected AutosarResourceSetListener listener = null; 

   @Override
   public Object[] doGetChildren(TreePath parentPath) {
      if(listener == null && getWrapped() instanceof IProject) {
         
         IProject project = (IProject) getWrapped();

         TransactionalEditingDomain editingDomain;
         editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(project, 
             AutosarPreferenceUtil.getAutosarRelease(project));
         
         listener = AutosarResourceSetListener.getInstance(editingDomain);
         listener.addContentProviderToRefresh(getDelegatingItemProvider());
      }
      return super.doGetChildren(parentPath);
   }
   
   @Override
   public void dispose() {
      if(listener!=null) {
         listener.removeContentProviderToRefresh(getDelegatingItemProvider());
      }
      super.dispose();
   }
}
