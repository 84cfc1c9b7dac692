package com.m.madmin.core.dto.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A partition of a materialized view; its list holds the PartitionColumnInfo rows.
 */
public class PartitionInfo {

	private List list = new ArrayList();

	public List getList() {
		return list;
	}
}
