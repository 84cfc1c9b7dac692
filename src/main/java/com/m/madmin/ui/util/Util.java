package com.m.madmin.ui.util;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.exception.DriverFileNotExistsException;
import com.m.madmin.core.exception.DriverNotExistsException;
import com.m.madmin.core.exception.PasswordExpiredException;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.actions.NewConnectionAction;
import com.m.madmin.ui.dialogs.ChangeExpiredPasswordDialog;
import com.m.madmin.ui.dialogs.CustomErrorDialog;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.platform.internal.StatusLineManager;
import com.m.madmin.ui.preference.JDBCDriverPreferencePage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.internal.EditorHistory;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.WorkbenchWindow;

public class Util {
	public static final String STRING_NULL = "<NULL>"; // $NON-NLS-1$
	
	private static String OS_LINE_SEPARATOR = System.getProperty("line.separator");

	private static String COMMON_LINE_TERMINATOR = "\n";
	
	public static String replaceCommonToOsLine(String str) {
		if (str == null)
			return "";

		// Every "\n" is replaced, including one already preceded by "\r".
		return str.replaceAll(COMMON_LINE_TERMINATOR, OS_LINE_SEPARATOR);
	}

	/**
	 * @param str the String instance
	 * @return If the String instance value is null, this method returns "" otherwise this returns the String instance itself.
	 * This method is used to prevent the NullPointerException
	 */
	public static String checkNull(String str) {
		if (str == null) {
			return ""; // $NON-NLS-1$
		}
		return str;
	}

	/**
	 * @param str the String instance
	 * @return If the String instance value is null, this method returns "&lt;NULL&gt;" otherwise this returns the String instance itself.
	 * This method is used to prevent the NullPointerException
	 */
	public static String checkNull2(String str) {
		if (str == null) {
			// Returns a visible marker instead of "", for display where an empty string and a null
			// value must look different.
			return STRING_NULL; // $NON-NLS-1$
		}
		return str;
	}

	/**
	 * Return the integer translated string
	 * 
	 * @param str
	 * @return the integer translated string
	 * If has any Exception, this method returns 0;
	 */
	public static int Str2Int(String str) {
		// null and non-numeric input both give 0, so a result of 0 cannot be told apart from "0".
		if (str == null) {
			return 0;
		}
		int i = 0;
		try {
			i = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			i = 0;
		}

		return i;
	}	
	
	/**
	 * @param str String instance
	 * @return long if the str value is null or has any Exception, this method return 0
	 */
	public static long Str2Long(String str) {
		if (str == null) {
			return 0;
		}
		long l = 0;
		try {
			l = Long.parseLong(str);
		} catch (NumberFormatException e) {
			l = 0;
		}

		return l;
	}	

	/**
	 * @param obj the Object instance
	 * @return If the Object instance is null and the type is String, this method returns "" otherwise this returns the Object instance itself.
	 * But if the type is Not String, this return the Object instance itself.
	 * This method is used to prevent the NullPointerException
	 */
	public static Object checkNull(Object obj) {
		if (obj instanceof String) {
			if (obj == null) {
				return ""; // $NON-NLS-1$
			}
		}
		return obj;
	}

	/**
	 * Open the user confirm dialog
	 * 
	 * @param shell ( if shell == null, then use the active shell )
	 * @param title title of dialog
	 * @param msg message
	 * @return false No Button pressed.
	 * @return true Yes Button pressed.
	 * @see MessageDialog.openConfirm( shell, title, msg)
	 * 
	 */
	public static boolean openUserConfirm(Shell shell, String title, String msg) {
		// Display.getCurrent() is non-null only on the UI thread, so a null shell requires calling
		// from that thread.
		if (shell == null) {
			shell = Display.getCurrent().getActiveShell();
		}

		String dialogButtonLabels[] = { Messages.getString("Util.YesLabel"), Messages.getString("Util.NoLabel") };
		MessageDialog dialog = new MessageDialog(shell, title, null, msg, MessageDialog.QUESTION, dialogButtonLabels,0);
		
		// Only the first button (Yes) counts as confirmation. Any other result, including closing
		// the dialog, is treated as No.
		if (dialog.open() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Open the user confirm dialog
	 * 
	 * @param shell
	 *            ( if shell == null, then use the active shell )
	 * @param title
	 *            title of dialog
	 * @param msg
	 *            message
	 * @param dialogButtonLabels
	 *            the label of each dialog button in an array starting with the leftmost button.
	 * @return the 0-based index of the button chosen, or SWT.DEFAULT if this dialog was closed without a button being pressed 
	 */
	public static int openUserConfirm(Shell shell, String title, String msg, String[] dialogButtonLabels) {
		if (shell != null) {
			MessageDialog dialog = new MessageDialog(shell, title, null, msg, MessageDialog.QUESTION, dialogButtonLabels,0);
			return dialog.open();
		}

		MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), title, null, msg, MessageDialog.QUESTION, dialogButtonLabels,0);
		return dialog.open();
	}
	
	/**
	 * Open user error dialog.
	 * If the invalid shell was sent by the argument, it will open the active shell.
	 * 
	 * @param shell display shell
	 * @param title  dialog title
	 * @param msg    message
	 */
	public static void openUserError(Shell shell, String title, String msg) {
		if (shell == null) {
			shell = Display.getCurrent().getActiveShell();
		}

		String dialogButtonLabels[] = { Messages.getString("Util.OKLabel") };
		MessageDialog dialog = new MessageDialog(shell, title, null, msg, MessageDialog.WARNING,
				dialogButtonLabels, 0);

		dialog.open();
	}

