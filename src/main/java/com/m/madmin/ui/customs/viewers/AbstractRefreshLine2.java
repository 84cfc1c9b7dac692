/*
 * Builds a one-line auto-refresh control on a CLabel that fills this composite: a text box holding
 * the refresh interval (default 5) and a check box. Checking the box parses the text into the
 * interval and calls the subclass hook runPressed. Unchecking resets the interval to -1 and calls
 * stopPressed. Each hook's true result locks or unlocks the text box. The interval and two flags
 * sit behind synchronized accessors, so other threads can read or set them while the control runs.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractRefreshLine2 extends Composite
{
	/**
	 * Kept so that getParent and setBackground act on the composite passed to the constructor.
	 */
	private Composite parent;

	private Text txtInterval;

	private Button btnInterrval;

	private Label label;

	private CLabel refreshLabel;

	/**
	 * -1 marks auto-refresh as off; it is set back to -1 whenever the check box is cleared.
	 */
	private long interval = -1;

	private boolean completedRefresh;

	private boolean isCompositeVisible;

	public AbstractRefreshLine2(Composite parent, int type)
	{
		super(parent, type);
		this.parent = parent;
		FillLayout fLayout = new FillLayout();
		fLayout.marginHeight = 2;
		this.setLayout(fLayout);

		// The CLabel hosts the text box and the check box itself, through the two-column grid set
		// on it below.
		CLabel label = new CLabel(this, SWT.NONE);
		refreshLabel = label;
		label.setText(Messages.getString("AbstractRefreshLine.Refresh.Label.Text"));
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 1;
		gridLayout.horizontalSpacing = 2;
		label.setLayout(gridLayout);

		// text base line
		LineComposite lcmpTxtBase = new LineComposite(label, SWT.NONE);
		// The 20x20 cell grabs spare width and aligns to the end, pushing the text box and check
		// box to the right of the line.
		GridData gridData = new GridData();
		gridData.widthHint = 20;
		gridData.heightHint = 20;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.END;
		lcmpTxtBase.setLayoutData(gridData);

		fLayout = new FillLayout();
		fLayout.marginHeight = 2;
		lcmpTxtBase.getControl().setLayout(fLayout);
		lcmpTxtBase.getControl().setBackground(ColorConstants.white);

		txtInterval = new Text(lcmpTxtBase.getControl(), SWT.CENTER | SWT.FLAT);
		txtInterval.setText("5");
		txtInterval.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));

		btnInterrval = new Button(label, SWT.CHECK);
		btnInterrval.setText(Messages.getString("AbstractRefreshLine2.AutoRefreshLabel"));
		btnInterrval.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		btnInterrval.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Checking with a non-numeric entry shows an error and returns before setInterval
				// or runPressed, so the interval keeps its old value. An entry such as "10" is
				// stored as 10 first, and then runPressed decides whether the text box locks.
				if (btnInterrval.getSelection())
				{
					try
					{
						setInterval(Long.parseLong(txtInterval.getText()));
					}
					catch (NumberFormatException nfe)
					{
						Util.openUserError(getParent().getShell(), Messages.getString("AbstractRefreshLine.Refresh.Error.Title"), Messages
								.getString("AbstractRefreshLine.Refresh.Error.Message1"));
						return;
					}
					if (txtInterval.getText().equals(""))
					{
						Util.openUserError(getParent().getShell(), Messages.getString("AbstractRefreshLine.Refresh.Error.Title"), Messages
								.getString("AbstractRefreshLine.Refresh.Error.Message2"));
						return;
					}
					if (runPressed())
						txtInterval.setEnabled(false);
				}
				else
				{
					// The interval is cleared before stopPressed runs, so the hook already sees
					// -1; the text box is unlocked only if the hook returns true.
					setInterval(-1);
					if (stopPressed())
						txtInterval.setEnabled(true);
				}
			}
		});

		gridData = new GridData();
		gridData.widthHint = 170;
		gridData.heightHint = 18;
		gridData.horizontalAlignment = GridData.END;
		btnInterrval.setLayoutData(gridData);
	}

	/**
	 * @return the interval
	 */
	public synchronized long getInterval()
	{
		return interval;
	}

	/**
	 * @param interval the interval to set
	 */
	public synchronized void setInterval(long interval)
	{
		this.interval = interval;
	}

	/**
	 * @return the completed
	 */
	public synchronized boolean isCompletedRefresh()
	{
		return completedRefresh;
	}

	public synchronized void setCompletedRefresh(boolean completedRefresh)
	{
		this.completedRefresh = completedRefresh;
	}

	@Override
	public Composite getParent()
	{
		return parent;
	}

	public synchronized boolean isCompositeVisible()
	{
		return isCompositeVisible;
	}

	public synchronized void setCompositeVisible(boolean isCompositeVisible)
	{
		this.isCompositeVisible = isCompositeVisible;
	}

	/**
	 * Colours the stored parent and the CLabel covering this composite; super is not called, so
	 * this composite's own background is left unset.
	 */
	@Override
	public void setBackground(Color color)
	{
		parent.setBackground(color);
		refreshLabel.setBackground(color);
	}

	/**
	 * Called after the interval is set from the text box; returning true disables the text box.
	 */
	public abstract boolean runPressed();

	/**
	 * Called after the interval is reset to -1; returning true enables the text box again.
	 */
	public abstract boolean stopPressed();
}
