/*
 * Draws a 14-pixel ruler column beside the editor's text that marks either numbered bookmarks or
 * breakpoints, as the constructor flag chooses. createControl has to run first: it stores the
 * parent ruler, through which the text widget is reached, and hooks painting and double-clicks on
 * the canvas. Breakpoints are kept here as BreakpointInfo entries with 1-based lines;
 * toggleBreakpoint changes that list, notifies the MarkerManager and the breakpoint panel when
 * they are set, and repaints. Bookmarks are read from the MarkerManager, and paint compares its
 * marker lines with 0-based line indexes.
 */
package com.m.madmin.ui.sqleditor.bookmark;

import com.m.madmin.core.dto.psm.BreakpointInfo;
import com.m.madmin.ui.psmeditor.widgets.PSMBreakPointsComp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Ruler column beside the SQL text that shows the numbered bookmarks kept by its MarkerManager or,
 * in a PSM editor, the breakpoints. A double-click on the breakpoint column toggles a breakpoint
 * on that line; breakpoint lines are 1-based, as the debugger reports them.
 */
public class LineImageRulerColumn implements IVerticalRulerColumn {

	/**
	 * Fixed pixel width returned by getWidth; paint centres the oval and the digits inside it.
	 */
	private static final int WIDTH = 14;

	private boolean isBreakpointColumn;
	private Canvas canvas;
	private CompositeRuler parentRuler;
	private Color foreground;
	private Color background;
	private Font font;
	private MarkerManager manager;
	private List<BreakpointInfo> breakpointInfos = new ArrayList<BreakpointInfo>();
	private PSMBreakPointsComp psmBreakpointsComp;
	private boolean hasDbmsDebug = false;
	private boolean debugging = false;

	/** A bookmark column. */
	public LineImageRulerColumn() {
		this(false);
	}

	/** A breakpoint column when isBreakpointColumn is true. */
	public LineImageRulerColumn(boolean isBreakpointColumn) {
		this.isBreakpointColumn = isBreakpointColumn;
	}

