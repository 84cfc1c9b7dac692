/*
 * Runs a tab-stop session over a range of text in an ITextViewer: the constructor turns the given
 * offsets into ordered slots, start() hooks this object into the document and widget, and Tab or
 * Shift+Tab moves caret and selection between slots while paint events underline the current one.
 * Document edits flow through update(), which resizes the current slot and the whole range and
 * shifts later slots. Enter, a caret outside the range, the shell closing or losing focus, or Tab
 * onto the last slot call finish, which unhooks the listeners and disposes lineColor; start() must
 * run before any of this.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.ui.UIPlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IPositionUpdater;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

/**
 * Implements a highlighting for a position.
 */
public class PositionManager implements VerifyKeyListener, IPositionUpdater, PaintListener, ModifyListener, ShellListener {
    private ITextViewer  viewer;

    // enthält alle Zeiger im Text
    private Position[]   positions;
    /**
     * Index into positions of the active slot; after next() it may run past the end, and
     * updatePosition then falls back to the last slot.
     */
    private int          currentIndex;
    /**
     * The same object as positions[currentIndex], so update() changing its length changes that
     * array entry; with no slots it is a zero-length position at end.
     */
    private Position     currentPosition;
    private Position     textPosition;
    private boolean      remove;
    private Color        lineColor;

    /**
     * Each positions[i] is the 1-based order of the slot at offset start+indizes[i]; for example
     * start 10, indizes {5, 2} and positions {2, 1} give slot 1 at offset 12 and slot 2 at 15,
     * both of length 0, and indizes needs at least as many entries as positions.
     */
    public PositionManager(ITextViewer viewer, int start, int end, int[] indizes, int[] positions) {
        this.viewer= viewer;

        if (start < 0)
            start= 0;
        textPosition= new Position(start, end-start);

        this.positions= new Position[positions.length];
        for (int i= 0; i < positions.length; i++) {
            int index= positions[i];
            // Ordinals outside 1..positions.length or used twice are rejected, so once the loop
            // completes every entry of this.positions is filled.
            if (index <= 0 || index > positions.length || this.positions[index-1] != null)
                throw new IllegalArgumentException("Invalid position: " + index);
            this.positions[index-1]= new Position(start+indizes[i], 0);
        }

        if (positions.length == 0)
            currentPosition= new Position(end, 0);
        UIPlugin.getDefault().getPreferenceStore();
        lineColor= new Color(viewer.getTextWidget().getDisplay(), 0, 0, 0);
    }

    public void start() {
        IDocument document= viewer.getDocument();
        document.addPositionUpdater(this);
        StyledText widget= viewer.getTextWidget();
        widget.addPaintListener(this);
        widget.addModifyListener(this);
        widget.addVerifyKeyListener(this);
        widget.getShell().addShellListener(this);
        currentIndex= 0;
        updatePosition();
    }

    public void finish() {
        finish(true);
    }

    protected void finish(boolean withUpdate) {
        lineColor.dispose();
        IDocument document= viewer.getDocument();
        if (document != null)
            document.removePositionUpdater(this);
        StyledText widget= viewer.getTextWidget();
        if (widget.isDisposed())
            return;
        widget.removePaintListener(this);
        widget.removeModifyListener(this);
        widget.removeVerifyKeyListener(this);
        widget.getShell().removeShellListener(this);
        remove= true;
        if (withUpdate)
            updatePosition();
        else
            updateUI(true);
    }

    protected void next() {
        updateUI(true);
        // Reaching the last index ends the session while the caret still lands there: with 3 slots
        // the second Tab raises the index to 2, 2 >= 2 calls finish, and updatePosition selects
        // slot 3; with one or zero slots the first Tab finishes at once.
        if (++currentIndex >= positions.length-1)
            finish();
        updatePosition();
    }

    protected void previous() {
        updateUI(true);
        if (currentIndex > 0)
            currentIndex--;
        updatePosition();
    }

    protected void updatePosition() {
        currentPosition= (currentIndex >= 0 && currentIndex < positions.length ? positions[currentIndex] : (positions.length > 0 ? positions[positions.length - 1] : currentPosition));
        StyledText widget= viewer.getTextWidget();
        widget.setCaretOffset(currentPosition.offset);
        updateUI(false);
        viewer.setSelectedRange(currentPosition.offset, currentPosition.length);
        viewer.revealRange(currentPosition.offset, currentPosition.length);
    }

