/*
 * Shows a non-blocking dialog for browsing script files under a base folder, previewing one, and
 * loading it into an editor. The left pane is a tree rooted at baseFile's text, and the right pane
 * is a read-only preview backed by document. Selecting an entry stores it in sfvo; for a file, it
 * also reads the file into document and records it in previewFile. OK checks that these still
 * agree before passing document's text to an SQL or PSM editor. The folder and rename actions
 * share this state through package-level fields.
 */
package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.actions.OpenPSMViewAction;
import com.m.madmin.ui.actions.OpenSQLEditorViewAction;
import com.m.madmin.ui.sqleditor.SQLEditorMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.SQLEditorView;
import com.m.madmin.ui.views.SchemaTreeBrowser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

public class RecallNamedScriptDialog extends Dialog {
  /**
   * Tree input built with the dialog area; refresh returns to it even after the change-folder
   * action has swapped in another input.
   */
  private ScriptFileVO root = null;
  /**
   * The workspace location followed by /script, the starting base folder.
   */
  String strBase;
  Composite form;
  Composite div0, div1;
  
  TreeViewer treeViewer;
  TextViewer textViewer;
  
  Text filename;
  Text baseFile;
  
  Document document;
  
  /**
   * Last tree entry the user clicked, folder or file; read by OK, F2 and the folder actions.
   */
  ScriptFileVO sfvo;
  
  /** File whose content the preview currently holds, or null. */
  private File previewFile;
  
  RenameFileAction renameFileAction;
  
  CoolBar coolBar1;
  CoolBarManager coolBarManager1;
  ToolBarManager defaultToolBarManager1;
  Action actNewFolderPane;
  Action actChangeFolder;
  Action actDeletePane;
  
  CoolBar coolBar2;
  CoolBarManager coolBarManager2;
  ToolBarManager defaultToolBarManager2;
  
