package com.m.madmin.ui.views.dba.transaction;

import com.m.madmin.ui.views.dba.IColumnPropertiesProvider;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Base of the transaction monitor's table labels: each database kind names its columns, draws the
 * rows of TransactionMonitorInfo and may colour them.
 */
public abstract class AbstractTransactionMonitorLabelProvider extends LabelProvider
        implements ITableLabelProvider, IColorProvider, IColumnPropertiesProvider {
}