	/**
	 * Open user information dialog.
	 * If the invalid shell was sent by the argument, it will open the active shell.
	 * 
	 * @param shell   Display shell
	 * @param title   dialog title
	 * @param msg     message
	 */
	public static void openUserInformation(Shell shell, String title, String msg) {
		if (shell == null) {
			shell = Display.getCurrent().getActiveShell();
		}
		String dialogButtonLabels[] = { Messages.getString("Util.OKLabel") };
		MessageDialog dialog = new MessageDialog(shell, title, null, msg, MessageDialog.INFORMATION, dialogButtonLabels, 0);

		dialog.open();
	}
	
	/**
	 * Open system error dialog.
	 * If shell is null, the active shell is used.
	 * 
	 * @param shell
	 * @param title
	 * @param msg
	 */
	public static void openSystemError(Shell shell, String title, String msg) {
		if (shell == null) {
			shell = Display.getCurrent().getActiveShell();
		}

		String dialogButtonLabels[] = { Messages.getString("Util.OKLabel") };
		MessageDialog dialog = new MessageDialog(shell, title, null, msg, MessageDialog.ERROR,
				dialogButtonLabels, 0);

		dialog.open();
	}

	/**
	 * This function set the error information. 
	 * The error is always logged; if the shell value is null, no error dialog is shown.
	 * @param shell
	 * @param message
	 * @param exception
	 */	
	public static void handleError(final Shell shell,
			final String message, Throwable exception) {
		IStatus status = createStatus(exception, null);
		handleError(shell, message, status, false);
	}

