/*
 * Read-only output panel that acts as an ITaskMonitor by writing task progress as text into one
 * multi-line Text widget. beginTask replaces the whole text, while subtask calls, end calls and
 * intermediate messages append to it, so each task starts from a cleared log. Begin calls store a
 * start time in fields that the matching end calls subtract from the current time to print elapsed
 * milliseconds. As with any SWT widget, every method that touches the text must be called on the
 * display thread.
 */
package com.m.madmin.ui.views.dba.analyze;

import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.ITaskMonitor;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * preview And Output composite.
 * 
 * 
 */
public class PreviewAndOutputComposite extends Composite implements ITaskMonitor {

    Text textOutput;

    /**
     * 생성자.
     * @param parent - 부모 composite
     * @param style - style
     */
    public PreviewAndOutputComposite(final Composite parent, final int style) {
        super(parent, style);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayout(layout);
        // Controls are created after the layout is set, so the text control is laid out in the
        // composite's single grid column.
        createControls();
    }

    private void createControls() {
        createToolbar(this);

        // READ_ONLY, WRAP and V_SCROLL keep long output wrapped and scrollable while users cannot
        // type into it.
        textOutput = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP
                | SWT.V_SCROLL | SWT.BORDER | SWT.FLAT);
        textOutput.setEditable(false);
        GridData layoutData = new GridData(GridData.FILL_BOTH);
        textOutput.setLayoutData(layoutData);
    }

    private void createToolbar(final PreviewAndOutputComposite composite) {
    }

    /**
     * set text.
     * 
     * @param text -
     */
    public void setText(final String text) {
        textOutput.setText(text);
    }

    /**
     * append text.
     * 
     * @param text -
     */
    public void append(final String text) {
        // A null text is ignored rather than passed to the widget.
        if (text == null) {
            return;
        }
        textOutput.append(text);
    }

    /**
     * Message bundle keys for ViewsMessages. Each is formatted with the current date given twice,
     * the task or subtask name and, for end messages, the elapsed time.
     */
    private static String KEY_MSG_STARTING_TASK = "PreviewAndOutput.TaskStarted.message";
    private static String KEY_MSG_STARTING_SUB_TASK = "PreviewAndOutput.SubTaskStarted.message";
    private static String KEY_MSG_TASK = "PreviewAndOutput.Task.message";
    private static String KEY_MSG_SUB_TASK = "PreviewAndOutput.SubTask.message";
    private static String KEY_MSG_TASK_ENDED = "PreviewAndOutput.TaskEnded.message";
    private static String KEY_MSG_SUB_TASK_ENDED = "PreviewAndOutput.SubTaskEnded.message";

    private static String KEY_DATE_FORMAT = "PreviewAndOutput.DateFormat";

    /**
     * State shared between begin and end calls. Only one start time per level is kept, so a
     * subtask begun before another ends overwrites the earlier start.
     */
    String taskName;
    String subTaskName;
    long taskStartTime;
    long taskEndTime;
    long subTaskStartTime;
    long subTaskEndTime;

    /**
     * begins a subtask.
     * 
     * @param subTaskName - subtask name
     * @param message - subtask message
     */
    public void beginSubtask(final String subTaskName, final String message) {
        Date date = new Date();
        subTaskStartTime = date.getTime();
        this.subTaskName = subTaskName;
        StringBuilder sb = new StringBuilder(
                ViewsMessages.getFormattedString(KEY_MSG_STARTING_SUB_TASK, date,
                        date, subTaskName));
        sb.append('\n');
        // message must be non-null; an empty message adds no second line.
        if (message.length() > 0) {
            sb.append(message).append('\n');
        }
        textOutput.append(sb.toString());
    }

    /**
     * begins a task.
     * 
     * @param taskName - task name
     * @param message - task message
     */
    public void beginTask(final String taskName, final String message) {
        Date date = new Date();
        taskStartTime = date.getTime();
        this.taskName = taskName;
        StringBuilder sb = new StringBuilder(
                ViewsMessages.getFormattedString(KEY_MSG_STARTING_TASK, date, date,
                        taskName));
        sb.append('\n');
        if (message.length() > 0) {
            sb.append(message).append('\n');
        }
        // setText, unlike the other methods, discards any earlier output.
        textOutput.setText(sb.toString());
    }

    /**
     * end a subtask.
     * 
     * @param subTaskName - subtask name
     * @param message - subtask message
     */
    public void endSubtask(final String subTaskName, final String message) {
        Date date = new Date();
        subTaskEndTime = date.getTime();

        // Elapsed milliseconds since the last beginSubtask; e.g. a start of 1000 and an end of
        // 1250 give 250. Without a prior beginSubtask the start field is 0, and the result is the
        // full epoch time.
        long executionTime = subTaskEndTime - subTaskStartTime;
        StringBuilder sb = new StringBuilder(
                ViewsMessages.getFormattedString(KEY_MSG_SUB_TASK_ENDED, date, date,
                        subTaskName, executionTime));
        sb.append('\n');
        if (message.length() > 0) {
            sb.append(message).append('\n');
        }
        textOutput.append(sb.toString());
    }

    /**
     * 중간 메세지를 표시한다.
     * 
     * @param subTaskName - subtask name
     * @param message - message
     */
    public void subTaskMessage(final String subTaskName, final String message) {
        // Appends the message as is, with no timestamp or newline; the name is not used.
        textOutput.append(message);
    }

    /**
     * end a task.
     * 
     * @param taskName - task name
     * @param message - task message
     */
    public void endTask(final String taskName, final String message) {
        Date date = new Date();
        taskEndTime = date.getTime();

        // Same elapsed computation as for subtasks, measured from the last beginTask.
        long executionTime = taskEndTime - taskStartTime;
        StringBuilder sb = new StringBuilder(
                ViewsMessages.getFormattedString(KEY_MSG_TASK_ENDED, date, date, taskName,
                        executionTime));
        sb.append('\n');
        if (message.length() > 0) {
            sb.append(message).append('\n');
        }
        textOutput.append(sb.toString());
    }

    /**
     * 중간 메세지를 표시한다.
     * 
     * @param taskName - task name
     * @param message - message
     */
    public void taskMessage(final String taskName, final String message) {
        textOutput.append(message);
    }

}