    /*
     * @see IPositionUpdater#update(DocumentEvent)
     */
    public void update(DocumentEvent event) {
        // Inserted length minus replaced length, so typing "ab" gives 2 and deleting three
        // characters gives -3; the event offset is not read, so every edit is counted against the
        // current slot.
        int change= (event.getText() == null ? 0 : event.getText().length()) - event.getLength();
        if (currentPosition.offset + currentPosition.length + change < 0) {
            finish();
            return;
        }
        currentPosition.length += change;
        textPosition.length += change;
        // Only slots strictly after the current offset move; with slots at 12 and 15, typing "ab"
        // at slot 1 gives it length 2 and moves slot 2 to 17.
        for (int i= 0; i < positions.length; i++)
            if (positions[i].offset > currentPosition.offset)
                positions[i].offset += change;
    }

    /*
     * @see VerifyKeyListener#verifyKey(VerifyEvent)
     */
    public void verifyKey(VerifyEvent event) {
        if (!event.doit)
            return;
        switch (event.character) {
            case '\t' :
                viewer.setSelectedRange(0, 0);
                if ((event.stateMask & SWT.SHIFT) > 0)
                    previous();
                else
                    next();
                event.doit= false;
                event.character= 0;
                break;
            case '\r':
                // Enter ends the session without moving the caret and is swallowed; Ctrl+Enter is
                // left to the widget.
                if ((event.stateMask & SWT.CTRL) == 0) {
                    finish(false);
                    event.doit= false;
                }
                break;
            default :
                break;
        }
    }

    protected void updateUI(boolean removeLine) {
        remove= removeLine;
        viewer.getTextWidget().redraw();
        remove= false;
    }

    /*
     * @see PaintListener#paintControl(PaintEvent)
     */
    public void paintControl(PaintEvent e) {
        StyledText widget= viewer.getTextWidget();
        if (widget.isDisposed())
            return;
        int charCount= widget.getCharCount();
        if (currentPosition.offset >= 0 && currentPosition.offset + currentPosition.length <= charCount && currentPosition.offset <= charCount) {
            Point p1= widget.getLocationAtOffset(currentPosition.offset);
            Point p2= widget.getLocationAtOffset(currentPosition.offset + currentPosition.length);
            int height= viewer.getTextWidget().getLineHeight();
            Color color= remove ? new Color(e.display, 255, 255, 255) : lineColor;
            e.gc.setForeground(color);
            e.gc.setBackground(color);

            int line= widget.getLineAtOffset(currentPosition.offset);
            // Number of text lines the slot covers: line height 15, p1.y 30 and p2.y 60 give n =
            // 3, with underlines at y 44, 59 and 74, the bottom pixel row of each line.
            int n= (p2.y-p1.y)/height + 1;

            // Linien über mehrere Zeilen
            for (int i= 1; i <= n; i++) {
                int end= 0;
                try {
                    int lineCharCount= viewer.getDocument().getLineLength(line);
                    // getLineLength includes the line delimiter, so one character is subtracted
                    // before measuring the line's right end; end stays 0 if the lookup throws.
                    if (lineCharCount > 0)
                        lineCharCount--;
                    end= widget.getLocationAtOffset(widget.getOffsetAtLine(line) + lineCharCount).x;
                } catch (BadLocationException e1) {
                    e1.printStackTrace();
                }
                int x1= (i == 1) ? p1.x : 0;
                int x2= (i == n) ? p2.x : end;
                int y= p1.y  + i * height - 1;
                e.gc.drawLine(x1, y, x2, y);
                line++;
            }
            if (remove)
                color.dispose();
            return;
        }
        finish(false);
    }

    /*
     * @see ModifyListener#modifyText(ModifyEvent)
     */
    public void modifyText(ModifyEvent e) {
        int curr= viewer.getTextWidget().getCaretOffset();
        int length= textPosition.offset + textPosition.length;
        // The caret may sit anywhere from the start to the end of textPosition, both ends
        // included; anywhere else ends the session.
        if (curr >= textPosition.offset && curr <= length)
            return;
        finish(false);
    }

    /*
     * @see org.eclipse.swt.events.ShellListener#shellActivated(org.eclipse.swt.events.ShellEvent)
     */
    public void shellActivated(ShellEvent e) {
    }

    /*
     * @see org.eclipse.swt.events.ShellListener#shellClosed(org.eclipse.swt.events.ShellEvent)
     */
    public void shellClosed(ShellEvent e) {
        finish(false);
    }

    /*
     * @see org.eclipse.swt.events.ShellListener#shellDeactivated(org.eclipse.swt.events.ShellEvent)
     */
    public void shellDeactivated(ShellEvent e) {
        finish();
    }

    /*
     * @see org.eclipse.swt.events.ShellListener#shellDeiconified(org.eclipse.swt.events.ShellEvent)
     */
    public void shellDeiconified(ShellEvent e) {
    }

    /*
     * @see org.eclipse.swt.events.ShellListener#shellIconified(org.eclipse.swt.events.ShellEvent)
     */
    public void shellIconified(ShellEvent e) {
    }

}