  protected RecallNamedScriptDialog(Shell parentShell) {
    super(parentShell);
    setShellStyle(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM |
							 SWT.MAX | SWT.MIN | getDefaultOrientation());
    // open returns as soon as the dialog is shown instead of waiting for it to close, so callers
    // cannot read a result from open.
    setBlockOnOpen(false);
    
    strBase = Platform.getLocation() +"/script";
    
    // check base
    File temp = new File(strBase);
    if(!temp.exists()) {
      temp.mkdir();
    }
  }
  
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(SQLEditorMessages.getString("RecallNamedScriptDialog.title"));
  }
  
  /**
   * Builds a top row with the script name, the first tool bar, the base folder and the
   * change-folder button, and below it a split pane with the folder tree and the preview.
   */
  protected Control createDialogArea(Composite parent) {
    form = (Composite) super.createDialogArea(parent);
    
    GridLayout layout0 = (GridLayout) form.getLayout();
    layout0.numColumns = 1;
    layout0.marginWidth =10;
    layout0.makeColumnsEqualWidth = false;
    
    GridData grdTemp = new GridData();
    grdTemp.widthHint = 650;
    grdTemp.heightHint = 420;
    
    form.setLayout(layout0);
    form.setLayoutData(grdTemp);
    
    div0 = new Composite(form, SWT.NONE);
    
    RowLayout layout1 = new RowLayout();
    layout1.marginTop = 10;
    layout1.marginBottom = 10;
    layout1.marginLeft = 10;
    layout1.marginRight = 10;
    layout1.spacing = 10;
    
    div0.setLayout(layout1);
    
    // div0 start
    Label label1 = new Label(div0, SWT.NONE);
    label1.setText(SQLEditorMessages.getString("RecallNamedScriptDialog.ScriptName.label"));
    
    filename = new  Text(div0, SWT.BORDER);
    filename.setEditable(false);
    // Read-only; it shows the name of the last file selected, not something the user types.
    filename.setLayoutData(new RowData(100, 10));
    
    createActions1(div0);
    
    Label label2 = new Label(div0, SWT.NONE);
    label2.setText(SQLEditorMessages.getString("RecallNamedScriptDialog.RootDirectory.label"));
    
    baseFile = new  Text(div0, SWT.BORDER);
    baseFile.setLayoutData(new RowData(200, 10));
    
    // Read-only so the base folder changes only through the change-folder action, which updates
    // this text; the folder actions read it back to rebuild the tree.
    baseFile.setEditable(false);
    baseFile.setText(strBase);
    
    createActions2(div0);
    
    div1 =new Composite(form, SWT.BORDER);
    grdTemp = new GridData();
    grdTemp.widthHint = 630;
    grdTemp.heightHint = 350;
    
    div1.setLayoutData(grdTemp);
    div1.setLayout(new FillLayout());
    
    SashForm sashform = new SashForm(div1, SWT.NULL);
    grdTemp = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
    sashform.setLayoutData(grdTemp);
    sashform.setOrientation(SWT.HORIZONTAL);
    
    File file = new File(baseFile.getText());
    
    treeViewer = new TreeViewer(sashform);
    
    treeViewer.setLabelProvider(new ScriptFileVoListLabelProvider());
    treeViewer.setContentProvider(new ScriptFileVoTreeContentProvider());
    
    treeViewer.setAutoExpandLevel(2);
    
    root = new ScriptFileVO(file, true);
    treeViewer.setInput(root);
    // Selecting the input in code marks it in the tree but raises no SWT selection event, so sfvo
    // stays null until the user clicks an entry.
    treeViewer.setSelection(new StructuredSelection(treeViewer.getInput()),
      true);
		
		// Double-clicking a file acts like OK and opens it. Double-clicking a folder
		// does nothing here.
		treeViewer.getTree().addMouseListener(new MouseListener(){
      public void mouseDoubleClick(MouseEvent e) {
        // recall file, close dialog
        
        if(sfvo != null && !sfvo.isDirectory()) { // it is file
          // OK goes through buttonPressed, which closes the dialog and then loads the previewed
          // text.
          buttonPressed(IDialogConstants.OK_ID);
        }
      }
      public void mouseDown(MouseEvent e) {}
      public void mouseUp(MouseEvent e) {}
    });
    
    treeViewer.getTree().addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {}
      public void widgetSelected(SelectionEvent e)	{
        java.lang.Object temp = e.item.getData();
        if( temp instanceof ScriptFileVO) {
          sfvo = (ScriptFileVO) temp;
          // For a folder, delete is enabled only when it has a parent, so the root cannot be
          // deleted; a new folder can be made in any folder.
          if( sfvo.isDirectory()) {
            if( sfvo.getParent()!= null) {
              actDeletePane.setEnabled(true);
            } else {
              actDeletePane.setEnabled(false);
            }
            actNewFolderPane.setEnabled(true);
          } else {
            filename.setText(sfvo.getName());
            
						File srcFile = sfvo.getFile();
						StringBuffer sb = new StringBuffer("");
						
						BufferedReader r = null;
						try {
							r = new BufferedReader(new FileReader(srcFile));
							String aLine = null;
							// Each line is appended with a single newline, so the two-line file
							// "a\r\nb" becomes "a\nb\n" in the preview and in whatever OK loads.
							while (true) {
								if  ((aLine = r.readLine()) == null)
									break;

								sb.append(aLine).append('\n');
							}
							
							document.set(sb.toString());
							// Recorded only after the text is in document, so OK can tell whether
							// document holds this file's content.
							previewFile = srcFile;
              actDeletePane.setEnabled(true);
              actNewFolderPane.setEnabled(true);
              
              r.close();
              r = null;
						} catch (IOException ie) {
							ie.printStackTrace();
							// On a read error sfvo already points at the new file but previewFile
							// is cleared, so OK outside a PSM editor loads nothing while document
							// keeps the previous text.
							previewFile = null;
						} finally {
							if (r != null) {
								try {
									r.close();
								} catch (Exception ex) {
								}
							}
						}
          }
        }
      }
    });
    
    renameFileAction = new RenameFileAction(this);
    
    treeViewer.getTree().addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        // F2 renames the selected entry unless it is the root
        if ((e.keyCode == SWT.F2) && sfvo != null && sfvo.getParent() != null) {
          renameFileAction.run();
        }
      }
      
      public void keyReleased(KeyEvent e) {}
    });
    
    textViewer = new TextViewer(sashform,
      SWT.MULTI | SWT.V_SCROLL);
    textViewer.setEditable(false);
    
    // document is created after the tree listeners are added; they use it only once the user
    // selects a file, after the area is built.
    document = new Document();
    textViewer.setDocument(document);
    
    // Splits the width 4 to 6: at the 630-pixel hint the tree gets about 252 pixels and the
    // preview about 378, less the sash.
    sashform.setWeights(new int[]{4, 6});
    
    return form;
  }
  
  public void refresh() {
    // make new treeviewer
    treeViewer.setInput(root);
  }
  
  protected Control createContents(Composite parent) {
    return super.createContents(parent);
  }
  
  /**
   * Builds the first tool bar with the new-folder and delete actions, both bound to this dialog so
   * they act on its selection and tree.
   */
  private void createActions1(Composite div0) {
    coolBar1 = new CoolBar(div0, SWT.FLAT);
    coolBarManager1 = new CoolBarManager(coolBar1);
    coolBarManager1.setLockLayout(false);
    
    defaultToolBarManager1 =  new ToolBarManager(SWT.NONE);
    
    actNewFolderPane = new NewFolderAction(this);
    actNewFolderPane.setToolTipText(
      SQLEditorMessages.getString("RecallNamedScriptDialog.NewFolder.tooltip"));
    actNewFolderPane.setImageDescriptor(
      TbImageHandler.getImageDescriptor("ClOSED_FOLDER"));
    actNewFolderPane.setDisabledImageDescriptor(
      TbImageHandler.getImageDescriptor("CANCEL_ROW"));
    // New folder starts enabled, but before anything is selected sfvo is null and makeDirectory
    // does nothing.
    actNewFolderPane.setEnabled(true);
    
    actDeletePane = new DeleteFolderAction(this);
    actDeletePane.setToolTipText(
      SQLEditorMessages.getString("RecallNamedScriptDialog.DeleteFile.tooltip"));
    actDeletePane.setImageDescriptor(
      TbImageHandler.getImageDescriptor("NAV_DELETE_ROW"));
    actDeletePane.setDisabledImageDescriptor(
      TbImageHandler.getImageDescriptor("NAV_DELETE_ROW"));
    // Delete starts disabled because nothing is selected yet; the tree listener enables it.
    actDeletePane.setEnabled(false);
    
    defaultToolBarManager1.add(actNewFolderPane);
    defaultToolBarManager1.add(actDeletePane);
    
    coolBarManager1.add(new ToolBarContributionItem(defaultToolBarManager1));
    
    coolBarManager1.update(true);
  }
  
  private void createActions2(Composite div0) {
    coolBar2 = new CoolBar(div0, SWT.FLAT);
    coolBarManager2 = new CoolBarManager(coolBar2);
    
    defaultToolBarManager2 =  new ToolBarManager(SWT.NONE);
    
    actChangeFolder = new ChangeFolderAction(this);
    actChangeFolder.setToolTipText(
      SQLEditorMessages.getString("RecallNamedScriptDialog.ChangeFolder.tooltip"));
    actChangeFolder.setImageDescriptor(
      TbImageHandler.getImageDescriptor("OPEN_SQL_FILE"));
    defaultToolBarManager2.add(actChangeFolder);
    
    coolBarManager2.add(new ToolBarContributionItem(defaultToolBarManager2));
    
    coolBarManager2.update(true);
  }
  
  /**
   * For OK, super closes the dialog first. The preview text remains readable because
   * document is a model object, not a widget.
   */
  protected void buttonPressed(int buttonId) {
    super.buttonPressed(buttonId);
    if (buttonId == IDialogConstants.OK_ID) {
      IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
      // Outside a PSM editor, loading needs a selected entry whose file is the one last previewed
      // and is still a regular file. Example: preview a.sql, then click a folder; sfvo is the
      // folder, previewFile is still a.sql, they differ, and nothing is loaded. A PSM editor skips
      // this check and gets whatever document holds.
      if (!(workbenchPart instanceof AbstractPSMEditor)
          && (sfvo == null || !sfvo.getFile().equals(previewFile) || !previewFile.isFile())) {
        return;
      }
      // An SQL editor part and any other part are handled the same way: a new SQL editor is
      // opened, registered with the schema tree browser when that view is open, and given the
      // text.
      if(workbenchPart instanceof SQLEditorView) {
        OpenSQLEditorViewAction oseva = new OpenSQLEditorViewAction();
        oseva.run();
        SQLEditorView sqlEditor = oseva.getSQLEditorView();
        SchemaTreeBrowser browser = (SchemaTreeBrowser) Util.findView("com.m.madmin.ui.views.SchemaTreeBrowser");
        if( browser != null ) {
          browser.addSQLEditor(sqlEditor);
        }
        
        sqlEditor.setInput(document.get());
        // The loaded text matches the file, so the editor is marked not dirty; the file's path and
        // name go to it as well.
        sqlEditor.setIsDirty(false);
        sqlEditor.setFocus();
        sqlEditor.setFilepath(sfvo.getPath());
        sqlEditor.setViewTitle(sfvo.getName());
        sqlEditor.refresh();
      } else if(workbenchPart instanceof AbstractPSMEditor) {
        OpenPSMViewAction opva = new OpenPSMViewAction();
        opva.run();
        
        AbstractPSMEditor psmEditor = opva.getPSMEditor();
        // The PSM editor gets only the text, not the file path or name.
        psmEditor.setInput(document.get());
        psmEditor.setFocus();
      } else {
        OpenSQLEditorViewAction oseva = new OpenSQLEditorViewAction();
        oseva.run();
        SQLEditorView sqlEditor = oseva.getSQLEditorView();
        SchemaTreeBrowser browser = (SchemaTreeBrowser) Util.findView("com.m.madmin.ui.views.SchemaTreeBrowser");
        if( browser != null ) {
          browser.addSQLEditor(sqlEditor);
        }
        
        sqlEditor.setInput(document.get());
        sqlEditor.setIsDirty(false);
        sqlEditor.setFocus();  
        sqlEditor.setFilepath(sfvo.getPath());
        sqlEditor.setViewTitle(sfvo.getName());
        sqlEditor.refresh();
      }
    }
  }
}
