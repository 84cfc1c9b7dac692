/*
 * Saves the text of the active SQL or PSM editor to a file on disk, showing a save dialog only
 * when the editor has no stored path yet. Both run methods follow the same order: reject null or
 * empty text, stop when the editor is not dirty, resolve the target path, write the text inside a
 * forked ModalContext that reports to the status line's progress monitor, then clear the dirty
 * flag and push the new title and path back to the editor. Every private helper looks up the
 * active workbench part at the moment it is called and acts only on a SQLEditorView or
 * AbstractPSMEditor, so they all rely on that part staying active through the save.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.platform.internal.StatusLineManager;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.SQLEditorView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * This class is an Action to save SQLEditor or PSMEditor's context to a file.
 */
public class SaveSQLFileAction extends Action
{
    private final static String DEFAULT_ACTION_TEXT = ActionMessages.getString("SaveSQLFileAction.Save"); //$NON-NLS-1$
    private final static String DEFAULT_ACTION_TOOLTIP = ActionMessages.getString("SaveSQLFileAction.Save"); //$NON-NLS-1$
    /**
     * Normal toolbar image; the NAV variant below is registered as the disabled image.
     */
    private final static ImageDescriptor DEFAULT_ACTION_IMAGE_DESC = TbImageHandler.getImageDescriptor("SAVE_SQL_FILE"); //$NON-NLS-1$
    private final static ImageDescriptor DEFAULT_ACTION_IMAGE_DESC_NAV = TbImageHandler.getImageDescriptor("NAV_SAVE_SQL_FILE"); //$NON-NLS-1$

    private final static String MESSAGE_NONEDATA = ActionMessages.getString("SaveSQLFileAction.DataNotExists"); //$NON-NLS-1$
    private final static String MESSAGE_NONEEDITOR = ActionMessages.getString("SaveSQLFileAction.EditorNotExists"); //$NON-NLS-1$
    private final static String MESSAGE_SAVING_SQL_FILE = ActionMessages.getString("SaveSQLFileAction.SavingMessage"); //$NON-NLS-1$

    private final static String FILETYPE_SQL = "SQL (*.sql)"; //$NON-NLS-1$
    private final static String FILETYPE_ALL = "All File"; //$NON-NLS-1$

    /**
     * Caption for the save dialog; loadFromEditor overwrites it with an editor-specific title each
     * time it finds a supported editor, so its value depends on the last such call and not only on
     * the constructor.
     */
    private String dialogTitle = ""; //$NON-NLS-1$

    /**
     * Constructor
     */
    public SaveSQLFileAction()
    {
        dialogTitle = DEFAULT_ACTION_TEXT;

        setText(DEFAULT_ACTION_TEXT);
        setToolTipText(DEFAULT_ACTION_TOOLTIP);
        setImageDescriptor(DEFAULT_ACTION_IMAGE_DESC);
        setDisabledImageDescriptor(DEFAULT_ACTION_IMAGE_DESC_NAV);
    }

    /**
     * Constructor
     */
    public SaveSQLFileAction(String title)
    {
        // Only the dialog title differs from the no-argument constructor; label, tooltip and
        // images are the same.
        dialogTitle = title;

        setText(DEFAULT_ACTION_TEXT);
        setToolTipText(DEFAULT_ACTION_TOOLTIP);
        setImageDescriptor(DEFAULT_ACTION_IMAGE_DESC);
        setDisabledImageDescriptor(DEFAULT_ACTION_IMAGE_DESC_NAV);
    }

