/*
 * Shows messages on the active workbench window's status line and clears them a few seconds later
 * from a daemon thread. Each print resets the shared counter `time` to 0. The thread ticks once a
 * second, and when the counter reaches 5 it sets it back to -1 and queues a clear on the `display`
 * captured by the last lookup. While idle the counter is -1, so nothing is cleared until something
 * has been printed. The singleton and its thread start as soon as the class is loaded.
 */
package com.m.madmin.ui.platform.internal;

import com.m.madmin.core.util.Logger;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * 프로그램 하단의 상태표시줄에 Message를 발송한다.<br>
 * 
 * @ClassName : StatusLineManager.java
 * @Description : 프로그램 하단의 상태표시줄에 Message를 발송한다.
 */
public class StatusLineManager implements Runnable
{
	/**
	 * The run loop continues only while this field refers to the running thread.
	 */
	private static volatile Thread thisThread;
	private static StatusLineManager self;
	/**
	 * Set by both lookup methods whenever they find a window; null until then.
	 */
	private static Display display;
	/**
	 * -1 while idle, otherwise seconds counted since the last print; writes happen under the class
	 * lock.
	 */
	private static volatile long time = -1;

	static
	{
		// Starts the timer thread at class load, before any message is printed.
		getInstance();
	}

	public static StatusLineManager getInstance()
	{
		if (self == null)
		{
			self = new StatusLineManager();
			start();
		}
		return self;
	}

	private static void start()
	{
		if (thisThread == null)
		{
			thisThread = new Thread(self, "StatusLineManagerThread");
			// Daemon, so this endless loop never keeps the JVM alive.
			thisThread.setDaemon(true);
			thisThread.start();
		}
	}

	/**
	 * 일정시간 경과시 메시지 삭제
	 */
	public void run()
	{
		while (thisThread != null && thisThread == Thread.currentThread())
		{
			try
			{
				boolean expired;
				synchronized (StatusLineManager.class)
				{
					// The post-increment compares the old value: after a print the checks see 0,
					// 1, 2, 3, 4, then 5, so the message expires on the sixth tick.
					expired = time >= 0 && time++ == 5;
					if (expired)
					{
						time = -1;
					}
				}
				if (expired)
				{
					try
					{
						if (display != null && !display.isDisposed())
						{
							display.asyncExec(new Runnable()
							{
								public void run()
								{
									// A print that arrives after the clear was queued sets `time`
									// back to 0, and returning here keeps that newer message on
									// screen.
									if (time != -1)
									{
										return;
									}
									// Cleared directly: the print methods would restart the count.
									org.eclipse.jface.action.StatusLineManager manager = getWindowStatusLineManager();
									if (manager == null)
									{
										return;
									}
									manager.setMessage(null, null);
									manager.setErrorMessage(null, null);
								}
							});
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Logger.error(e);
					}
				}
				
				Thread.yield();
				// One-second tick that drives the counter.
				Thread.sleep(1000);
			}
			catch (InterruptedException ie)
			{
				ie.printStackTrace();
				Logger.error(ie);
			}
		}
	}

	public static void printStatusLineMessage(Image image, String message)
	{
		// Returns silently when no workbench window is active; the counter is reset before the
		// message is shown.
		org.eclipse.jface.action.StatusLineManager manager = getWindowStatusLineManager();
		if (manager == null)
		{
			return;
		}

		synchronized (StatusLineManager.class)
		{
			time = 0;
		}
		manager.setMessage(image, message);
	}

	public static void printStatusLineErrorMessage(Image image, String errorMessage)
	{
		// Same timing as a normal message, using the error slot.
		org.eclipse.jface.action.StatusLineManager manager = getWindowStatusLineManager();
		if (manager == null)
		{
			return;
		}
		
		synchronized (StatusLineManager.class)
		{
			time = 0;
		}
		manager.setErrorMessage(image, errorMessage);
	}

	/**
	 * return status line manager from best matching window.
	 */
	public static IStatusLineManager getStatusLineManager()
	{
		// Uses the active part's action bars: a view's or an editor's status line, or null for no
		// part or any other part type; it also records the window's display.
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		IWorkbenchPart part = window.getActivePage().getActivePart();
		display = window.getShell().getDisplay();

		if (part == null) { return null; }
		if (part instanceof IViewPart)
		{
			IViewPart viewPart = (IViewPart) part;
			return viewPart.getViewSite().getActionBars().getStatusLineManager();
		}
		if (part instanceof IEditorPart)
		{
			IEditorPart editorPart = (IEditorPart) part;
			return editorPart.getEditorSite().getActionBars().getStatusLineManager();
		}
		return null;
	}

	/**
	 * return status line manager from workbench window
	 */
	public static org.eclipse.jface.action.StatusLineManager getWindowStatusLineManager()
	{
		// Returns null when no window is active; otherwise records its display, which the timer
		// thread uses to run the clear.
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null)
		{
			return null;
		}
		display = window.getShell().getDisplay();

		return ((WorkbenchWindow)workbench.getActiveWorkbenchWindow()).getStatusLineManager();
	}
}
