/*
 * Maps a caret offset in a parsed SQL statement to the name node under it and then to a database
 * table. NameFinder walks the AST and keeps the first column reference, identifier or table
 * reference whose source range covers the offset. ElementFinder splits that node into catalog,
 * schema and table parts and asks the visited database for the matching schema and table.
 * findElement chains the two steps and returns null when no name covers the offset.
 */
package com.m.madmin.ui.internal;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.DbElementVisitor;
import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IColumnReference;
import com.m.madmin.parser.ast.IIdentifier;
import com.m.madmin.parser.ast.IQualifiedName;
import com.m.madmin.parser.ast.ITableReference;

/**
 * Helper class to map an offset of a SQL statement to an {@link IDbElement}.
 */
public class ElementMapper {

	private static class NameFinder extends AstVisitor {
		
		private int offset;
		private IAst result;
		
		public NameFinder(int offset) {
			this.offset = offset;
		}
		
		public boolean visit(IColumnReference reference) {
			check(reference);
			return super.visit(reference);
		}
		
		public boolean visit(IIdentifier identifier) {
			check(identifier);
			return super.visit(identifier);
		}
		
		public boolean visit(ITableReference reference) {
			check(reference);
			return super.visit(reference);
		}

		/**
		 * Only the first covering node is kept. The end + 1 also accepts a caret just past the
		 * last character, so a node spanning 10 to 14 matches offsets 10 through 15.
		 */
		private void check(IAst node) {
			if (result != null) 
				return;
			int start = node.getSourceStart();
			int end = node.getSourceEnd();
			if (start <= offset && end + 1 >= offset) 
				result = node;
		}

		/**
		 * A null AST yields null. The result is never reset, so each finder serves only one
		 * search.
		 */
		public IAst find(IAst ast) {
			if (ast != null) 
				ast.accept(this);
			return result;
		}
	}
	
	private static class ElementFinder extends DbElementVisitor {
		
		/**
		 * Set only by the String constructor. With the AST constructor it stays null, so
		 * equalsIgnoreCase never matches and only visitServer can produce a result.
		 */
		private String fullyQualifiedName;
		private String catalogPart;
		private String schemaPart;
		private String elementName;
		private IDbElement result;
		
		public ElementFinder(String name) {
			fullyQualifiedName = name;
		}
		
		public ElementFinder(IAst elementNode) {
			if (elementNode instanceof IQualifiedName) {
				IQualifiedName qualifiedName = (IQualifiedName)elementNode;
				if (qualifiedName.getCatalogPart() != null)
					catalogPart = qualifiedName.getCatalogPart().toString();
				if (qualifiedName.getSchemaPart() != null)
					schemaPart = qualifiedName.getSchemaPart().toString();
				if (qualifiedName.getTablePart() != null)
					elementName = qualifiedName.getTablePart().toString();
			} else {
				elementName = elementNode.toString();
			}
		}
		
		/**
		 * Reports cancellation once a result exists, in addition to the inherited state.
		 */
		protected boolean isCanceled() {
			return result != null || super.isCanceled();
		}
		
		protected boolean visitServer(IDatabase database) {
			ISchema schema = null;
			// An unqualified name falls back to the configured default schema. If neither is set,
			// no lookup is made and result stays null.
			String name = schemaPart != null ? schemaPart : database.getConfiguration().getDefaultSchema();
			if (name != null) {
				try {
					// Lookup failures are printed and leave result null instead of propagating.
					schema = database.getSchema(catalogPart, name, true, fMonitor);
				} catch (DataException e) {
					e.printStackTrace();
				}
			}
			if (schema != null) {
				ITable table = null;
				try {
					table = database.getTable(schema.getCatalogName(), schema.getName(), elementName, true, fMonitor);
				} catch (DataException e) {
					e.printStackTrace();
				}
				if (table != null) 
					result = table;
			}
			// Always false, because the table is fetched directly through the database rather than
			// by matching its children.
			return false;
		}

		/**
		 * Compares names case-insensitively against the full name given to the String constructor.
		 */
		public boolean visit(IDbElement element) {
			if (element.getName().equalsIgnoreCase(fullyQualifiedName))
				result = element;
			return super.visit(element);
		}

		public IDbElement find(IContainer container) throws DataException {
			if (container != null)
				container.accept(this);
			return result;
		}
	}

	public static IAst findNode(IAst node, int offset) {
		NameFinder nameFinder = new NameFinder(offset);
		return nameFinder.find(node);
	}
	
	/**
	 * Returns null when no name node covers offset or when no matching table is found.
	 */
	public static IDbElement findElement(IAst node, int offset, IContainer container) throws DataException {
		NameFinder nameFinder = new NameFinder(offset);
		IAst elementNode = nameFinder.find(node);
		if (elementNode == null)
			return null;
		ElementFinder elementFinder = new ElementFinder(elementNode);
		return elementFinder.find(container);
	}
}
