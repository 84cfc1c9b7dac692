package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.swt.graphics.Image;

/**
 * Body child of a PackageNode or TypeNode.
 */
public abstract class SourceBodyNode extends SourcePartNode {

	/**
	 * The object type the error list is asked for, e.g. "PACKAGE BODY".
	 */
	private final String errorType;

	/**
	 * Image key of a valid body; an invalid one's has "_INVALID" appended.
	 */
	private final String imageKey;

	/**
	 * Result of isValid, read once.
	 */
	private Boolean valid;

	protected SourceBodyNode(IElementModel parent, String kindKey, String dropType, String errorType,
			String imageKey) {
		super(parent, "SchemaTreeBrowser.Schema.Body", kindKey, dropType);
		this.errorType = errorType;
		this.imageKey = imageKey;
	}

	/**
	 * The body counts as valid while the database lists no compile errors for it. The answer is
	 * read once per node; a failed query leaves the body counted as valid.
	 */
	public boolean isValid() {
		if (valid == null) {
			IDatabase database = (IDatabase) getDBConn().getObject();
			IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
			try {
				ErrorInfo[] errorInfos = procQueryMgr.getErrorList(database, getSchema().getNodeName(),
						getParent().getNodeName(), errorType);
				valid = Boolean.valueOf(errorInfos == null || errorInfos.length == 0);
			} catch (DataException e) {
				e.printStackTrace();
				valid = Boolean.TRUE;
			}
		}
		return valid.booleanValue();
	}

	public Image getImage() {
		if (isValid()) {
			return TbImageHandler.getImage(imageKey);
		}
		return TbImageHandler.getImage(imageKey + "_INVALID");
	}
}
