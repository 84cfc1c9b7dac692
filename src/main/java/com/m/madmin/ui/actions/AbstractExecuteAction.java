/*
 * Splits SQL text supplied by a subclass into single statements and runs them in turn against the
 * selected database on a worker thread, with progress and cancellation. run() gets the text,
 * parseText drops comments and cuts on ';', and doExecuteAll calls execute for each statement
 * while collecting errors into one MultiStatus. execute checks the database and connection, asks
 * for substitution values in a dialog, runs the statement and hands any result table to the
 * subclass viewer hooks. fStyle is fixed at construction and chooses between a new viewer, a
 * reused viewer or persisted execution. Widget work started from the worker thread is posted
 * through the Display with asyncExec or syncExec.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.ExecutionContext;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.parser.ISQLParser;
import com.m.madmin.parser.ISubstitution;
import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.sql.SQLParameterDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractExecuteAction extends Action {
	/**
	 * Parent for dialogs and the source of the Display used to post UI work; the constructor
	 * asserts it is not null.
	 */
	private Shell fShell;

	/**
	 * May be null; run then falls back to ModalContext.
	 */
	private IRunnableContext fContext;

	protected int fStyle;

	/**
	 * Collects every ISubstitution node in visit order; returning super.visit keeps the normal
	 * descent into children.
	 */
	private class SubstitutionFinder extends AstVisitor {
		/**
		 * The list only grows, so each instance is meant for one collect call; getSubstitutions
		 * creates a new one every time.
		 */
		List substitutions = new ArrayList();

		public boolean visit(ISubstitution substitution) {
			substitutions.add(substitution);

			return super.visit(substitution);
		}

		public ISubstitution[] collect(IAst ast) {
			if (ast != null) {
				ast.accept(this);
			}

			// A null AST yields an empty array, not null, so callers can tell "no parameters"
			// apart from the null that means the dialog was cancelled.
			return (ISubstitution[]) substitutions.toArray(new ISubstitution[substitutions.size()]);
		}
	}

	/**
	 * StringTokenizer treats each character of this as a delimiter, so with CR LF both characters
	 * split lines and empty lines are skipped.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

	private static final String COMMENT_STRING = "--"; //$NON-NLS-1$

	private static final String COMMENT_BEGIN = "/*"; //$NON-NLS-1$

	private static final String COMMENT_END = "*/"; //$NON-NLS-1$

	private static final String END_OF_COMMAND = ";"; //$NON-NLS-1$

	/**
	 * The constructor accepts only these three style values.
	 */
	public static final int NEW_VIEWER = 1;

	public static final int REUSE_VIEWER = 2;

	public static final int PERSIST_ENTRY = 3;

	public AbstractExecuteAction(Shell shell, IRunnableContext context, int executeStyle) {
		Assert.isNotNull(shell);
		// Assert.isLegal throws for any other style, so the switch default below cannot be
		// reached.
		Assert.isLegal(executeStyle == NEW_VIEWER || executeStyle == REUSE_VIEWER || executeStyle == PERSIST_ENTRY);

		fContext = context;
		fStyle = executeStyle;
		fShell = shell;

		String text = null;
		String tooltip = null;
		ImageDescriptor descriptor = null;
		String helpId = null;

		switch (executeStyle) {
		case NEW_VIEWER: {
			text = ActionMessages.getString("ExecuteSQLAction.label"); //$NON-NLS-1$
			tooltip = ActionMessages.getString("ExecuteSQLAction.tooltip"); //$NON-NLS-1$
			descriptor = Images.getEnabledToolImageDescriptor("exec_sql.gif"); //$NON-NLS-1$
			helpId = "madmin.ui.execute_sql"; //$NON-NLS-1$
			break;
		}

		case REUSE_VIEWER: {
			text = ActionMessages.getString("ExecuteSQLReuseAction.label"); //$NON-NLS-1$
			tooltip = ActionMessages.getString("ExecuteSQLReuseAction.tooltip"); //$NON-NLS-1$
			descriptor = Images.getEnabledToolImageDescriptor("exec_sql_reuse.gif"); //$NON-NLS-1$
			helpId = "madmin.ui.execute_sql_reuse"; //$NON-NLS-1$
			break;
		}

		case PERSIST_ENTRY: {
			text = ActionMessages.getString("ExecuteSQLPersistAction.label"); //$NON-NLS-1$
			tooltip = ActionMessages.getString("ExecuteSQLPersistAction.tooltip"); //$NON-NLS-1$
			descriptor = Images.getEnabledToolImageDescriptor("exec_sql_persist.gif"); //$NON-NLS-1$
			helpId = "madmin.ui.execute_sql_persist"; //$NON-NLS-1$
			break;
		}

		default: {
			// not reached, the style is checked above
			break;
		}
		}

		setText(text);
		setToolTipText(tooltip);
		setImageDescriptor(descriptor);

		// Each style registers its own help context on this action.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, helpId);
	}

	public void run() {
		// A null text means nothing to run, and no runnable is started.
		String text = getTextSelection();
		if (text == null) {
			return;
		}

		final String[] commands = parseText(text);

		// Holds one ERROR entry per line of each failed statement's message; it stays OK when
		// nothing failed, which is what the check after the run tests.
		final MultiStatus status = new MultiStatus("madmin.ui", IStatus.OK, //$NON-NLS-1$
				ActionMessages.getString("ExecuteSQL.error_label"), null); //$NON-NLS-1$

		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// initialize execution context only once per batch of SQL commands
				ExecutionContext context = new ExecutionContext();
				// One context serves the whole batch so flags such as ignore-all carry from one
				// statement to the next.
				context.associateProgressMonitor(monitor);

				// if there are multiple SQL commands to be processed, warn user
				context.setIgnoreAllEnabled(commands.length > 1);

				// establish initial error context
				UIPlugin.getDefault().getDefaultErrorHandler().setContext(context);

				doExecuteAll(commands, status, monitor, context);
			}
		};

		try {
			if (fContext != null) {
				// fork=true runs the operation off the UI thread; cancelable=true lets the monitor
				// report a cancel request.
				fContext.run(true, true, op);
			} else {
				// modal context operation will not allow events to be serviced
				ModalContext.run(op, true, null, fShell.getDisplay());
			}

			// The runnable calls above return only after the operation ends, so the status is
			// complete here.
			if (!status.isOK()) {
				UIPlugin.handleError(fShell, SharedMessages.getString("execute_error"), status); //$NON-NLS-1$
			}
		} catch (Exception e) {
			// Failures from the runnable context, including InvocationTargetException and
			// InterruptedException, are only logged here and not shown to the user.
			UIPlugin.logError(SharedMessages.getString("unexpected_error"), e); //$NON-NLS-1$
		}
	}

	private void doExecuteAll(final String[] commands, final MultiStatus status, final IProgressMonitor monitor, final ExecutionContext context) {
		// -1 means no statement reported an update count; the first non-negative result resets it
		// to 0 before adding, so results -1, 3, 0 give 3, and all -1 shows no message.
		int count = -1;

		if (monitor != null) {
			monitor.beginTask(SharedMessages.getString("Executing"), commands.length);//$NON-NLS-1$
		}

		String info = null;

		// The first progress subtask appears only when a statement finishes more than one second
		// in; after that, the subtask is updated at most every 500 ms.
		long time = System.currentTimeMillis() + 1000;

		int n = commands.length;
		for (int i = 0; i < n; i++) {
			if (monitor != null && monitor.isCanceled()) {
				break;
			}

			String statement = null;

			try {
				int singleCount = 0;

				statement = commands[i];

				singleCount = execute(statement, context);
				if (singleCount > -1) {
					if (count == -1) {
						count = 0;
					}

					count += singleCount;
				}

				if (System.currentTimeMillis() > time && monitor != null) {
					// The arguments are the 1-based index of the statement just run and the total,
					// for example 3 and 10.
					monitor.subTask(SharedMessages.getFormattedString("Executing_progress", new Object[] { new Integer(i + 1), new Integer(n) }));//$NON-NLS-1$
					time = System.currentTimeMillis() + 500;
				}
			} catch (DataException e) {
				// for cancel case, back out gracefully rather than report errors
				if (monitor != null && monitor.isCanceled()) {
					break;
				}

				info = String.valueOf(e);

				// A multi-line exception text becomes one status entry per non-empty line,
				// splitting on both CR and LF.
				StringTokenizer st = new StringTokenizer(info, "\r\n");

				while (st.hasMoreTokens()) {
					status.add(new Status(IStatus.ERROR, "madmin.ui", 0, st.nextToken(), null));//$NON-NLS-1$
				}
			} catch (InterruptedException e) {
				// execute throws this when the user cancels the connection prompt, which ends the
				// whole batch without an error entry.
				break;
			} finally {
				if (monitor != null && !monitor.isCanceled()) {
					// Work is reported for failed statements too, but not after a cancel.
					monitor.worked(1);
				}
			}
		}

		if (monitor != null) {
			monitor.done();
		}

		if (count > -1) {
			// The final copy lets the anonymous Runnable read the sum on the UI thread.
			final int total = count;
			fShell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					setStatusMessage(ActionMessages.getFormattedString("ExecuteSQL.affected_msg", new Integer(total)), IMessageProvider.NONE);//$NON-NLS-1$
				}
			});
		}
	}

	protected String[] parseText(String text) {
		long time = System.currentTimeMillis();

		List segments = new ArrayList();

		StringBuffer previous = new StringBuffer();
		boolean inMultiLineComment = false;

		StringTokenizer st = new StringTokenizer(text, LINE_SEPARATOR);
		while (st.hasMoreTokens()) {
			// start with a fresh token on every line
			String token = st.nextToken().trim();
			// Records whether this line began inside a comment; below, this keeps only the text
			// before the comment on the line that opens it.
			boolean continuedComment = inMultiLineComment;

			// completely blow off singleline comments
			if (token.startsWith(COMMENT_STRING)) {
				// Only lines that start with "--" after trimming are skipped whole; other comments
				// are cut out below.
				continue;
			}

			// find start of multiline comment if any
			int index = indexOf(token, COMMENT_BEGIN, '\'');
			// stripMultilineComment removes every closed comment on the line and truncates at one
			// that stays open.
			if (index != -1) {
				String newToken = stripMultilineComment(token, index);

				// determine if comment continues onto next line
				inMultiLineComment = !newToken.endsWith(END_OF_COMMAND) && indexOf(token, COMMENT_END, '\'') == -1;
				token = newToken;
			} else {
				// find embedded singleline comment
				index = indexOf(token, COMMENT_STRING, '\'');
				if (index != -1) {
					// blow off remainder of line
					token = token.substring(0, index);
				}
			}

			if (inMultiLineComment) {
				// look for close of multiline comment
				index = indexOf(token, COMMENT_END, '\'');
				if (index == -1) {
					// continue with next line if still no end
					if (!continuedComment) {
						// Text before the comment opener is kept only on the line where the
						// comment starts; later lines inside the comment add nothing.
						previous.append(token);
					}
					continue;
				}

				// we are no longer in a comment, keep token from end of comment seq.
				token = token.substring(index + COMMENT_END.length());
				inMultiLineComment = false;
			}

			// Each ';' from position i closes a statement made of the carried text plus the piece
			// before it; an empty piece, as between ";;", adds no statement.
			for (int i = 0;;) {
				int endIndex = token.indexOf(END_OF_COMMAND, i);

				if (endIndex != -1) {
					String newToken = previous.append(token.substring(i, endIndex)).toString();

					if (newToken.length() > 0) {
						segments.add(stripWhitespace(newToken));
					}

					previous.setLength(0);

					if (endIndex != -1) {
						// advance 'i' by the string length of the statement token
						i = endIndex + END_OF_COMMAND.length();
						continue;
					}
					break;
				}

				// Text after the last ';' on the line is carried into the next line's statement.
				token = token.substring(i);
				previous.append(token);

				if (previous.length() > 0) {
					// preserve white space from embedded newline between tokens
					previous.append(' ');
				}

				break;
			}
		}

		// collect final token if it exists
		if (previous.length() > 0) {
			segments.add(stripWhitespace(previous.toString()));
		}

		// Timing output is printed only while the plugin runs in debug mode.
		if (UIPlugin.getDefault().isDebugging()) {
			System.out.println("Executing " + segments.size() + " statement(s), evaluated: " + (System.currentTimeMillis() - time) + "ms");//$NON-NLS-1$
		}

		return (String[]) segments.toArray(new String[segments.size()]);
	}

	private String stripMultilineComment(String line, int index) {
		int endIndex = line.indexOf(COMMENT_END, index);
		if (endIndex != -1) {
			line = line.substring(0, index) + line.substring(endIndex + COMMENT_END.length());
			index = line.indexOf(COMMENT_BEGIN);
			if (index != -1) {
				line = stripMultilineComment(line, index);
			}
		} else {
			line = line.substring(0, index);
		}

		return line;
	}

	/**
	 * indexOf method that supports a quoting character.
	 * <p>
	 * Returns the index within this string of the first occurrence of the specified substring that is not inside the quotes character.
	 * 
	 * @param s
	 * @param sub
	 * @param quote
	 * @return int
	 */
	public static int indexOf(String s, String sub, char quote) {
		if (sub == null) {
			return -1;
		}

		if (sub.length() == 0) {
			return 0;
		}

		boolean inQuotes = false;
		int j = 0;
		int found = -1;

		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			if (c == quote) {
				inQuotes = !inQuotes;
			} else if (!inQuotes) {
				char c1 = sub.charAt(j);

				if (c == c1) {
					if (j == 0) {
						found = i;
					}

					if (++j == sub.length()) {
						return found;
					}

					continue;
				}
			}

			// reset match attempts if one exists
			if (found > -1) {
				// After a partial match fails, the scan resumes one past where that match began,
				// so in "-x--" the search for "--" still finds index 2.
				i = found;
				found = -1;
				j = 0;
			}
		}

		return -1;
	}

	/**
	 * Removes all whitespace in string except those characters within single quotes.
	 * 
	 * @param string
	 * @return String
	 */
	public static String stripWhitespace(String string) {
		if (string == null) {
			return null;
		}

		boolean inQuotes = false;
		StringBuffer sb = new StringBuffer(string);
		char prevChar = ' ';

		// j indexes the buffer, which shrinks with each deletion; the j-- keeps it in step with i.
		for (int i = 0, j = 0; i < string.length(); i++, j++) {
			char c = string.charAt(i);
			if (!inQuotes && Character.isWhitespace(c)) {
				// substitute non-space char (like newline or tab)
				if (!Character.isSpaceChar(c)) {
					sb.setCharAt(j, ' ');
				}

				// remove white space if last was white space
				if (Character.isWhitespace(prevChar)) {
					sb.deleteCharAt(j--);
				}
			}

			if (c == '\'') {
				inQuotes = !inQuotes;
			}

			prevChar = c;
		}

		return sb.toString();
	}

	/**
	 * Returns the update count, or -1 when there is none: no database, the connection could not be
	 * opened, the parameter dialog was cancelled, the statement was cancelled or ignored, or it
	 * returned a table with content. Throws InterruptedException when the user cancels the
	 * connection prompt, and doExecuteAll stops the batch on it.
	 */
	protected int execute(String sqlCommand, ExecutionContext context) throws DataException, InterruptedException {
		IDatabase database = getSelectedDatabase();
		if (database == null) {
			fShell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					fShell.getDisplay().beep();
					setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
				}
			});

			// Reported on the UI thread with a beep; the batch moves on to the next statement.
			return -1;
		}

		int ret = UIPlugin.confirmOpenConnection(database, fShell, true);
		// -1: user cancelled, 1: connection could not be opened
		if (ret == -1) {
			throw new InterruptedException();
		} else if (ret == 1) {
			return -1;
		}

		final ISubstitution[] substitutions = getSubstitutions(sqlCommand);
		// user cancelled parameter dialog
		// if no substitutions, substitutions == [];
		if (substitutions == null) {
			return -1;
		}

		// The second argument is true only in the PERSIST_ENTRY style.
		final ITable tempTable = database.execute(sqlCommand, fStyle == PERSIST_ENTRY);

		// A cancelled or ignored statement adds nothing to the affected-row total.
		if (context.isCanceled() || context.isIgnore() || context.isIgnoreAll()) {
			return -1;
		}

		// Result tables go to the viewer hooks on the UI thread; in PERSIST_ENTRY style no viewer
		// opens, but updateViews still runs.
		if (tempTable.hasContent()) {
			fShell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (fStyle == NEW_VIEWER) {
						openNewViewer(tempTable);
					} else if (fStyle == REUSE_VIEWER) {
						openWithReuse(tempTable);
					}

					updateViews();
				}
			});

			// Statements that return rows do not count toward the affected-row total.
			return -1;
		}

		return tempTable.getUpdateCount();
	}

	/**
	 * Returning null makes run do nothing.
	 */
	protected abstract String getTextSelection();

	public int getExecuteStyle() {
		return fStyle;
	}

	protected abstract void openNewViewer(ITable table);

	protected abstract void openWithReuse(ITable table);

	protected abstract void updateViews();

	/**
	 * Called from this class only inside asyncExec, so on the UI thread.
	 */
	protected abstract void setStatusMessage(String message, int messageType);

	private IDatabase getSelectedDatabase() {
		// Looked up on every call rather than cached, so execute and getSubstitutions each ask
		// UIPlugin.
		return UIPlugin.getSelectedDatabase();
	}

	private ISubstitution[] getSubstitutions(final String sqlCommand) {
		// The parser comes from the factory for the selected database.
		ISQLParser parser = CorePlugin.getParserFactory(getSelectedDatabase()).newParser();

		final IAst root = parser.parseSingleStatement(sqlCommand);
		ISubstitution[] substitutions = new SubstitutionFinder().collect(root);

		// When there are no parameters, the empty array is returned and no dialog opens.
		if (substitutions.length == 0) {
			return substitutions;
		}

		if (openParameterDialog(sqlCommand, substitutions)) {
			return substitutions;
		}

		return null;
	}

	private boolean openParameterDialog(final String sql, final ISubstitution[] substitutions) {
		// The one-element array lets the Runnable pass its result back; syncExec blocks the worker
		// until the dialog closes, so the value is set before it is read.
		final boolean[] result = new boolean[] { false };

		fShell.getDisplay().syncExec(new Runnable() {
			public void run() {

				SQLParameterDialog dialog = new SQLParameterDialog(//
						fShell, //
						ActionMessages.getString("ExecuteSQL.param_Title"), //$NON-NLS-1$
						ActionMessages.getString("ExecuteSQL.param_text"), //$NON-NLS-1$
						sql, substitutions);
				if (dialog.open() == Window.OK) {
					result[0] = true;
				}
			}
		});

		return result[0];
	}
}