    /**
     * Runs action.
     */
    public void run()
    {
        // The active shell is captured before the busy indicator starts so the messages and the
        // file dialog are all parented to the window that invoked the action.
        Display display = PlatformUI.getWorkbench().getDisplay();
        final Shell shell = display.getActiveShell();
        BusyIndicator.showWhile(display, new Runnable()
        {
            public void run()
            {
                // Null means the active part is neither supported editor; this call also sets
                // dialogTitle for the kind of editor it found.
                String input = loadFromEditor();

                if(input == null)
                {
                    Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NONEEDITOR);
                    return;
                }
                else if(input.equals(""))  //$NON-NLS-1$
                {
                    Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NONEDATA);
                    return;
                };

                // This action isn't enable, if is not SQL context's modifying.
                if(!isDirty())
                {
                    // No message is shown in this case.
                    return;
                }

                // Null when no supported editor is active; otherwise the path the editor stored
                // after an earlier save, which decides below whether the dialog is opened.
                String tempFilePath = getFilepath();

                FileDialog dialog = new FileDialog(shell, SWT.SAVE);
                // Caption is the stored path when present, otherwise the editor-specific title
                // that loadFromEditor just set.
                dialog.setText(tempFilePath != null && !tempFilePath.equals("")? tempFilePath : dialogTitle);  //$NON-NLS-1$
                dialog.setFilterNames(new String[] { FILETYPE_SQL, FILETYPE_ALL });
                dialog.setFilterExtensions(new String[] { "*.sql", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$

                if(tempFilePath != null && tempFilePath != "")  //$NON-NLS-1$
                {
                    // When the editor already has a path, the dialog is never opened and the file
                    // is written straight to that path. The path's file name set here only feeds
                    // setTitle after the write.
                    dialog.setFileName(new File(tempFilePath).getName());
                }
                else
                {
                    // The suggestion comes from getViewTitle, so an untitled SQL editor suggests
                    // the Noname text followed by ".sql".
                    dialog.setFileName(getViewTitle() + ".sql");  //$NON-NLS-1$
                    // open returns the chosen full path, or null when the user cancels, in which
                    // case nothing is written and the editor state stays as it is.
                    tempFilePath = dialog.open();

                    if (tempFilePath == null)
                    {
                        return;
                    }
                }

                // Copied into a final local so the anonymous runnable can read it.
                final String filepath = tempFilePath;
                try
                {
                    // With fork set to true the write runs off the UI thread while the display
                    // keeps processing events; ModalContext.run returns only after the runnable
                    // ends, so the updates after it run only when no exception escaped.
                    ModalContext.run(new IRunnableWithProgress()
                    {
                        public void run(IProgressMonitor p) throws InvocationTargetException
                        {
                            p.beginTask(MESSAGE_SAVING_SQL_FILE, IProgressMonitor.UNKNOWN);

                            // The editor text is read again rather than reusing the earlier value,
                            // so what is written is what the editor holds when the write starts.
                            String input = loadFromEditor();
                            File dstFile = null;
                            BufferedWriter dstBuffer = null;

                            try
                            {
                                dstFile = new File(filepath);
                                // FileWriter replaces any existing content of the file and encodes
                                // with the platform default charset.
                                dstBuffer = new BufferedWriter(new FileWriter(dstFile));
                                dstBuffer.write(input);
                            }
                            catch(IOException e)
                            {
                                // Wrapping the IOException lets it cross ModalContext.run, where
                                // the outer catch unwraps it for the error dialog.
                                throw new InvocationTargetException(e);
                            }
                            finally
                            {
                                // Ending the monitor in finally clears the status line progress
                                // whether or not the write failed.
                                p.done();

                                try
                                {
                                    if(dstBuffer != null)
                                    {
                                        dstBuffer.close();
                                    }
                                }
                                catch(IOException e)
                                {
                                    throw new InvocationTargetException(e);
                                }
                            }
                        }
                    }, true, StatusLineManager.getWindowStatusLineManager().getProgressMonitor(), display);

                    setIsDirty(false);
                    // The dialog's file name is either the last segment of the stored path or the
                    // name the user chose; for a PSM editor setTitle also appends connection info.
                    setTitle(dialog.getFileName());
                    setFilepath(filepath);
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                    // Shows the wrapped cause, such as the IOException from opening or writing the
                    // file, rather than the wrapper itself.
                    Util.openUserError(shell, DEFAULT_ACTION_TEXT, e.getTargetException().toString());
                    return;
                }
                catch (InterruptedException e)
                {
                    // An interrupted modal context ends the save without a message, leaving dirty
                    // flag, title and path unchanged.
                    e.printStackTrace();
                    return;
                }
            }
        });
    }

