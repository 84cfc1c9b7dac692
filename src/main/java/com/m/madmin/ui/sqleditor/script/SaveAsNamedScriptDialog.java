/*
 * Modal dialog that saves the active SQL editor's text as a script file under a script root
 * folder. The constructor fixes the root and creates it. createDialogArea builds the name field,
 * the folder toolbars, a tree of ScriptFileVO entries and a read-only preview. Selecting in the
 * tree sets sfvo, which drives the toolbar state, fills the name field and preview, and decides
 * the target folder. okPressed turns the typed name into a file name, writes the editor's text
 * there and points the editor at the new file.
 */
package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.sqleditor.SQLEditorMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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

/**
 * Saves the text of the active SQL editor as a named script: a file under the folder chosen in
 * the script tree (the selected folder, or the folder of the selected file), named in the script
 * name field. The tree, preview and toolbar work as in RecallNamedScriptDialog.
 */
public class SaveAsNamedScriptDialog extends Dialog {
  String strBase;
  Composite form;

  TreeViewer treeViewer;
  TextViewer textViewer;

  Text filename;
  Text baseFile;

  Document document;

  /** Current tree selection, set by the selection listener; null until the user selects. */
  ScriptFileVO sfvo;

  RenameFileAction renameFileAction;

  Action actNewFolderPane;
  Action actChangeFolder;
  Action actDeletePane;