	/**
	 * Logging happens before the null-shell check, so every error reaches the log even when no
	 * dialog can be shown. The dialog is posted with asyncExec, which lets this method be called
	 * from a non-UI thread, but it runs later. By then the caller's shell may be disposed, so the
	 * run method falls back to the workbench shell.
	 */
	public static void handleError(final Shell shell, final String message, final IStatus status, final boolean isTestPressed) {
	
		logStatus(message, status);

		if (shell == null) {
			return;
		}
		
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				Shell theShell = shell;
				if (theShell == null || theShell.isDisposed()) {
					theShell = Util.getActiveWorkbenchShell();
				}
				if (theShell == null) {
					logError(message, status.getException());
				} else {
					int rc = CustomErrorDialog.openError(theShell,
							Messages.getString("Util.MessageTitle"), message,
							Util.createStatus(null, status));
					
					Throwable t = status.getException();
		
					// The follow-up actions run only when the error dialog returns OK. A missing
					// driver opens the JDBC driver preference page. Only if that page also returns
					// OK and the error did not come from a test press is the connection dialog
					// opened again.
					if ((t instanceof DriverFileNotExistsException || t instanceof DriverNotExistsException) && rc == Window.OK) {
						int returnCode = JDBCDriverPreferencePage.showJDBCPreference();
		
						if (returnCode == Window.OK && isTestPressed == false) {
							Util.openUserInformation(theShell, Messages.getString("Util.MessageTitle"), Messages.getString("Util.oracleConnect"));
							NewConnectionAction newConn = new NewConnectionAction(true);
							newConn.run();							
						}
					}else if(t instanceof PasswordExpiredException&&rc==Window.OK){
						ChangeExpiredPasswordDialog cwpd = new ChangeExpiredPasswordDialog(theShell,(PasswordExpiredException) t);
						cwpd.open();
						
					}
				}
			}
		});
	}


	/**
	 * Recurses through nested statuses, logging each child under its own message. A parent's
	 * exception is logged under the message passed in.
	 */
	private static void logStatus(String message, IStatus status) {
		if (status.getException() != null) {
			logError(message, status.getException());
		}

		if (status.isMultiStatus()) {
			IStatus[] children = status.getChildren();
			for (int i = 0; i < children.length; ++i) {
				logStatus(children[i].getMessage(), children[i]);
			}
		}
	}
	
	public static void logError(String message, Throwable exception) {
		Logger.error(message, exception);
	}

	/**
	 * With an exception, the root message comes from createExceptionMessage and the children are
	 * the lines of String.valueOf(exception). With only a status, its children become the detail
	 * lines.
	 */
	private static IStatus createStatus(Throwable exception, IStatus status) {
		MultiStatus multiStatus = new MultiStatus("madmin.ui", IStatus.ERROR,
				createExceptionMessage(exception, status), exception);

		String info = String.valueOf(exception);
		if (exception == null && status != null && status.isMultiStatus()) {
			info = "";
			IStatus[] children = status.getChildren();
			// A multi-status with more than one child is copied as-is and returned early. With one
			// child or none, their messages are joined and split into lines below.
			if (children.length > 1) {
				multiStatus.addAll(status);
				return multiStatus;
			}

			for (int i = 0; i < children.length; ++i) {
				info += children[i].getMessage();
			}
		}
		// StringTokenizer treats '\r' and '\n' as delimiters and skips empty tokens, so
		// "a\r\n\r\nb" yields exactly two children, "a" and "b".
		StringTokenizer st = new StringTokenizer(info, "\r\n");
		while (st.hasMoreTokens()) {
			multiStatus.add(new Status(IStatus.ERROR, "madmin.ui", 0,
					st.nextToken(), null));
		}

		return multiStatus;
	}

	/**
	 * Exceptions other than DataException show only their class name. A DataException chain is
	 * followed through getReason() down to the innermost cause, whose message is shown instead.
	 */
	private static String createExceptionMessage(Throwable exception,
			IStatus status) {
		if (exception == null)
			return (status == null) ? "unknown" : status.getMessage();

		if (!(exception instanceof DataException)) {
			return exception.getClass().getName();
		}

		while (exception instanceof DataException) {
			if (((DataException) exception).getReason() == null)
				break;

			exception = ((DataException) exception).getReason();
		}

		String message = exception.getMessage();
		if (message == null) {
			return exception.getClass().getName();
		}

		// The message is cut at 120 characters, then pulled back to the last space if that space
		// lies past index 40, and "..." is added. For example, a 200-character message whose last
		// space within the first 120 is at index 110 becomes 110 characters plus "...". If that
		// space is at index 30, all 120 characters are kept, plus "...".
		if (message.length() > 120) {
			message = message.substring(0, 120);
			int lastSpace = message.lastIndexOf(' ');
			if (lastSpace > 40) {
				message = message.substring(0, lastSpace);
			}

			message = message + "...";
		}

		return message;
	}

	/**
	 * Return the swt Color instance indicated by the id value. 
	 */
	public static Color getSystemColor(int id) {
		return Display.getDefault().getSystemColor(id);
	}
	
	/**
	 * Return the swt Font instance.
	 */	
	public static Font getSystemFont() {
		return Display.getDefault().getSystemFont();
	}
	
	/**
	 * Compare the two values and return the difference by integer.
	 * 
	 * @param v1
	 * @param v2
	 * @return int 
	 * -1 = v1 is less than v2.
	 * 0  = v1 is equal to v2.
	 * 1  = v1 is greater than v2.
	 */
    public static int compare(String v1, String v2) {
        // Numbers compare by value once commas and percent signs are removed, so "1,200" against
        // "950" returns 1 and "50.5" against "300" returns -1. Other values are compared as longs
        // without their periods too, or else lexicographically.
        String s1 = removeFormat(v1);
        String s2 = removeFormat(v2);
        long result1, result2;
        
        try {
            return new BigDecimal(v1.replaceAll("[,%]", "")).compareTo(new BigDecimal(v2.replaceAll("[,%]", "")));
        } catch (NumberFormatException e) {
        }
        try {
            
            result1 = Long.parseLong(s1);
            result2 = Long.parseLong(s2);
            
            if (result1 == result2) {
                return 0;
            }
        } catch (NumberFormatException e) {
            return s1.compareTo(s2);
        }
        return (result1 - result2) > 0 ? 1 : -1;
    }

    /**
     * Remove the special format letter such as comma(,), period(.), percent(%).
     * @param s
     * @return string
     */
    public static String removeFormat(String s) {
        // s must not be null.
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ( c != ',' && c  != '.' && c  != '%') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
	public static String formatDecimal(long value) {
		return formatDecimal(value, true, 0);
	}

	public static String formatDecimal(long value, boolean useGrouping, int decimalDigits) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < decimalDigits; ++i) {
			if (i == 0) {
				sb.append('.');
			}
			sb.append('0');
		}

		// The fraction zeros are written first and the digits are inserted in front of them from
		// the right. With grouping, 1234567 and 2 digits gives "1,234,567.00". The sign is added
		// last.
		String s = Long.toString(value >= 0 ? value : value * -1);
		if (useGrouping) {
			int i = s.length() - 1;
			int cnt = 0;
			for (; i >= 0; --i) {
				sb.insert(0, s.charAt(i));
				// The check i > 0 stops a comma being placed before the leading digit, so 123456
				// gives "123,456" rather than ",123,456".
				if (++cnt == 3 && i > 0) {
					sb.insert(0, ',');
					cnt = 0;
				}
			}
		} else {
			sb.append(s);
		}
		if (value < 0) {
			sb.insert(0, '-');
		}
		return sb.toString();
	}

	public static String formatDecimal(int value) {
		return formatDecimal(value, true, 0);
	}

	public static String formatDecimal(int value, boolean useGrouping,
			int decimalDigits) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < decimalDigits; ++i) {
			if (i == 0) {
				sb.append('.');
			}
			sb.append('0');
		}

		String s = Integer.toString(value >= 0 ? value : value * -1);
		if (useGrouping) {
			int i = s.length() - 1;
			int cnt = 0;
			for (; i >= 0; --i) {
				sb.insert(0, s.charAt(i));
				if (++cnt == 3 && i > 0) {
					sb.insert(0, ',');
					cnt = 0;
				}
			}
		} else {
			sb.append(s);
		}
		if (value < 0) {
			sb.insert(0, '-');
		}
		return sb.toString();
	}

	public static String formatDecimal(double value) {
		return formatDecimal(value, true, 3, 0.0005);
	}

	public static String formatDecimal(double value, boolean useGrouping, int decimalDigits, double rounding) {
		StringBuffer sb = new StringBuffer();
		long v = 0;

		//apply rounding
		if (decimalDigits > 0) {
			sb.append('.');
			double pow = Math.pow(10, decimalDigits);
			// With the defaults (3 digits, rounding 0.0005), adding half of the last digit turns
			// truncation into rounding. For example, 2.5 gives 2500.5 % 1000, which is 500, and
			// the result is "2.500".
			v = (long) ((Math.abs(value) + rounding) * pow % pow);
			// Pads the fraction with leading zeros. A fraction of 5 gives ".005". A fraction of 0
			// writes three zeros, stops on the break, and then appends nothing, so the result is
			// ".000".
			for (int i = 1; v < pow / Math.pow(10, i); ++i) {
				sb.append('0');
				if (pow <= Math.pow(10, i)) {
					break;
				}
			}
			if (v != 0) {
				sb.append(Long.toString(v));
			}
			// 사용자가 준 값의 소수점 조정
			v = (long) ((Math.abs(value) + rounding) * pow / pow);
		} else {
			v = (long) value;
		}
		// The integer part is taken after rounding, so a carry reaches it: 2.9996 becomes 3.0001,
		// formatted as "3.000".
		String s = Long.toString(v >= 0 ? v : v * -1);

		if (useGrouping) {
			int i = s.length() - 1;
			int cnt = 0;
			for (; i >= 0; --i) {

				sb.insert(0, s.charAt(i));
				if (++cnt == 3 && i > 0) {
					sb.insert(0, ',');
					cnt = 0;
				}
			}
		} else {
			sb.append(s);
		}
		if (value < 0) {
			sb.insert(0, '-');
		}
		return sb.toString();
	}

	
	

	/**
	 * toFormat에 대한 입력값을 Date String일 경우 fromFormat과 toForamt에 의하여 형변환하여 반환한다.
	 * 그렇지 않을 경우 입력값을 그대로 반환하다.
	 * 입력 String, fromForamt, toFormat 값은 null 또는 빈 문자열이 아니여야 한다.
	 * @param input 입력으로 들어온 Date String.
	 * @param fromForamt Format to convert from (eg. yyyyMMddHHmmss).
	 * @param toFormat Format to convert to ( eg.yyyy/MM/dd HH:mm:ss).
	 */
	public static String getDateFormat(String input, String fromForamt,
			String toFormat) {
		if (null == input || input.trim().length() == 0) {
			return "";
		} else {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(fromForamt);
				SimpleDateFormat sdf2 = new SimpleDateFormat(toFormat);
				// parse with a ParsePosition does not throw on bad input. It returns null, the
				// format call then throws, and the catch returns the input unchanged. Characters
				// after the matched pattern are ignored.
				return sdf2.format(sdf.parse(input, new ParsePosition(0)));				
			} catch (Exception e) {
				e.printStackTrace();
				return input;
			}
		}
	}

	
	/*
	 * 현재 시간을 String 형으로 return 해주는 메소드.
	 * ex) getCurrentDateTime("yyyy/MM/dd HH:mm:ss");
	 */
	public static String getCurrentDateTime(String format){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(new Date(System.currentTimeMillis()));
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}	
		
	}
	
	/**
	 * 최종 업데이트 일시를 읽기 좋은 형태의 String으로 변환하기 위해서 만든 메쏘드.
	 * @param format 변환에 사용할 format이 들어 있어야 한다.
	 * @param time   long type으로 되어 있는 시간 정보를 변환한다. eg. System.currentTimeMillis()
	 * @return
	 */
	
	public static String getDateTimeString(String format, long time){
		try{
			// An invalid pattern throws IllegalArgumentException, which is caught, and "" is
			// returned.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(new Date(time));
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}
	/**
	 * @param YYYYMMddHHmmss 
	 * @return if all values are valid, return "true" otherwise return "false"
	 * This function is to check the DateFormat(YYYYMMddHHmmss) is valid or not.
	 */
	public static boolean chkDateFormat(String YYYYMMddHHmmss){	
		// The input must have at least 12 characters, with digits from index 4 on. The year is not
		// checked, and days 1 to 31 are accepted for every month. A short input or a non-digit
		// throws instead of returning false.
		String MM = YYYYMMddHHmmss.substring(4, 6);
		String dd = YYYYMMddHHmmss.substring(6, 8);
		String HH = YYYYMMddHHmmss.substring(8, 10);
		String mm = YYYYMMddHHmmss.substring(10, 12);
		String ss = YYYYMMddHHmmss.substring(12);
		boolean allValid = true;
		
		// Each && stops at the first invalid field, so later fields are not parsed once one fails.
		allValid = allValid && Util.isTimeInRange(MM, 1, 12);
	    allValid = allValid && Util.isTimeInRange(dd, 1, 31);
	    allValid = allValid && Util.isTimeInRange(HH, 0, 23);
	    allValid = allValid && Util.isTimeInRange(mm, 0, 59);
	    allValid = allValid && Util.isTimeInRange(ss, 0, 59);
		
	    return allValid;
	}
	/**
	 * @param str
	 * @param min
	 * @param max
	 * @return boolean 
	 */
	public static boolean isTimeInRange(String str, int min, int max){		 
		 // Both bounds are inclusive. A non-numeric string throws NumberFormatException to the
		 // caller.
		 int target = Integer.parseInt(str);
		 return target >= min && target <= max ? true : false;
	}
	
	/**
	 * @param id_view
	 * @return if invisible return "false" otherwise visible return "true"
	 * This function is to check view visible or invisible. 
	 */		
	public static boolean isVisibleView(String id_view) {
		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IViewPart view = activePage.findView(id_view);
		if (view != null) {
			return true;
		}
		return false;
	}
	
	public static IPerspectiveDescriptor[] getOpenPerspectives(){
		IWorkbenchPage activePage = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow().getActivePage();
		return activePage.getOpenPerspectives();
	}
	
	public static boolean chkPortFormat(String port){		
		try{
			int i = Integer.parseInt(port);
			// Ports 0 through 65535 inclusive are accepted.
			if(i < 0 || i > 65535) return false;
				
		}catch(NumberFormatException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}	
	
	/**
	 * This function is displaying to view 
	 * @param id_view
	 * @return IViewPart will be returned on success, null will be returned on failure.
	 */	
	public static IViewPart showView(String id_view, boolean activate) {
		IWorkbenchPage activePage = getActivePage();
		IViewPart view = activePage.findView(id_view);
		// A view not yet open is created without being brought to the front when activate is
		// false. An open view is made visible instead. A PartInitException gives null.
		if (view == null) {
			try {
				if (activate) {
					view = activePage.showView(id_view, null, IWorkbenchPage.VIEW_ACTIVATE);
				}else{
					view = activePage.showView(id_view, null, IWorkbenchPage.VIEW_CREATE);
				}
			} catch (PartInitException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			try {
				if (activate) {
					view = activePage.showView(id_view, null, IWorkbenchPage.VIEW_ACTIVATE);
				}else{
					view = activePage.showView(id_view, null, IWorkbenchPage.VIEW_VISIBLE);
				}
			} catch (PartInitException event) {
				event.printStackTrace();
				return null;
			}
		}
		return view;
	}

	/**
	 * Same as IWorkbenchPage#showView(String, String, int)
	 * 
	 * @param id_view
	 * @param second_id_view
	 * @param activate
	 * @return
	 */
	public static IViewPart showView(String id_view, String second_id_view, boolean activate) {
		int mode = IWorkbenchPage.VIEW_VISIBLE;
		
		if(activate) {
			mode = IWorkbenchPage.VIEW_ACTIVATE;
		}
		
		IWorkbenchPage activePage = getActivePage();

		// getActivePage() must be non-null here.
		IViewPart view = activePage.findView(id_view);
		if (view == null) {
			try {
				view = activePage.showView(id_view, second_id_view, mode);
				if (activate)
					activePage.activate(view);
			} catch (PartInitException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			try {
				view = activePage.showView(id_view, second_id_view, mode);
			} catch (PartInitException e) {
				e.printStackTrace();
				return null;
			}
		}

		return view;
	}	
	/**
	 * To find the view by using specific IViewPart ID.
	 * @param id_view
	 * @return IViewPart     IViewPart will be returned on success, null will be returned on failure.
	 */	
	public static IViewPart findView(String id_view) {

		return getActivePage().findView(id_view);

	}
	
	/**
	 * close the MAdmin view safely.
	 * 
	 * @param id_view
	 */
	public static void hideView(String id_view) {
		// The view must be open and must be an MAdminViewPart. Its actions are removed before the
		// page hides it.
		MAdminViewPart view = (MAdminViewPart) findView(id_view);
		view.removeActions();
		getActivePage().hideView(view);
	}

	/**
	 * To find the view by using specific IViewPart ID and Secondary ID. (support multiple IViewPart instance)
	 * 
	 * @param id_view
	 * @param second_id_view
	 * @return IViewPart instance will be returned on success, null will be returned on failure.
	 */
	public static IViewPart findView(String id_view, String second_id_view) {
		// A view found by primary id alone is returned even if its secondary id differs. The
		// secondary id is used only when no view matches the primary id.
		IViewPart view = findView(id_view);

		if (view != null) {
			return view;
		}

		IViewReference viewRef = getActivePage().findViewReference(id_view, second_id_view);

		if (viewRef != null) {
			// getView(false) does not restore the part, so a reference to an unrestored view gives
			// null.
			return viewRef.getView(false);
		}

		return null;
	}
	
	public static void closeView(String id_view) {		
		getActivePage().hideView(findView(id_view));	
	}
	

	public static void closeView(String id_view, String second_id_view) {
		getActivePage().hideView(findView(id_view, second_id_view));
	}
	
	/**
	 * Hide an open view
	 * @param view View to hide
	 */
	public static void closeView(IViewPart view) {
		if (null != view) {
			view.getSite().getPage().hideView(view);
		}
	}

	/**
	 * Hide an open view
	 * @param viewRef View to hide
	 */
	public static void closeView(IViewReference viewRef) {
		viewRef.getView(false).getSite().getPage().hideView(viewRef);
	}
	
	
	/**
	 * Returns the pages of the active workbench window.
	 *
	 * @return an array of pages, or <code>null</code> if there is no active window
	 */
	public static IWorkbenchPage[] getPages() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();		
		return window != null ? window.getPages() : null;
	}

	/**
	 * Returns the page composited inside this window's shell.
	 *
	 * @return a workbench page, or <code>null</code> if none
	 */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();		
		return window != null ? window.getActivePage() : null;
	}

	/**
	 * Returns the active part in the active page of this workbench window.
	 *
	 * @return the active part, or <code>null</code> if a page is not active
	 */	
	public static IWorkbenchPart getActivePart() {
		IWorkbenchPage page = getActivePage();
		return page != null ? page.getActivePart() : null;
	}
	
	/**
	 * Returns the active editor in the active page of this workbench window.
	 *
	 * @return the active editor, or <code>null</code> if a page is not active
	 */	
	public static IEditorPart getActiveEditor() {
		IWorkbenchPage page = getActivePage();
		return page != null ? page.getActiveEditor() : null;
	}	
	
	/**
	 * Returns the shell for this window.
	 *
	 * @return the shell containing this window's controls or
	 *   <code>null</code> if the shell has not been created yet or if the
	 *   window has been closed
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();		
		return window != null ? window.getShell() : null;
	}	
	
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		final IWorkbenchWindow windows[] = new IWorkbenchWindow[1];
		// syncExec lets this be called from any thread. The one-element array carries the result
		// out of the anonymous Runnable, which can only capture final locals.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				windows[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			}
		});		
		return windows[0];
	}
	
	public static IWorkbenchWindow[] getWorkbenchWindows() {
		return PlatformUI.getWorkbench().getWorkbenchWindows();	
		
	}
	
	/**
	 * No syncExec here, so this must be called on the UI thread.
	 */
	public static IWorkbenchWindow getActiveWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();		
	}
	
	public static IViewReference[] getViewReferences() {
		return getActivePage().getViewReferences();
	}

	public static boolean isActivePerspective(String perspectiveId) {
		if (getActivePage().getPerspective().getId().equals(perspectiveId)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void closeViewPart(IDatabase selectedDatabase) {
		IViewPart viewPart;
		// close All ViewPart of selected Database
		String selectedDatabaseName = selectedDatabase.getName();
		IViewReference[] viewReferences = getViewReferences();
		for (int j = 0; j < viewReferences.length; ++j) {
			viewPart = viewReferences[j].getView(false);
			if (viewPart instanceof MAdminViewPart) {
				IDatabase database = ((MAdminViewPart) viewPart).getDatabase();
				// Views with no database are closed as well as those of the selected database.
				if (database == null || database.getName().equals(selectedDatabaseName)) {
					Util.closeView(viewReferences[j]);
				}
			}
		}
	}
	
	
	/** Close MAdminViewPart instances */
	public static void closeAllViewPart() {
		IViewPart viewPart;
		IViewReference[] viewReferences = getViewReferences();
		
		for (int j = 0; j < viewReferences.length; ++j) {
			viewPart = Util.findView(viewReferences[j].getId(), viewReferences[j].getSecondaryId());
			if (viewPart instanceof MAdminViewPart) {
				Util.closeView(viewReferences[j]);
			}
		}
	}

	/************************************************************************/
	// --- window layout 및 view layout 저장 및 다른 layout 복구

	// Workbench state name
	private static final String[] VERSION_STRING = { "0.046", "2.0" };

	private static String workbenchStateFileName = null;
	private static XMLMemento memento = null;

	/**
	 * Workbench의 state(window, view등에 대한 layout상태)를 저장한다. 기존의 것이 존재할 경우 덮어쓴다.
	 * 
	 * @param filename
	 *            workbench_...xml
	 */
	public static void saveWorkbenchState(String filename) {
		Logger.debug("save workbench state to file. filename=" + filename);

		// The file name is kept in a static field because getWorkbenchStateFile reads it from
		// there.
		workbenchStateFileName = filename;
		memento = XMLMemento.createWriteRoot("workbench");
		IStatus status = saveState(memento);

		if (status.getSeverity() != IStatus.OK) {
			CustomErrorDialog.openError((Shell) null,
					WorkbenchMessages.ProblemSavingWorkingSetState_title,
					WorkbenchMessages.ProblemSavingWorkingSetState_message,
					status);
		}

		// The file is written even when saveState reported problems, after the error dialog
		// closes.
		saveMementoToFile(memento);
	}

	/**
	 * 실제 저장함
	 * 
	 * @param memento
	 * @return
	 */
	private static IStatus saveState(IMemento memento) {
		MultiStatus result = new MultiStatus(PlatformUI.PLUGIN_ID,
				IStatus.OK, WorkbenchMessages.ProblemSavingWorkingSetState_title,
				null);

		// Save the version number.
		memento
				.putString("version",
						VERSION_STRING[1]);

		// Save each workbench window.
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench()
				.getWorkbenchWindows();
		for (int windowIndex = 0; windowIndex < windows.length; windowIndex++) {
			WorkbenchWindow window = (WorkbenchWindow) windows[windowIndex];
			IMemento childMem = memento.createChild("window");
			// The window no longer saves its own state (the platform keeps the layout), so only
			// its bounds are recorded.
			org.eclipse.swt.graphics.Rectangle bounds = window.getShell().getBounds();
			childMem.putInteger("x", bounds.x);
			childMem.putInteger("y", bounds.y);
			childMem.putInteger("width", bounds.width);
			childMem.putInteger("height", bounds.height);
		}

		// Put out each editor's mru list.
		result.add(getEditorHistory().saveState(memento.createChild("mruList")));

		return result;
	}

	/**
	 * Returns the editor history.
	 */
	private static EditorHistory getEditorHistory() {
		// Each call creates a new EditorHistory rather than returning the workbench's own.
		return new EditorHistory();
	}

	/**
	 * 저장된 WorkbenchState를 파일로 저장한다.
	 * @param memento
	 * @return
	 */
	private static boolean saveMementoToFile(XMLMemento memento) {
		File stateFile = getWorkbenchStateFile();

		try {
			FileOutputStream stream = new FileOutputStream(stateFile);
			OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
			memento.save(writer);
			writer.close();

			return true;
		} catch (IOException e) {
			// A partly written state file is deleted so no truncated XML remains.
			stateFile.delete();
			MessageDialog.openError((Shell) null,
					WorkbenchMessages.ProblemSavingWorkingSetState_title,
					WorkbenchMessages.ProblemSavingWorkingSetState_message);

			return false;
		}
	}

	/**
	 * Workbench state를 저장할 파일 객체를 반환
	 * @return
	 */
	private static File getWorkbenchStateFile() {
		IPath path = WorkbenchPlugin.getDefault().getStateLocation();
		path = path.append(workbenchStateFileName);
		return path.toFile();
	}

	/**
	 * fileName 파일로 workbench.xml 바꾸기.
	 * fileName 파일이 없으면 default state file(workbench__default_.xml)을 사용한다.
	 * @return
	 */
	public static boolean replaceWorkbenchStateFileWith(String fileName) {
		IPath path = WorkbenchPlugin.getDefault().getStateLocation();

		// workbench_...xml에 대하여 초기 state설정
		IPath pathSrc = path.append(fileName);
		// 해당 state에 해당하는 default 파일이 없다면 기본으로 default state xml을 사용할수 있게 한다.
		IPath pathSrcDefault = path
				.append("workbench__default_.xml");

		// workbench_...xml 이 workbench.xml로 복사된다.
		IPath pathDest = path.append("workbench.xml");
		// If fileName does not exist in the state location, workbench__default_.xml is copied to
		// workbench.xml instead.
		return copyFile(pathSrc.toString(), pathDest.toString(), pathSrcDefault
				.toString(), "UTF-8");
	}

	/**
	 * Save current workbench.xml as fileName (이때 확장자는 xml이어야 함)
	 * 
	 * @param fileName
	 * @return true: file copy is successful. false: cuurent workbench.xml is not copied to
	 *         <code>fileName</code>
	 *         <br>
	 *         error is occured. see log.
	 */
	public static boolean copyWorkbenchStateFileTo(String fileName) {
		IPath path = WorkbenchPlugin.getDefault().getStateLocation();

		IPath pathSrc = path
				.append("workbench.xml");
		IPath pathDest = path.append(fileName);
		// An empty default path means a missing workbench.xml makes the copy fail rather than fall
		// back.
		return Util.copyFile(pathSrc.toString(), pathDest.toString(), "", "UTF-8");
	}

	/**
	 * pathSrc 파일을 pathDest 파일 위치로 copy한다.
	 * 
	 * @param pathSrc
	 * @param pathDest
	 * @param pathSrcDefault
	 * @param canonicalName
	 * @return
	 */
	public static boolean copyFile(String pathSrc, String pathDest,
			String pathSrcDefault, String canonicalName) {
		Logger.debug("copyFile(" + pathSrc + ", " + pathDest + ", " + pathSrcDefault + ")");

		File fileSrc = new File(pathSrc);
		File fileDest = new File(pathDest);

		InputStreamReader fir = null;

		try {
			try {
				// The source is always read as UTF-8. canonicalName sets only the encoding of the
				// written file.
				fir = new InputStreamReader(new FileInputStream(fileSrc), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.error(e);
			}
		} catch (FileNotFoundException e) {
			// 해당 state file이 존재하지 않으면 default state file을 사용하게 한다.

			Logger.error("Source file not found... (path=" + pathSrc + ")", e);
			
			// 사용할 default file이 지정되었는 지 체크
			if (pathSrcDefault == null) {
				Logger.error("Default source file variable has null value.", e);
				return false;
			}else if(pathSrcDefault.equals("")) {
				Logger.error("Default source file variable has empty string.", e);
				return false;				
			}

			fileSrc = new File(pathSrcDefault);

			try {
				try {
					fir = new InputStreamReader(new FileInputStream(fileSrc), "UTF-8");
				} catch (UnsupportedEncodingException e2) {
					Logger.error("UTF-8 is not supported in this system!!", e2);
					return false;
				}
			} catch (FileNotFoundException e1) {
				// 만일, default파일조차 존재하지 않는다면 말이 안되는 것이다.
				Logger.error("Default source file not found... (path=" + pathSrcDefault + ")", e1);
				return false;
			}

			Logger.debug("Source file replaced with default src file : " + pathSrcDefault);
		}

		// reader로부터 읽어 stringBuffer에 저장한다.
		StringBuffer buf = new StringBuffer();
		int newChar = 0;

		try {
			// The whole file is buffered in memory one character at a time before the destination
			// is opened.
			while (true) {
				newChar = fir.read();

				if (newChar != -1) {
					buf.append((char) newChar);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}

		try {
			fir.close();
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}
		
		// text를 복구 파일에 기록함
		OutputStreamWriter osw = null;
		try {
			osw = new OutputStreamWriter(new FileOutputStream(fileDest), canonicalName);
			osw.write(buf.toString());
			osw.close();
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}

		return true;
	}

	/**
	 * Workbench state를 기본으로 되도록 한다. (기존의 것을 지운다.)
	 * 결과적으로 workbench.xml파일이 0바이트차리 파일이 된다.
	 */
	public static void removeDefaultWorkbenchStateFile() {
		/*************************************************************************************/
		// clear workbench.xml
		/*************************************************************************************/
		IPath path = WorkbenchPlugin.getDefault().getStateLocation()
				.append("workbench.xml");
		File file = new File(path.toString());

		BufferedWriter bw = null;
		try {
			// Truncates workbench.xml to zero bytes. The file itself stays in place.
			bw = new BufferedWriter(new FileWriter(file));
			bw.write("");
			bw.close();
		} catch (IOException e) {
			Logger.error(e);
		}
	}

	/**
	 * state location의 fileName 파일에 string을 기록한다.
	 * 
	 * @param fileName
	 * @param str
	 * @return
	 */
	public static boolean writeStringToFileOnStateLocation(String fileName, String str) {
		File file = getFileOnStateLocation(fileName);

		OutputStreamWriter osw = null;
		
		try {
			// Uses the platform default encoding, matching readStringFromFileOnStateLocation.
			osw = new OutputStreamWriter(new FileOutputStream(file));
			osw.write(str);
			osw.close();
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}

		return true;
	}

	/**
	 * state location의 fileName 파일에서 string을 읽는다.
	 * 
	 * @param fileName
	 * @return 읽어온 string,			
	 * 		   만일 error 발생한 경우 null이 반환된다.
	 */
	public static String readStringFromFileOnStateLocation(String fileName) {
		File fileSrc = getFileOnStateLocation(fileName);
				
		InputStreamReader fir = null;
		
		try {
			// A missing file is logged at info level and returns null. A read error also returns
			// null.
			fir = new InputStreamReader(new FileInputStream(fileSrc));
		} catch (FileNotFoundException e) {
			Logger.info("Source file not found... (fileName=" + fileName + ")");
			return null;
		}

		// reader로부터 읽어 stringBuffer에 저장한다.
		StringBuffer buf = new StringBuffer();
		int newChar = 0;

		try {
			while (true) {
				newChar = fir.read();

				if (newChar != -1) {
					buf.append((char) newChar);
				} else {
					break;
				}
			}
			
			fir.close();
		} catch (IOException e) {
			Logger.error(e);
			return null;
		}

		return buf.toString();
	}

	/**
	 * @param fileName
	 *            state location에 있는 파일 이름
	 * @return 해당 파일 객체를 반환한다.
	 */
	private static File getFileOnStateLocation(String fileName) {
		IPath path = WorkbenchPlugin.getDefault().getStateLocation();
		path = path.append(fileName);
		return path.toFile();
	}
	
	/**
	 *  yyyyMMddHHmmss 등과 같은 formatted String을 date type으로 바꾼다.
	 * @param format
	 * @param source
	 * @return
	 */
	public static Date parseDateString(String format, String source) {
		DateFormat df = new SimpleDateFormat(format);
		
		Date date = null;
		try {
			// The pattern must match from the start of source, and trailing text is ignored. A
			// parse failure returns null.
			date = df.parse(source);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		
		return date;
	}

	/**
	 * 상태 바에 메세지 text를 셋팅한다.
	 * @param msg : sQL status이 해당 text를 보여준다.
	 * @param type : 3이면 에러 메세지, 그 외에는 메세지 형태.
	 */
	public static void setStatusMessage(String msg, int type) {
		// The active part's status line, a view's or an editor's. ERROR sets the error message,
		// and every other type sets the normal message.
		switch(type) {
		case IMessageProvider.ERROR:
			StatusLineManager.getStatusLineManager().setErrorMessage(msg);
			break;
		default:
			StatusLineManager.getStatusLineManager().setMessage(msg);
		}
	}

	/**
	 * Oracle Connection을 이용하여 DB의  NLS Parameter를 읽어온다.
	 * @param database
	 */
	public static ArrayList<String> getNLSFormat(IDatabase database) throws Exception {
		Logger.trace("\t--- getNLSFormat()"); //$NON-NLS-1$
		
		ArrayList<String> formatList = new ArrayList<String>();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Connection conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			// List positions follow the sort order of the parameter names, not the order of the IN
			// list.
			String sql = "SELECT VALUE FROM V$NLS_PARAMETERS WHERE PARAMETER IN ('NLS_DATE_FORMAT', 'NLS_TIMESTAMP_FORMAT', 'NLS_TIME_FORMAT') ORDER BY PARAMETER"; //$NON-NLS-1$
			Logger.debug(sql);
			stmt = conn.createStatement();			
			rs = stmt.executeQuery(sql);
			
			int i = 0;
			while (rs.next()) {
				formatList.add(i,rs.getString(1));
				i++;
			}
		} catch (Exception e) {
			// Errors are logged rather than thrown, so the caller receives an empty or partial
			// list.
			Logger.error(e);	
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {				
				stmt.close();				
			}
		}
		return formatList;
	}
}
