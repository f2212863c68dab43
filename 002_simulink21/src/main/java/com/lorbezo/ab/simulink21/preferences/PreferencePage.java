/*
 * Builds the workbench preference page that edits the values PreferenceInitializer gives defaults
 * to. The constructor binds the page to the plugin store, and the framework then calls
 * createFieldEditors, which stacks four sections in a single-column composite: a mode radio group,
 * two .m script pickers, two const-promotion checkboxes and a multi-line symbol list. Every editor
 * is registered with addField, which lets the page load, store and restore defaults for it against
 * its key.
 */
package com.lorbezo.ab.simulink21.preferences;

import com.lorbezo.ab.simulink21.internal.Activator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public PreferencePage() {

	        super(GRID);
	        // The store must be set before the field editors load, because they read and write
	        // their keys through it.
	        setPreferenceStore(Activator.getPlugin().getPreferenceStore());
	    }

		/**
		 * No workbench state is needed; the page depends only on the store set in the constructor.
		 */
		@Override
		public void init(IWorkbench workbench) {
			
		}

		/**
		 * Add all widgets in the preference page
		 */
	    
		@Override
		protected void createFieldEditors() {
			
			
			Composite parent = getFieldEditorParent();
		    
		    // Dialog units must be initialized on a control before the DLU-to-pixel conversions
		    // below can use its font metrics.
		    initializeDialogUnits(parent);

		    Composite composite = new Composite(parent, SWT.NULL);
		    
		    initializeDialogUnits(composite);
		    
		    // A GridLayout has one column by default, so the four sections stack vertically, 10
		    // vertical DLUs apart and with no side margin.
		    GridLayout layout = new GridLayout();
		    layout.marginHeight = convertVerticalDLUsToPixels(7);
		    layout.marginWidth = 0;
		    layout.verticalSpacing = convertVerticalDLUsToPixels(10);
		    layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		    
		    composite.setLayout(layout);
		    GridData data = new GridData(GridData.FILL_HORIZONTAL);
		    composite.setLayoutData(data);
		    
		    // The order of these calls sets the top-to-bottom order of the sections.
		    addExplicitImplicit (composite);
		    addMlHooks (composite);
		    addTypeHeuristics (composite);
		    addAutoExtern (composite);
		    
		    Dialog.applyDialogFont(composite);
		}

		protected void addExplicitImplicit(Composite parent) {

	    	// Each row is {label, stored value}, and both entries hold the same mode string.
	    	String[][] comboField =
	    		{ { PreferenceConstants.EXPLICITE_CONSTANT, PreferenceConstants.EXPLICITE_CONSTANT},
	    		{ PreferenceConstants.IMPLICIT_CONSTANT, PreferenceConstants.IMPLICIT_CONSTANT}};

	    	// Two columns put both radios on one row; the final true draws them inside a titled
	    	// group.
	    	RadioGroupFieldEditor modeField =new RadioGroupFieldEditor(PreferenceConstants.MODE_PREFERENCE,
	    			"Default communication mode", 2, comboField, parent, true);
	    	addField(modeField);
			
		}

		protected void addMlHooks(Composite parent) {

	    	Composite grp = new org.eclipse.swt.widgets.Group(parent, SWT.NONE);
	    	((org.eclipse.swt.widgets.Group)grp).setText(("Matlab Hooks"));
	    	grp.setLayout(new GridLayout(1, false));
	    	grp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	    	
	    	// Field editors are parented to this inner two-column composite rather than to the
	    	// Group, so their controls sit inside the titled frame.
	    	Composite  grp1 = new Composite(grp, SWT.NONE);
	    	grp1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	    	grp1.setLayout(new GridLayout(2, false));
	    	
	    	String extnt[] = {"*.m"};
	    	// The true flag requires an absolute path, and the "*.m" filter limits the browse
	    	// dialog to those files.
	    	FileFieldEditor orientation1 = new FileFieldEditor(PreferenceConstants.MDL_PREPROC_SCRIPT, "MDL prep. script:", true, grp1);	    	
	    	orientation1.setFileExtensions(extnt);
	    	// An empty value is accepted so the script stays optional, which matches its empty
	    	// default.
	    	orientation1.setEmptyStringAllowed(true);
	    	addField(orientation1);	

	    	FileFieldEditor orientation2 = new FileFieldEditor(PreferenceConstants.RTW_SETUP_SCRIPT, "RTW setup script:", true, grp1);	    	
	    	orientation2.setFileExtensions(extnt);
	    	orientation2.setEmptyStringAllowed(true);
	    	addField(orientation2);	
	    	

			
		}

		protected void addTypeHeuristics(Composite parent) {

	    	Composite grp = new org.eclipse.swt.widgets.Group(parent, SWT.NONE);
	    	((org.eclipse.swt.widgets.Group)grp).setText(("Type heuristics"));
	    	grp.setLayout(new GridLayout(1, false));
	    	grp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	    	
	    	Composite  grp1 = new Composite(grp, SWT.NONE);
	    	grp1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	    	grp1.setLayout(new GridLayout(2, false));

	    	addField(new BooleanFieldEditor(PreferenceConstants.AUTO_CONST_READ_ONLY_VARS, "Promote read only vars to const", grp1));
	    	addField(new BooleanFieldEditor(PreferenceConstants.AUTO_CONST_COMPLEX_INIT_VARS, "Promote initialized complex vars to const", grp1));
	    	
			
		}

		protected void addAutoExtern(org.eclipse.swt.widgets.Composite parent) {

	    	org.eclipse.swt.widgets.Composite grp = parent;
	    	// grp starts as parent and is replaced by a new Group beneath it; the cast on the next
	    	// line depends on this reassignment.
	    	grp = new org.eclipse.swt.widgets.Group(grp, SWT.NONE);
	    	((org.eclipse.swt.widgets.Group)grp).setText(("Symbols"));
	    	grp.setLayout(new GridLayout(1, false));
	    	grp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	    	
	    	org.eclipse.swt.widgets.Composite  grp1 = new Composite(grp, SWT.NONE);
	    	grp1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	    	grp1.setLayout(new GridLayout(2, false));

	    	// The editor is bound to the FORCED_EXTERNAL_SYMBOLS key, so its text is stored under
	    	// that key.
	    	addField(new MultiLineTextFieldEditor(PreferenceConstants.FORCED_EXTERNAL_SYMBOLS, "Forced external symbols (regexp separated by blank, new-line or coma):", grp1));
	    	
			
		}


	}