  public SaveAsNamedScriptDialog(Shell parentShell) {
    super(parentShell);
    setShellStyle(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.MAX | SWT.MIN | getDefaultOrientation());
    // The root is a script folder under the platform's instance location; it is created here when
    // missing so the tree has a folder to list.
    strBase = Platform.getLocation() + "/script";
    File temp = new File(strBase);
    if (!temp.exists()) {
      temp.mkdir();
    }
  }

  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(SQLEditorMessages.getString("SaveAsNamedScriptDialog.title"));
  }

  protected Control createDialogArea(Composite parent) {
    form = (Composite) super.createDialogArea(parent);
    // The dialog area from Dialog already has a GridLayout; it is reused with one column, and the
    // size hints fix the area at 650 by 420 pixels.
    GridLayout layout0 = (GridLayout) form.getLayout();
    layout0.numColumns = 1;
    layout0.marginWidth = 10;
    GridData grdTemp = new GridData();
    grdTemp.widthHint = 650;
    grdTemp.heightHint = 420;
    form.setLayoutData(grdTemp);

    Composite div0 = new Composite(form, SWT.NONE);
    RowLayout layout1 = new RowLayout();
    layout1.marginTop = 10;
    layout1.marginBottom = 10;
    layout1.marginLeft = 10;
    layout1.marginRight = 10;
    layout1.spacing = 10;
    div0.setLayout(layout1);

    Label label1 = new Label(div0, SWT.NONE);
    label1.setText(SQLEditorMessages.getString("RecallNamedScriptDialog.ScriptName.label"));
    filename = new Text(div0, SWT.BORDER);
    filename.setLayoutData(new RowData(100, 10));

    ToolBarManager toolBar1 = new ToolBarManager(SWT.NONE);
    actNewFolderPane = new NewFolderAction(this);
    actNewFolderPane.setToolTipText(SQLEditorMessages.getString("RecallNamedScriptDialog.NewFolder.tooltip"));
    actNewFolderPane.setImageDescriptor(TbImageHandler.getImageDescriptor("ClOSED_FOLDER"));
    actNewFolderPane.setEnabled(true);
    actDeletePane = new DeleteFolderAction(this);
    actDeletePane.setToolTipText(SQLEditorMessages.getString("RecallNamedScriptDialog.DeleteFile.tooltip"));
    actDeletePane.setImageDescriptor(TbImageHandler.getImageDescriptor("NAV_DELETE_ROW"));
    // Deleting needs a selection, so it starts disabled and the selection listener turns it on.
    actDeletePane.setEnabled(false);
    toolBar1.add(actNewFolderPane);
    toolBar1.add(actDeletePane);
    CoolBarManager coolBarManager1 = new CoolBarManager(new CoolBar(div0, SWT.FLAT));
    coolBarManager1.add(new ToolBarContributionItem(toolBar1));
    coolBarManager1.update(true);

    Label label2 = new Label(div0, SWT.NONE);
    label2.setText(SQLEditorMessages.getString("RecallNamedScriptDialog.RootDirectory.label"));
    baseFile = new Text(div0, SWT.BORDER);
    baseFile.setLayoutData(new RowData(200, 10));
    // The root field is read-only here; the tree input below and getTargetFolder both take their
    // root from its text.
    baseFile.setEditable(false);
    baseFile.setText(strBase);

    ToolBarManager toolBar2 = new ToolBarManager(SWT.NONE);
    actChangeFolder = new ChangeFolderAction(this);
    actChangeFolder.setToolTipText(SQLEditorMessages.getString("RecallNamedScriptDialog.ChangeFolder.tooltip"));
    actChangeFolder.setImageDescriptor(TbImageHandler.getImageDescriptor("OPEN_SQL_FILE"));
    toolBar2.add(actChangeFolder);
    CoolBarManager coolBarManager2 = new CoolBarManager(new CoolBar(div0, SWT.FLAT));
    coolBarManager2.add(new ToolBarContributionItem(toolBar2));
    coolBarManager2.update(true);

    Composite div1 = new Composite(form, SWT.BORDER);
    grdTemp = new GridData();
    grdTemp.widthHint = 630;
    grdTemp.heightHint = 350;
    div1.setLayoutData(grdTemp);
    div1.setLayout(new FillLayout());

    SashForm sashform = new SashForm(div1, SWT.HORIZONTAL);
    treeViewer = new TreeViewer(sashform);
    treeViewer.setLabelProvider(new ScriptFileVoListLabelProvider());
    treeViewer.setContentProvider(new ScriptFileVoTreeContentProvider());
    // Expanding two levels opens the root's entries at once; the input is marked as root, so it is
    // not equal to a non-root entry for the same folder.
    treeViewer.setAutoExpandLevel(2);
    treeViewer.setInput(new ScriptFileVO(new File(baseFile.getText()), true));

    treeViewer.getTree().addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {}
      public void widgetSelected(SelectionEvent e) {
        Object temp = e.item.getData();
        if (temp instanceof ScriptFileVO) {
          sfvo = (ScriptFileVO) temp;
          actNewFolderPane.setEnabled(true);
          if (sfvo.isDirectory()) {
            // Only a folder with a parent can be deleted, so a folder entry without a parent keeps
            // delete disabled.
            actDeletePane.setEnabled(sfvo.getParent() != null);
          } else {
            // A file gives its name to the name field, so saving overwrites it.
            filename.setText(sfvo.getName());
            actDeletePane.setEnabled(true);
            // The preview shows the chosen file's text read from disk; after a read error it holds
            // whatever lines were read.
            document.set(readFile(sfvo.getFile()));
          }
        }
      }
    });

    renameFileAction = new RenameFileAction(this);
    treeViewer.getTree().addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        // F2 renames the selected entry, except an entry without a parent.
        if ((e.keyCode == SWT.F2) && sfvo != null && sfvo.getParent() != null) {
          renameFileAction.run();
        }
      }
      public void keyReleased(KeyEvent e) {}
    });

    textViewer = new TextViewer(sashform, SWT.MULTI | SWT.V_SCROLL);
    textViewer.setEditable(false);
    document = new Document();
    textViewer.setDocument(document);
    // The tree gets four tenths of the width and the preview six tenths.
    sashform.setWeights(new int[] { 4, 6 });

    return form;
  }

  /**
   * Reads line by line and ends each line with \n, so CR LF endings come back as LF and a last
   * line without a break gains one; on an IOException the trace is printed and the text read so
   * far is returned.
   */
  private static String readFile(File file) {
    StringBuffer sb = new StringBuffer();
    try (BufferedReader r = new BufferedReader(new FileReader(file))) {
      String aLine;
      while ((aLine = r.readLine()) != null) {
        sb.append(aLine).append('\n');
      }
    } catch (IOException ie) {
      ie.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * The folder the script goes to: the selected folder, the folder of the selected file, or the
   * root when nothing is selected.
   */
  File getTargetFolder() {
    if (sfvo == null) {
      return new File(baseFile.getText());
    }
    if (sfvo.isDirectory()) {
      return sfvo.getFile();
    }
    return sfvo.getFile().getParentFile();
  }

  /**
   * The file name typed, with ".sql" added when it has no extension; null when blank.
   */
  static String toScriptName(String name) {
    // Examples: " report " gives report.sql, a.txt and v1.2 stay as typed because they hold a dot,
    // and "   " gives null.
    if (name == null || name.trim().length() == 0) {
      return null;
    }
    name = name.trim();
    if (name.lastIndexOf('.') == -1) {
      name += ".sql";
    }
    return name;
  }

  /**
   * OK writes the active SQL editor's text to the named file and ties the editor to it; a blank
   * name keeps the dialog open with an error.
   */
  protected void okPressed() {
    String name = toScriptName(filename.getText());
    if (name == null) {
      MessageDialog.openError(getShell(),
        SQLEditorMessages.getString("SaveAsNamedScriptDialog.title"),
        SQLEditorMessages.getString("RenameFileAction.NoFileName.message"));
      return;
    }
    // Only an active SQLEditorView is saved; with any other active part, the dialog closes without
    // writing a file.
    IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
    if (workbenchPart instanceof SQLEditorView) {
      SQLEditorView sqlEditor = (SQLEditorView) workbenchPart;
      File target = new File(getTargetFolder(), name);
      // FileWriter replaces an existing file of that name without asking, and try-with-resources
      // closes it on both paths.
      try (FileWriter writer = new FileWriter(target)) {
        writer.write(sqlEditor.getInput());
      } catch (IOException e) {
        MessageDialog.openError(getShell(),
          SQLEditorMessages.getString("SaveAsNamedScriptDialog.title"), e.getMessage());
        return;
      }
      // After a successful write, the editor takes the file's path and name and is marked as not
      // dirty.
      sqlEditor.setFilepath(target.getPath());
      sqlEditor.setViewTitle(target.getName());
      sqlEditor.setIsDirty(false);
    }
    super.okPressed();
  }
}
