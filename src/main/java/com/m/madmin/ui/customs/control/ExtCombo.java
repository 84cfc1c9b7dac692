package com.m.madmin.ui.customs.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * Drop-down combo made of a text field, an arrow button and a popup list. Unlike a native combo
 * it hands out its text field (getText) and can be made read-only at any time (setEditable).
 * Choosing an item from the list sends a Selection event from the combo itself.
 */
public class ExtCombo extends Composite {

	private Text text;

	private Button arrow;

	private Shell popup;

	private List list;

	private String[] items = new String[0];

	private int selectionIndex = -1;

	/**
	 * Styles: SWT.READ_ONLY makes the text field read-only, SWT.FLAT draws a flat arrow button,
	 * SWT.BORDER gives the text field a border.
	 */
	public ExtCombo(Composite parent, int style) {
		super(parent, style & (SWT.BORDER | SWT.FLAT));

		int textStyle = SWT.SINGLE;
		if ((style & SWT.READ_ONLY) != 0) {
			textStyle |= SWT.READ_ONLY;
		}
		text = new Text(this, textStyle);
		arrow = new Button(this, SWT.ARROW | SWT.DOWN | (style & SWT.FLAT));

		setLayout(new ComboLayout());

		arrow.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				dropDown(!isDropped());
			}
		});
		text.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				if (!text.getEditable()) {
					dropDown(!isDropped());
				}
			}
		});
		text.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.ARROW_DOWN && (event.stateMask & SWT.ALT) != 0) {
					dropDown(true);
				} else if (event.keyCode == SWT.ARROW_DOWN && selectionIndex < items.length - 1) {
					select(selectionIndex + 1);
					fireSelection(SWT.Selection);
				} else if (event.keyCode == SWT.ARROW_UP && selectionIndex > 0) {
					select(selectionIndex - 1);
					fireSelection(SWT.Selection);
				}
			}
		});
		text.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				fireSelection(SWT.DefaultSelection);
			}
		});
		text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				// typed text that matches no item clears the index
				selectionIndex = indexOf(text.getText());
			}
		});
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (popup != null && !popup.isDisposed()) {
					popup.dispose();
				}
			}
		});
	}

	/**
	 * Lays the text out beside the arrow, which takes the height of the text.
	 */
	private class ComboLayout extends Layout {
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			Point textSize = text.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			Point arrowSize = arrow.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			int width = wHint != SWT.DEFAULT ? wHint : textSize.x + arrowSize.x;
			int height = hHint != SWT.DEFAULT ? hHint : Math.max(textSize.y, arrowSize.y);
			return new Point(width, height);
		}

		protected void layout(Composite composite, boolean flushCache) {
			Rectangle area = composite.getClientArea();
			Point arrowSize = arrow.computeSize(SWT.DEFAULT, area.height, flushCache);
			int arrowWidth = Math.min(arrowSize.x, area.width);
			text.setBounds(area.x, area.y, area.width - arrowWidth, area.height);
			arrow.setBounds(area.x + area.width - arrowWidth, area.y, arrowWidth, area.height);
		}
	}

	private boolean isDropped() {
		return popup != null && !popup.isDisposed() && popup.isVisible();
	}

	/**
	 * Shows the item list below the combo (or hides it). A click on an item selects it, closes
	 * the list and sends a Selection event.
	 */
	private void dropDown(boolean drop) {
		if (!drop) {
			if (popup != null && !popup.isDisposed()) {
				popup.setVisible(false);
			}
			return;
		}
		if (items.length == 0 || !isEnabled()) {
			return;
		}
		if (popup == null || popup.isDisposed()) {
			popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
			popup.setLayout(new FillLayout());
			list = new List(popup, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
			list.addListener(SWT.MouseUp, new Listener() {
				public void handleEvent(Event event) {
					int index = list.getSelectionIndex();
					dropDown(false);
					if (index != -1) {
						select(index);
						text.setFocus();
						fireSelection(SWT.Selection);
					}
				}
			});
			list.addListener(SWT.DefaultSelection, new Listener() {
				public void handleEvent(Event event) {
					int index = list.getSelectionIndex();
					dropDown(false);
					if (index != -1) {
						select(index);
						fireSelection(SWT.Selection);
					}
				}
			});
			popup.addListener(SWT.Deactivate, new Listener() {
				public void handleEvent(Event event) {
					// a click on the arrow is left to the arrow, which toggles the list itself
					Point point = arrow.toControl(getDisplay().getCursorLocation());
					Point size = arrow.getSize();
					if (!new Rectangle(0, 0, size.x, size.y).contains(point)) {
						dropDown(false);
					}
				}
			});
		}
		list.setFont(getFont());
		list.setItems(items);
		if (selectionIndex != -1) {
			list.setSelection(selectionIndex);
		}
		Rectangle bounds = getDisplay().map(getParent(), null, getBounds());
		int itemCount = Math.min(items.length, 10);
		int height = list.getItemHeight() * itemCount + list.getBorderWidth() * 2;
		popup.setBounds(bounds.x, bounds.y + bounds.height, bounds.width, height);
		popup.setVisible(true);
		list.setFocus();
	}

	private void fireSelection(int type) {
		Event event = new Event();
		event.widget = this;
		event.time = (int) System.currentTimeMillis();
		notifyListeners(type, event);
	}

	private int indexOf(String string) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(string)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Listeners get a Selection event (source: this combo) when an item is chosen from the list
	 * or by the arrow keys, and a DefaultSelection event on Enter in the text field.
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	/**
	 * Verify listeners watch the text field, so they see typed text and text set by select or
	 * setText.
	 */
	public void addVerifyListener(VerifyListener listener) {
		checkWidget();
		text.addVerifyListener(listener);
	}

	public void setItems(String[] items) {
		checkWidget();
		if (items == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		this.items = items.clone();
		selectionIndex = indexOf(text.getText());
		if (list != null && !list.isDisposed()) {
			list.setItems(this.items);
		}
	}

	/**
	 * Puts the string in the text field; the selection index follows the item it equals, if
	 * any.
	 */
	public void setText(String string) {
		checkWidget();
		if (string == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		text.setText(string);
		selectionIndex = indexOf(string);
	}

	/**
	 * Selects the item at index and shows it in the text field. An index out of range is
	 * ignored.
	 */
	public void select(int index) {
		checkWidget();
		if (index < 0 || index >= items.length) {
			return;
		}
		text.setText(items[index]);
		selectionIndex = index;
	}

	public int getSelectionIndex() {
		checkWidget();
		return selectionIndex;
	}

	/**
	 * The text field of the combo.
	 */
	public Text getText() {
		checkWidget();
		return text;
	}

	/**
	 * The string in the text field.
	 */
	public String getTextStr() {
		checkWidget();
		return text.getText();
	}

	public void setEditable(boolean editable) {
		checkWidget();
		text.setEditable(editable);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		arrow.setEnabled(enabled);
		if (!enabled) {
			dropDown(false);
		}
	}

	public void setFont(Font font) {
		super.setFont(font);
		text.setFont(font);
		if (list != null && !list.isDisposed()) {
			list.setFont(font);
		}
		layout(true);
	}

	public boolean setFocus() {
		checkWidget();
		return text.setFocus();
	}
}