	public Control createControl(CompositeRuler parentRuler, Composite parentControl) {
		this.parentRuler = parentRuler;
		// NO_BACKGROUND leaves the canvas unerased, so paint fills the whole client area itself
		// before drawing marks.
		canvas = new Canvas(parentControl, SWT.NO_BACKGROUND);
		canvas.setBackground(background);
		canvas.setForeground(foreground);
		canvas.addPaintListener(e -> paint(e));
		canvas.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				if (isBreakpointColumn) {
					StyledText text = getTextWidget();
					if (text != null && text.getLineCount() > 0) {
						// getLineIndex turns the click's y into a 0-based line, and adding 1
						// matches the 1-based breakpoint lines.
						int line = text.getLineIndex(e.y);
						toggleBreakpoint(line + 1);
					}
				}
			}
		});
		return canvas;
	}

	private StyledText getTextWidget() {
		if (parentRuler == null || parentRuler.getTextViewer() == null)
			return null;
		return parentRuler.getTextViewer().getTextWidget();
	}

	/**
	 * Adds the breakpoint on the 1-based line, or removes it when there is one. Nothing changes
	 * while debugging, without the DBMS debug package, or while the column is disabled.
	 */
	public void toggleBreakpoint(int lineNum) {
		// A disabled canvas, a running debug session or a missing DBMS debug package leaves the
		// list unchanged; a null canvas does not block toggling.
		if (debugging || !hasDbmsDebug || (canvas != null && !canvas.isEnabled()))
			return;
		// A line holds at most one breakpoint through this method, since an existing one is
		// removed before any add.
		BreakpointInfo found = findBreakpoint(lineNum);
		if (found != null) {
			breakpointInfos.remove(found);
			if (manager != null)
				manager.removeBreakpointer(lineNum);
		} else {
			BreakpointInfo info = new BreakpointInfo();
			info.setLineNum(lineNum);
			breakpointInfos.add(info);
			if (manager != null)
				manager.addBreakPointer(lineNum);
		}
		// The breakpoint panel, when set, is notified after the list changes.
		if (psmBreakpointsComp != null)
			psmBreakpointsComp.displayBreakpointFromLineRuler();
		redraw();
	}

	private BreakpointInfo findBreakpoint(int lineNum) {
		for (BreakpointInfo info : breakpointInfos) {
			if (info.getLineNum() == lineNum)
				return info;
		}
		return null;
	}

	private void paint(PaintEvent e) {
		GC gc = e.gc;
		org.eclipse.swt.graphics.Rectangle size = canvas.getClientArea();
		gc.setBackground(background != null ? background : canvas.getBackground());
		gc.fillRectangle(size);
		StyledText text = getTextWidget();
		if (text == null || text.isDisposed())
			return;
		if (font != null)
			gc.setFont(font);
		Color fg = foreground != null ? foreground : canvas.getForeground();
		int lineCount = text.getLineCount();
		int top = text.getTopIndex();
		// Only visible lines are painted, from the top index to the line at the bottom of the
		// client area, capped at the last line; for example, 40 lines with top 10 and about 20
		// visible lines paints roughly 10 through 30.
		int bottom = Math.min(lineCount - 1, text.getLineIndex(text.getClientArea().height));
		for (int line = top; line <= bottom; line++) {
			int y = text.getLinePixel(line);
			int h = text.getLineHeight(text.getOffsetAtLine(line));
			if (isBreakpointColumn) {
				if (findBreakpoint(line + 1) != null) {
					// Example: a 16-pixel line gives d = min(16, 14) - 4 = 10, an oval drawn at x
					// 2 and y + 3; any line taller than 14 pixels also gets a 10-pixel oval.
					int d = Math.min(h, WIDTH) - 4;
					gc.setBackground(text.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
					gc.fillOval((WIDTH - d) / 2, y + (h - d) / 2, d, d);
				}
			} else if (manager != null) {
				// Bookmarks are numbered 0 to 9; the first number found on this line is boxed and
				// drawn, and the loop stops, so a line shows one digit.
				for (int i = 0; i < 10; i++) {
					if (manager.isContainsMarker(i) && manager.getLineMarker(i) == line) {
						gc.setForeground(fg);
						gc.drawRectangle(1, y + 1, WIDTH - 3, h - 3);
						String digit = String.valueOf(i);
						int w = gc.textExtent(digit).x;
						gc.drawString(digit, (WIDTH - w) / 2, y + (h - gc.getFontMetrics().getHeight()) / 2, true);
						break;
					}
				}
			}
		}
	}

	public Control getControl() {
		return canvas;
	}

	public int getWidth() {
		return WIDTH;
	}

	public void redraw() {
		if (canvas != null && !canvas.isDisposed())
			canvas.redraw();
	}

	public void setModel(IAnnotationModel model) {
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
		if (canvas != null && !canvas.isDisposed())
			canvas.setForeground(foreground);
	}

	public void setBackground(Color background) {
		this.background = background;
		if (canvas != null && !canvas.isDisposed())
			canvas.setBackground(background);
	}

	public MarkerManager getManager() {
		return manager;
	}

	public void setManager(MarkerManager manager) {
		this.manager = manager;
	}

	/** The breakpoints set on this column, in the order they were set; the live list. */
	public List<BreakpointInfo> getBreakpointInfos() {
		// Callers see additions and removals made here, and their own changes to it affect
		// painting and toggling.
		return breakpointInfos;
	}

	public void setPsmBreakpointsComp(PSMBreakPointsComp psmBreakpointsComp) {
		this.psmBreakpointsComp = psmBreakpointsComp;
	}

	public void hasDbmsDebugPackage(boolean hasDbmsDebug) {
		this.hasDbmsDebug = hasDbmsDebug;
	}

	public void setDebugging(boolean debugging) {
		this.debugging = debugging;
	}
}