    /**
     * Runs action with fileName and its input.
     */
    public void run(final String filepath, final String fileName, final String editorInput)
    {
        Display display = PlatformUI.getWorkbench().getDisplay();
        final Shell shell = display.getActiveShell();
        BusyIndicator.showWhile(display, new Runnable()
        {
            public void run()
            {
                // The text comes from the caller instead of the active part, but the dirty check
                // and the title and path updates below still go to whichever supported editor is
                // active.
                if(editorInput == null)
                {
                    Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NONEEDITOR);
                    return;
                }
                else if(editorInput.equals(""))  //$NON-NLS-1$
                {
                    Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NONEDATA);
                    return;
                };

                // This action isn't enable, if is not SQL context's modifying.
                if(!isDirty())
                {
                    return;
                }

                String tempFilePath = filepath;

                FileDialog dialog = new FileDialog(shell, SWT.SAVE);
                // Unlike run(), the caption is always dialogTitle, whatever the constructor or the
                // last loadFromEditor call left in it.
                dialog.setText(dialogTitle);
                dialog.setFilterNames(new String[] { FILETYPE_SQL, FILETYPE_ALL });
                dialog.setFilterExtensions(new String[] { "*.sql", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$

                if(tempFilePath != null && tempFilePath != "")  //$NON-NLS-1$
                {
                    // With a known path the dialog stays closed and the path's file name, not
                    // fileName, feeds setTitle after the write.
                    dialog.setFileName(new File(tempFilePath).getName());
                }
                else
                {
                    // fileName is the caller's suggestion; a null value becomes "null.sql" through
                    // string concatenation.
                    dialog.setFileName(fileName + ".sql");  //$NON-NLS-1$
                    tempFilePath = dialog.open();

                    if (tempFilePath == null)
                    {
                        return;
                    }
                }

                final String savePath = tempFilePath;
                try
                {
                    ModalContext.run(new IRunnableWithProgress()
                    {
                        public void run(IProgressMonitor p) throws InvocationTargetException
                        {
                            p.beginTask(MESSAGE_SAVING_SQL_FILE, IProgressMonitor.UNKNOWN);

                            File dstFile = null;
                            BufferedWriter dstBuffer = null;

                            try
                            {
                                dstFile = new File(savePath);
                                dstBuffer = new BufferedWriter(new FileWriter(dstFile));
                                // Writes the caller's text and does not re-read the editor, unlike
                                // the no-argument run.
                                dstBuffer.write(editorInput);
                            }
                            catch(IOException e)
                            {
                                throw new InvocationTargetException(e);
                            }
                            finally
                            {
                                p.done();

                                try
                                {
                                    if(dstBuffer != null)
                                    {
                                        dstBuffer.close();
                                    }
                                }
                                catch(IOException e)
                                {
                                    throw new InvocationTargetException(e);
                                }
                            }
                        }
                    }, true, StatusLineManager.getWindowStatusLineManager().getProgressMonitor(), display);

                    setIsDirty(false);
                    setTitle(dialog.getFileName());
                    setFilepath(savePath);
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                    Util.openUserError(shell, DEFAULT_ACTION_TEXT, e.getTargetException().toString());
                    return;
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    return;
                }
            }
        });
    }

    /**
     * get SQL context from Editor
     * @return String result of Editor
     */
    private String loadFromEditor()
    {
        // SQLEditorView is tested first, so a part that is both types is handled as a SQL editor;
        // the same order holds in every helper below.
        IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
        if(workbenchPart instanceof SQLEditorView)
        {
            SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
            // Side effect: the dialog title follows the kind of editor that supplied the text.
            dialogTitle = ActionMessages.getString("SaveSQLFileAction.TitleSQLEditor");  //$NON-NLS-1$
            return sqlEditor.getInput();
        }
        else if(workbenchPart instanceof AbstractPSMEditor)
        {
            AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
            dialogTitle = ActionMessages.getString("SaveSQLFileAction.TitlePSMEditor");  //$NON-NLS-1$
            return psmEditor.getInput();
        }
        else
        {
            return null;
        }
    }

