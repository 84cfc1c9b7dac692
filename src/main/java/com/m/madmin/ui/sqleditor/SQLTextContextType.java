package com.m.madmin.ui.sqleditor;

import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/**
 * A context type for text documents.
 */
public class SQLTextContextType extends TemplateContextType {
	/** The sql context type id */
	public static final String SQL_CONTEXT_TYPE = "sql";
	/**
	 * A resolver for the name variable; it leaves the value unresolved.
	 */
	private class NameVariableResolver extends TemplateVariableResolver {
		public NameVariableResolver() {
			super("name", "The name");
		}

		/**
		 * The empty body overrides resolution, so the variable keeps whatever value it was created
		 * with.
		 */
		public void resolve(TemplateVariable variable, TemplateContext context) {
		}
	}

	/**
	 * A resolver that returns a placeholder table name
	 */
	private class TableNameVariableResolver extends TemplateVariableResolver {
		public TableNameVariableResolver() {
			super("table_name", "The name");
		}

		/**
		 * This always yields the literal "TableName", e.g. "select * from ${table_name}" expands
		 * to "select * from TableName".
		 */
		public void resolve(TemplateVariable variable, TemplateContext context) {
			variable.setValue("TableName");
		}
	}

	/**
	 * A resolver that returns an asterisk
	 */
	private class AsteriskVariableResolver extends TemplateVariableResolver {
		public AsteriskVariableResolver() {
			super("asterisk", "The name");
		}

		public void resolve(TemplateVariable variable, TemplateContext context) {
			// ${asterisk} always expands to "*".
			variable.setValue("*");
		}
	}

	/**
	 * Creates a new SQL context type.
	 */
	public SQLTextContextType() {
		// Resolvers are keyed by type, so adding one whose type is already present replaces the
		// earlier resolver.
		addResolver(new GlobalTemplateVariables.Cursor());
		addResolver(new GlobalTemplateVariables.WordSelection());
		addResolver(new GlobalTemplateVariables.LineSelection());
		addResolver(new GlobalTemplateVariables.Date());
		addResolver(new GlobalTemplateVariables.Year());
		addResolver(new GlobalTemplateVariables.Time());
		addResolver(new GlobalTemplateVariables.User());

		addResolver(new AsteriskVariableResolver());
		addResolver(new NameVariableResolver());
		addResolver(new TableNameVariableResolver());
	}
}
