/*
 * Holds one plan step with its id, parent id, operation details, cost, cardinality and display
 * order, each set by the caller with no checks.
 */
package com.m.madmin.core.dto.sqleditor;

/**
 * One step of an execution plan. pid is the parent step (-1 for the root); traverseIndex the order of the step in the printed tree.
 */
public class ExecutionPlan {

	private int id;
	/**
	 * pid defaults to 0, not -1, so a root step must get setPid(-1) explicitly; left unset, it
	 * looks like a child of step 0. Example: the root has id 0 and pid -1, and its first child has
	 * id 1 and pid 0.
	 */
	private int pid;
	private String operation;
	private String options;
	private String optimizer;
	private String objectName;
	private String cost;
	private String cardinality;
	/**
	 * traverseIndex is stored as given, not computed from id or pid here.
	 */
	private int traverseIndex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getOptimizer() {
		return optimizer;
	}

	public void setOptimizer(String optimizer) {
		this.optimizer = optimizer;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getCardinality() {
		return cardinality;
	}

	public void setCardinality(String cardinality) {
		this.cardinality = cardinality;
	}

	public int getTraverseIndex() {
		return traverseIndex;
	}

	public void setTraverseIndex(int traverseIndex) {
		this.traverseIndex = traverseIndex;
	}
}
