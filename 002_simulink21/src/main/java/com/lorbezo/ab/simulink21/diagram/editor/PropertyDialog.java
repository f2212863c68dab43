/*
 * Shows a modal property editor for one model instance, with "general" and "format" tabs. Each
 * default property adds its widget to the tab it names, and the config model then adds its own
 * contents. In edit mode, OK writes the config model's values and then each default property's
 * values back into the instance before closing, and Cancel closes without writing; otherwise a
 * single Ok button only closes the window. open runs its own event loop, so it returns only after
 * the shell is disposed.
 */
package com.lorbezo.ab.simulink21.diagram.editor;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.mdl.ConfigModel;
import com.lorbezo.ab.simulink21.mdl.ConfigProperty;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class PropertyDialog extends Dialog {

    private String wlabel;
    private String[] messages;
    private String values[], oldValues[];
    private ArrayList<ConfigProperty> defaults;
	
    private ConfigModel configModel;
    private GMInstance instance;
    
 	public PropertyDialog(Shell parent) {
		this(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	}

    public PropertyDialog(Shell parent, int style) {
		super(parent, style);
	}
    
    /**
     * This is the only constructor that sets the instance, config model and defaults; open and
     * createContents need these.
     */
    public PropertyDialog(Shell shell, GMInstance gmi, ConfigModel config, ArrayList<ConfigProperty> defaultsProperties) {
    	this(shell);
    	instance = gmi;
    	this.configModel = config;
    	defaults = defaultsProperties;
    }

	public void open() {
	    // Création de la fenêtre
		Shell shell = new Shell(getParent(), getStyle());
		shell.setText(instance.getName());
		shell.setMinimumSize(400, 200);
		
		// Gestion de la position de la fenêtre
		Point p = shell.getParent().getDisplay().getCursorLocation();
		// The window is placed 200 pixels up and to the left of the cursor.
		p.x -= 200;
		p.y -= 200;
		// si la zone souhaitée n'est pas dans la fenêtre, on l'y amène
		final Rectangle rect = shell.getDisplay().getClientArea();
		// Example: with a client area 1920 wide and the cursor at x=100, p.x becomes -100, which
		// lies outside, so it is clamped to max(20, min(-100, 1920)) = 20. Both axes are clamped
		// whenever the point is outside, bounded by the area's width and height.
		if (!rect.contains(p)) {
			p.x = Math.max(20, Math.min(p.x, rect.width));
			p.y = Math.max(20, Math.min(p.y, rect.height));
		}
		shell.setLocation(p.x, p.y);
        
		createContents(shell);

		// pack sizes the shell to its contents once they exist, while the 400 by 200 minimum still
		// applies.
		shell.pack();
		shell.open();
		Display display = getParent().getDisplay();
		// Pending events are dispatched and the thread sleeps when none are waiting, until a
		// button handler disposes the shell.
		while (!shell.isDisposed()) {
		    if (!display.readAndDispatch()) display.sleep();
		}
	}

	private void createContents(final Shell shell) {
		shell.setLayout(new GridLayout(2, false));
		
        TabFolder tabFolder = new TabFolder(shell, SWT.BORDER);
        GridData data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 2;
        tabFolder.setLayoutData(data);
        tabFolder.setLayout(new GridLayout(3, false));
        
        // Tabs
        TabItem tabGeneral = new TabItem(tabFolder, SWT.NULL);
        tabGeneral.setText("general"); 
        Composite compositeGeneral = new Composite(tabFolder, SWT.NULL);
        compositeGeneral.setLayout(new GridLayout(3, false));
        tabGeneral.setControl(compositeGeneral);
        
        TabItem tabFormat = new TabItem(tabFolder, SWT.NULL);
        tabFormat.setText("format"); 
        Composite compositeFormat = new Composite(tabFolder, SWT.NULL);
        compositeFormat.setLayout(new GridLayout(3, false));
        tabFormat.setControl(compositeFormat);
        
        
        
        for (ConfigProperty def : defaults) {
        	// Any tab name other than "general" puts the widget in the format tab.
        	Composite compositeItem = def.getTab().equals("general") ? compositeGeneral : compositeFormat;
			def.addWidget(compositeItem, instance);
        }
        
        // The config model receives the tab folder and both composites, so it can place its own
        // widgets in either tab or in the folder itself.
        configModel.createContents(tabFolder, compositeGeneral, compositeFormat, instance);
		
		if (GMUtil.getEditMode())
		{
		    Button ok = new Button(shell, SWT.PUSH);
			ok.setText("OK");
			data = new GridData(GridData.FILL_HORIZONTAL);
			ok.setLayoutData(data);
			ok.addSelectionListener(new SelectionAdapter() {
			    public void widgetSelected(SelectionEvent event) {
			    	// Config model values are written before the default properties, so where both
			    	// touch the same value, the default property's write lands last.
			    	configModel.fill(instance);
			    	for (ConfigProperty def : defaults) {
			    		def.fill(instance);
					}
			        shell.dispose();
			    }
			});
		    Button cancel = new Button(shell, SWT.PUSH);
			cancel.setText("Cancel");
			data = new GridData(GridData.FILL_HORIZONTAL);
			cancel.setLayoutData(data);
			cancel.addSelectionListener(new SelectionAdapter() {
			    public void widgetSelected(SelectionEvent event) {
			        shell.dispose();
			    }
			});
			// Pressing Enter triggers OK, which commits the values.
			shell.setDefaultButton(ok);
		}
		else
		{
			Button ok = new Button(shell, SWT.PUSH);
			ok.setText("Ok");
			data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			ok.setLayoutData(data);
			ok.addSelectionListener(new SelectionAdapter() {
			    public void widgetSelected(SelectionEvent event) {
			        shell.dispose();
			    }
			});
			shell.setDefaultButton(ok);
		}
	}
}
