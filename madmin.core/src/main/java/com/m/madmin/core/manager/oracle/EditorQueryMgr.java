package com.m.madmin.core.manager.oracle;

import java.util.List;

import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;

/**
 * The editors' queries; the execution plan comes from EXPLAIN PLAN into PLAN_TABLE.
 */
public class EditorQueryMgr extends AbstractEditorQueryMgr {

	/**
	 * Explains the statement under a statement id of its own, reads the steps and removes them
	 * from PLAN_TABLE again. The root step has pid -1; traverseIndex numbers the steps in the
	 * order they run (children before their parent).
	 */
	public ExecutionPlan[] getExecutionList(IDatabase database, String sql) throws DataException {
		String statementId = "MADMIN" + System.nanoTime();
		executeSQL(database, "EXPLAIN PLAN SET STATEMENT_ID = '" + statementId + "' FOR " + sql);
		List<String[]> rows;
		try {
			rows = select(database, "SELECT ID, PARENT_ID, OPERATION, OPTIONS, OPTIMIZER, OBJECT_NAME, COST, CARDINALITY"
					+ " FROM PLAN_TABLE WHERE STATEMENT_ID = ? ORDER BY ID", statementId);
		} finally {
			update(database, "DELETE FROM PLAN_TABLE WHERE STATEMENT_ID = ?", statementId);
		}
		ExecutionPlan[] plans = new ExecutionPlan[rows.size()];
		for (int i = 0; i < plans.length; i++) {
			String[] row = rows.get(i);
			plans[i] = new ExecutionPlan();
			plans[i].setId(Integer.parseInt(row[0]));
			plans[i].setPid(row[1] == null ? -1 : Integer.parseInt(row[1]));
			plans[i].setOperation(row[2]);
			plans[i].setOptions(row[3]);
			plans[i].setOptimizer(row[4]);
			plans[i].setObjectName(row[5]);
			plans[i].setCost(row[6]);
			plans[i].setCardinality(row[7]);
		}
		int next = 1;
		for (int i = 0; i < plans.length; i++) {
			if (plans[i].getPid() == -1)
				next = number(plans, plans[i], next);
		}
		return plans;
	}

	/** Numbers the step's children, then the step; returns the next free number. */
	private static int number(ExecutionPlan[] plans, ExecutionPlan step, int next) {
		for (int i = 0; i < plans.length; i++) {
			if (plans[i].getPid() == step.getId() && plans[i] != step)
				next = number(plans, plans[i], next);
		}
		step.setTraverseIndex(next);
		return next + 1;
	}
}