    /**
     * get file path
     * @return String file path of Editor
     */
    private String getFilepath()
    {
        // Returns null for any other active part, which run treats the same as having no stored
        // path.
        IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
        if(workbenchPart instanceof SQLEditorView)
        {
            SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
            return sqlEditor.getFilepath();
        }
        else if(workbenchPart instanceof AbstractPSMEditor)
        {
            AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
            return psmEditor.getFilepath();
        }
        else
        {
            return null;
        }
    }

    /**
     * set file path for Editor
     * @param filePath for set
     */
    private void setFilepath(String filePath)
    {
        // Does nothing when the active part is neither editor type.
        IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
        if(workbenchPart instanceof SQLEditorView)
        {
            SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
            sqlEditor.setFilepath(filePath);
        }
        else if(workbenchPart instanceof AbstractPSMEditor)
        {
            AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
            psmEditor.setFilepath(filePath);
        }
    }

    /**
     * get Editor's ViewTitle
     * @return String Editor's ViewTitle
     */
    private String getViewTitle()
    {
        IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
        if(workbenchPart instanceof SQLEditorView)
        {
            SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
            // A SQL editor whose view title still equals the default SQL editor title counts as
            // untitled and gets the Noname text; otherwise the name is taken from getTitle, while
            // the test reads getViewTitle.
            String fileName = sqlEditor.getViewTitle().equals(ActionMessages.getString("SaveSQLFileAction.TitleSQLEditor")) ? ActionMessages.getString("SaveSQLFileAction.Noname") : sqlEditor.getTitle(); //$NON-NLS-1$ //$NON-NLS-2$
            return fileName;
        }
        else if(workbenchPart instanceof AbstractPSMEditor)
        {
            AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
            // For a PSM editor both the test and the returned name use getTitle.
            String fileName = psmEditor.getTitle().equals(ActionMessages.getString("SaveSQLFileAction.TitlePSMEditor")) ? ActionMessages.getString("SaveSQLFileAction.Noname") : psmEditor.getTitle(); //$NON-NLS-1$ //$NON-NLS-2$
            return fileName;
        }
        else
        {
            // run() reaches this only after loadFromEditor returned non-null text, which requires
            // a supported active part.
            return null;
        }
    }

    /**
     * set ViewTitle for Editor
     * @param title
     */
    private void setTitle(String title)
    {
        IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
        if(workbenchPart instanceof SQLEditorView)
        {
            SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
            sqlEditor.setViewTitle(title);
        }
        else if(workbenchPart instanceof AbstractPSMEditor)
        {
            AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
            // The current database of the core dataspace root is used, so a PSM editor saved as
            // "proc.sql" gets "proc.sql", a space, and that database's connection info as its
            // title.
            IDatabase database = CorePlugin.getDataspace().getRoot().getCurrentDatabase();
            int databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();
            title = title + " " + database.getConfiguration().getConnectionInfo(databaseIdx); //$NON-NLS-1$

            psmEditor.setViewTitle(title);
        }
    }

    /**
     * get isDirty flag for Editor
     * @return true : Editor's input is dirty
     */
    private boolean isDirty()
    {
        // Starts false, so any other active part counts as not dirty.
        boolean isDirty = false;
        IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
        if(workbenchPart instanceof SQLEditorView)
        {
            SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
            isDirty = sqlEditor.isDirty();
        }
        else if(workbenchPart instanceof AbstractPSMEditor)
        {
            AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
            isDirty = psmEditor.isDirty();
        }

        return isDirty;
    }

    /**
     * set isDirty flag for Editor
     * @param isDirty Editor's dirty flag
     */
    private void setIsDirty(boolean isDirty)
    {
        IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
        if(workbenchPart instanceof SQLEditorView)
        {
            SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
            sqlEditor.setIsDirty(isDirty);
        }
        else if(workbenchPart instanceof AbstractPSMEditor)
        {
            AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
            psmEditor.setIsDirty(isDirty);
        }
    }
}
