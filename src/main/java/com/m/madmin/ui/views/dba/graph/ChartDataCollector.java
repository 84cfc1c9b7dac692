/*
 * Runs one chart's query repeatedly on a timer, keeps every parsed row in memory, and reports
 * progress to an IChartDataHandler. start calls beginTask and schedules run through SWTScheduler
 * with no initial delay and a period of interval seconds. Each run gets a dedicated connection,
 * binds parameters from the rows gathered so far, parses each result row and reports it through
 * handleData and then endIteration. After maxCount runs, or on any exception, the future is
 * cancelled and endTask is reported, and cancel marks that end as canceled.
 */
package com.m.madmin.ui.views.dba.graph;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.ui.session.tibero.tb3.Messages;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.util.timer.SWTScheduler;
import com.m.madmin.ui.views.dba.graph.data.ChartData;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;

public class ChartDataCollector implements Runnable {

	IDedicatedConnectionProvider connectionProvider;

	ChartDescription chartDescription;

	int interval;
	int maxCount;

	AtomicInteger count;

	/**
	 * Non-null exactly while scheduled; isRunning tests it and internalCancel sets it back to
	 * null.
	 */
	ScheduledFuture<?> future;

	List<ChartData> list = new ArrayList<ChartData>();

	boolean isCanceled = false;

	IChartDataHandler handler = null;

	public ChartDataCollector(IDedicatedConnectionProvider connectionProvider,
			ChartDescription chartDescription, int interval, int maxCount,
			IChartDataHandler handler) {

		this.connectionProvider = connectionProvider;
		this.chartDescription = chartDescription;
		this.interval = interval;
		this.maxCount = maxCount;
		this.handler = handler;
		count = new AtomicInteger();
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void reschedule(boolean clear) {
		stop();

		if(clear) {
			list.clear();
			count = new AtomicInteger();
		}

		start();
	}

	public void start() {
		if (handler != null)
			handler.beginTask(chartDescription);

		future = SWTScheduler.schedule(this, 0, interval, TimeUnit.SECONDS);
	}

	/**
	 * endTask fires only when a future existed, so a repeated stop or cancel reports nothing more.
	 * The counter is reset so the next start numbers runs from 0.
	 */
	private void internalCancel() {
		if (future != null) {
			future.cancel(false);
		}

		if (handler != null && future != null)
			handler.endTask(chartDescription, isCanceled);

		future = null;
		count = new AtomicInteger();
	}

	public void stop() {
		isCanceled = false;
		internalCancel();
	}

	public void cancel() {
		isCanceled = true;
		internalCancel();
	}

	public boolean isRunning() {
		return future != null;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void clear() {
		synchronized (list) {
			list.clear();
		}
	}

	protected void add(ChartData data) {
		synchronized (list) {
			list.add(data);
		}
	}

	public synchronized ChartData[] getData() {
		synchronized (list) {
			return list.toArray(new ChartData[0]);
		}
	}

	public void run() {
		// 0-based run number for the handler; parse receives it 1-based.
		int count = this.count.getAndIncrement();

		if (handler != null)
			handler.beginIteration(chartDescription, count);

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String query = null;

		try {
			conn = connectionProvider.getDedicatedConnection(connectionProvider.getDatabase());
			query = chartDescription.getQuery();

			pstmt = conn.prepareStatement(query);
			// Parameters are bound from a snapshot of the rows already collected, so each run can
			// depend on earlier results.
			chartDescription.bindParameters(pstmt, getData());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				ChartData data = chartDescription.parse(rs, count + 1);
				add(data);

				if (handler != null)
					handler.handleData(chartDescription, count, data);
			}

			if (handler != null)
				handler.endIteration(chartDescription, count);

			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

			// With maxCount 15, the run numbered 14 is the last, and stop reports a normal,
			// non-canceled end.
			if (count >= maxCount - 1) {
				stop();
			}
		} catch (Exception e) {
			System.err.println(new Date() + ", Collecting chart data for chart  " + chartDescription.getName() + " canceled due to an exception");
			if (query != null)
				System.err.println(query);
			// Missing DBA privilege: tell the user.
			if (e.getMessage() != null && e.getMessage().contains("JDBC-8033")) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(),Messages.getString("SessionListCompTB3.MessageTitle"), Messages.getString("RequiredDBAPreviliege"));
					}						
				});
			}
			e.printStackTrace();
			if (e instanceof SQLException) {
				for (SQLException ne = ((SQLException) e).getNextException(); ne != null; ne = ne.getNextException()) {
					ne.printStackTrace();
				}
			}
			// Any failure ends the whole schedule and reports endTask as canceled.
			cancel();
		} finally {
			if (rs != null) {
				try { rs.close(); } catch (Exception e) { }
			}

			if (pstmt != null) {
				try { pstmt.close(); } catch (Exception e) { }
			}
		}
	}
}
