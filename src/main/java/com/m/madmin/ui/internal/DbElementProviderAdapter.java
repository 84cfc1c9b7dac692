/*
 * Supplies tree content and type labels for database elements by delegating to a table of child
 * providers keyed by a parent type code. Each constructor turns a hierarchy array into a map from
 * parent type to an ordered provider array. getElements looks up the providers for the parent's
 * type with its low four bits cleared, asks each one that accepts the type mask, and merges the
 * non-null results. Providers read children straight from the parent object or call doGetElements,
 * which applies the parent's saved filter string and queries the database's information retriever.
 * Viewer calls pass mask -1, which every provider defined here accepts and several answer with a
 * placeholder instead of querying.
 */
package com.m.madmin.ui.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.ElementFilter;
import com.m.madmin.core.IDbInformationRetriever;
import com.m.madmin.core.IProcedure;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.Assert;
import com.m.madmin.ui.DbElementContentProvider;
import com.m.madmin.ui.IDbElementProvider;
import com.m.madmin.ui.views.internal.FilterConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;

/**
 * Bridges the registered element providers with the core model (identified
 * by {@link IDbElement}).
 */
public class DbElementProviderAdapter extends DbElementContentProvider implements IDbElementProvider {

    /**
     * Default hierarchy
     */
    public static ProviderHierarchyElement[] DEFAULT_HIERARCHY = new ProviderHierarchyElement[] {
            new ProviderHierarchyElement(16, new DatabaseProvider()),
            new ProviderHierarchyElement(288, new CatalogProvider()),
            new ProviderHierarchyElement(288, new SchemaProvider()),
            new ProviderHierarchyElement(288, new PersistenceProvider()),
            new ProviderHierarchyElement(32, new TableProvider()),
            new ProviderHierarchyElement(48, new TableProvider()),
            new ProviderHierarchyElement(48, new ViewProvider()),
            new ProviderHierarchyElement(48, new AliasProvider()),
            new ProviderHierarchyElement(48, new ProcedureProvider()),
            new ProviderHierarchyElement(65536, new ProcedureColumnProvider()),
            new ProviderHierarchyElement(256, new ColumnProvider()),
            new ProviderHierarchyElement(256, new IndexProvider()),
    };

    /*
     * Maps parent types (key) to the providers of their children (value)
     */
    private Map fProviderToParentId;

    /*
     * Progress monitor for loading
     */
    private IProgressMonitor fProgressMonitor;

    /**
     * Creates a default instance.
     * 
     */
    public DbElementProviderAdapter() {
        // Only the default hierarchy is mapped, so a parent type not listed there gets an empty
        // provider array and therefore no children.
        fProviderToParentId = mapProviderToParentId(DEFAULT_HIERARCHY);
    }

    /**
     * Creates an instance with explicit hierarchy elements, placed before the
     * default hierarchy.
     * 
     * @param hierarchyElements
     *            the additional hierarchy elements
     */
    public DbElementProviderAdapter(ProviderHierarchyElement[] hierarchyElements) {
        // A null array would fail at the length read below, so it is rejected here first.
        Assert.isNotNull(hierarchyElements);

        ProviderHierarchyElement[] targetElements = new ProviderHierarchyElement[DEFAULT_HIERARCHY.length
                + hierarchyElements.length];

        // The caller's elements are copied in first so that their providers come before the
        // default ones in each per-type array; getElements and the label lookups ask providers in
        // that order.
        System.arraycopy(hierarchyElements, 0, targetElements, 0, hierarchyElements.length);
        System.arraycopy(DEFAULT_HIERARCHY, 0, targetElements, hierarchyElements.length, DEFAULT_HIERARCHY.length);

        fProviderToParentId = mapProviderToParentId(targetElements);
    }

    /**
     * Works in two passes: first it groups providers into lists per parent type, keeping hierarchy
     * order, and then it turns each list into an array. A provider listed under several types
     * appears in each of their arrays. With the defaults, key 288 gets catalog, schema and
     * persistence providers in that order, and key 48 gets table, view, alias and procedure
     * providers.
     */
    private Map mapProviderToParentId(ProviderHierarchyElement[] hierarchy) {
        Map tmp = new HashMap();
        ProviderHierarchyElement element;

        for (int i = 0; i < hierarchy.length; i++) {
            element = hierarchy[i];

            for (int j = 0; j < element.parentTypes.length; j++) {
                Integer type = new Integer(element.parentTypes[j]);
                List entries = (List) tmp.get(type);

                if (entries == null) {
                    tmp.put(type, entries = new ArrayList());
                }

                entries.add(element.provider);
            }
        }

        // Arrays are stored instead of lists, so getProviderForParentId can hand back a typed
        // array without copying on each call.
        Map map = new HashMap();
        Iterator it = tmp.keySet().iterator();
        while (it.hasNext()) {
            Integer type = (Integer) it.next();
            List entries = (List) tmp.get(type);

            map.put(type, entries.toArray(new IDbElementProvider[entries.size()]));
        }

        return map;
    }

    /**
     * Returns the associated element provider for a given parent type.
     * 
     * @param type
     *            the parent type
     * @return the provider
     */
    public IDbElementProvider[] getProviderForParentId(int type) {
        // The array stored in the map is returned itself, so a caller that writes into it changes
        // the mapping for later lookups.
        IDbElementProvider[] providers = (IDbElementProvider[]) fProviderToParentId.get(new Integer(type));
        // An unmapped type yields an empty array, never null, so callers can loop without a null
        // check.
        return providers != null ? providers : new IDbElementProvider[0];
    }

    /**
     * Implements task for retrieving elements.
     * 
     * @param type
     *            the target type
     * @param typeMask
     *            the type mask
     * @param parent
     *            the parent container
     * @param monitor
     *            the monitor
     * @return the loaded elements
     * @throws DataException
     */
    private static Elements doGetElements(int type, int typeMask, IContainer parent, IProgressMonitor monitor)
            throws DataException {
        // Mask -1 means "report what exists without loading": it returns an Elements with no array
        // and the flag true, and never reaches the database or the filter configuration.
        if (typeMask == -1) {
            return new Elements(null, type, true);
        }

        // The filter string is read from the state stored for this parent and chosen by the target
        // type, so each type under a parent keeps its own filter.
        IDatabase database = parent.getAdapter(IDatabase.class);
        FilterConfiguration configuration = new FilterConfiguration();
        configuration.readState(parent);
        String filter = configuration.getFilterString(type);

        ElementFilter elementFilter = new ElementFilter(filter, true);
        // The database comes from the parent's adapter and the retriever from CorePlugin; the
        // resulting list is copied into an IDbElement array tagged with the requested type.
        List list = getInformationRetriever(database).getDbElements(database, parent, elementFilter, type, monitor);

        return new Elements(((IDbElement[]) list.toArray(new IDbElement[list.size()])), type, false);
    }

    private static IDbInformationRetriever getInformationRetriever(IDatabase database) {
        return CorePlugin.getDbInformationRetriever(database, true);
    }

    /**
     * {@inheritDoc}
     */
    public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
        List elements = new ArrayList();
        // Clearing the low four bits maps subtypes to their base key; for example, a parent of
        // type 289 (0x121) looks up the providers under 288 (0x120).
        IDbElementProvider[] providers = getProviderForParentId(parent.getType() & ~15);

        for (int i = 0; i < providers.length; i++) {
            IDbElementProvider provider = providers[i];

            // The unmasked parent type is passed on here, while the lookup above used the masked
            // one; with mask -1 every provider defined in this class accepts.
            if (provider.isLegal(parent.getType(), typeMask)) {
                Elements elems = provider.getElements(parent, typeMask, monitor);

                // A provider returns null when it has nothing for this parent type or mask, as the
                // schema and table providers do for unmatched cases; such results are skipped
                // instead of merged.
                if (elems != null) {
                    elements.add(elems);
                }
            }
        }

        // Each provider's result stays a separate Elements inside the combined one; if no provider
        // matches, the combined Elements is built from an empty array.
        return new Elements((Elements[]) elements.toArray(new Elements[elements.size()]));
    }

    /**
     * {@inheritDoc}
     */
    public String getTypeLabel(int typeMask, boolean plural) {
        // HashMap value order is not defined, so when several providers could name the same mask,
        // the label returned depends on that order; individual providers narrow their label tests
        // to avoid overlaps.
        Iterator it = fProviderToParentId.values().iterator();

        while (it.hasNext()) {
            IDbElementProvider[] providers = (IDbElementProvider[]) it.next();

            for (int i = 0; i < providers.length; i++) {
                IDbElementProvider provider = providers[i];
                String label = provider.getTypeLabel(typeMask, plural);

                if (label != null) {
                    return label;
                }
            }
        }

        // No provider knows this mask, so a visible marker with the raw number is returned instead
        // of null.
        return "***no type label: " + typeMask;
    }

    /**
     * {@inheritDoc}
     */
    public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
        Iterator it = fProviderToParentId.values().iterator();

        while (it.hasNext()) {
            IDbElementProvider[] providers = (IDbElementProvider[]) it.next();

            for (int i = 0; i < providers.length; i++) {
                IDbElementProvider provider = providers[i];
                ImageDescriptor descriptor = provider.getTypeImage(typeMask, plural);

                if (descriptor != null) {
                    return descriptor;
                }
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLegal(int parentType, int typeMask) {
        // The lookup is keyed by typeMask itself and not by parentType, which is not read; each
        // provider found is then asked with parent type -1.
        IDbElementProvider[] providers = getProviderForParentId(typeMask);

        for (int i = 0; i < providers.length; i++) {
            IDbElementProvider element = providers[i];

            if (element.isLegal(-1, typeMask)) {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public Object[] getChildren(Object parentElement) {
        // Only containers can be expanded; any other input fails the assertion before the cast.
        Assert.isLegal(parentElement instanceof IContainer);

        try {
            // Passing -1 asks for every kind of child the providers can report; providers that
            // query the database return placeholders for this mask.
            return getElements((IContainer) parentElement, -1, fProgressMonitor).getElements();
        } catch (DataException e) {
            // Load failures are only logged, so the viewer gets an empty child list instead of an
            // exception.
            handleException(e);
        }

        return new Object[0];
    }

    /**
     * {@inheritDoc}
     */
    public Object getParent(Object element) {
        // The parent is taken from the element's own container link, not from the provider table.
        Assert.isLegal(element instanceof IDbElement);
        return ((IDbElement) element).getContainer();
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasChildren(Object element) {
        // Every node reports children so the viewer offers expansion; whether any exist is only
        // learned when getChildren runs.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public Object[] getElements(Object inputElement) {
        // The viewer input is treated as a container, so the roots are its children.
        return getChildren(inputElement);
    }

    /**
     * Defines an element as being used by the
     * {@link DbElementProviderAdapter}.
     * <p>
     * Clients should not use this class directly.
     * </p>
     * 
     */
    public static class ProviderHierarchyElement {

        /**
         * Stored as given, not copied; contains reads this array, and mapProviderToParentId
         * registers the provider under each entry.
         */
        private int[] parentTypes;
        private IDbElementProvider provider;

        /**
         * Creates a new instance.
         * 
         * @param parentType
         *            the parent type
         * @param provider
         *            the provider
         */
        public ProviderHierarchyElement(int parentType, IDbElementProvider provider) {
            // The single-type form wraps the type in a one-element array so both constructors
            // share the same checks.
            this(new int[] { parentType }, provider);
        }

        /**
         * Creates a new instance.
         * 
         * @param parentTypes
         *            list of parent types
         * @param provider
         *            the provider
         */
        public ProviderHierarchyElement(int[] parentTypes, IDbElementProvider provider) {
            Assert.isNotNull(parentTypes);
            Assert.isNotNull(provider);
            this.parentTypes = parentTypes;
            this.provider = provider;
        }

        /**
         * Checks if a type equals to any of the containing types.
         * 
         * @param type
         *            the type to check for
         * @return if contained
         */
        public boolean contains(int type) {
            // Linear scan; an empty parentTypes array makes every type answer false.
            for (int i = 0; i < parentTypes.length; i++) {
                if (type == parentTypes[i]) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Provider implementation for databases.
     */
    private static class DatabaseProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            // Only a data root can supply databases; each result is tagged with type 288, the key
            // under which the catalog, schema and persistence providers are registered.
            Assert.isLegal(parent instanceof IDataRoot);
            return new Elements(((IDataRoot) parent).getDatabases(), 288);
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            // the database type only: isLegal also takes the types below it (schemas, tables), which
            // their own providers name
            if (typeMask == 288) {
                return plural ? "Databases" : "Database";
            }
            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            // Accepts any mask with bit 0x20 or 0x100 set: 32 and 256 both pass, while 16 (0x10)
            // does not.
            return (typeMask & 0x120) > 0;
        }

    }

    /**
     * Provider implementation for persisted queries.
     */
    private static class PersistenceProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            Assert.isLegal(parent instanceof IDatabase);
            // Unlike most providers here, this one reads from the parent directly and tags the
            // result 265 with the flag true.
            return new Elements(((IDatabase) parent).getPersistedQueries(), 265, true);
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            if (isLegal(-1, typeMask)) {
                return plural ? "Persisted Queries" : "Persisted Query";
            }
            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            // All three bits 0x100, 0x08 and 0x01 must be set: 265 (0x109) passes, but 257 (0x101)
            // fails because 0x08 is missing.
            return (typeMask & 0x109) == 0x109;
        }

    }

    /**
     * Provider implementation for catalogs.
     */
    private static class CatalogProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            Assert.isLegal(parent instanceof IDatabase);
            return new Elements(((IDatabase) parent).getCatalogs(monitor), 32);
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            // the catalog type only: isLegal also takes schemas (48), which the schema provider names
            if (typeMask == 32) {
                return plural ? "Catalogs" : "Catalog";
            }
            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            // Bit 0x20 is set in 32, 48 (0x30) and 288 (0x120), so all three pass; this is why the
            // label test above uses an exact match.
            return (typeMask & 0x20) > 0;
        }

    }

    /**
     * Provider implementation for schemas.
     */
    private static class SchemaProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            // The switch uses the parent's full type, not the masked one, so a subtype such as 289
            // falls to the default branch.
            switch (parent.getType()) {
            case 32:
                return new Elements(((ICatalog) parent).getSchemas(), 48);
            case 288: {
                IDbElement[] elements = ((IDatabase) parent).getSchemas(monitor);

                // A database without schemas is shown flat: its tables, tagged 256, take the place
                // of the schema level.
                if (elements.length > 0) {
                    return new Elements(elements, 48);
                } else {
                    elements = ((IDatabase) parent).getAllTables(monitor);
                    return new Elements(elements, 256);
                }

            }
            // Returning null lets getElements drop this provider's share for other parent types.
            default:
                return null;
            }
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            if (isLegal(-1, typeMask)) {
                return plural ? "Schemas" : "Schema";
            }
            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        /**
         * Bits 0x10 or 0x20: 32, 48 and 288 all pass, so the label lookup can also return "Schema"
         * for those masks, depending on map order.
         */
        public boolean isLegal(int parentType, int typeMask) {
            return (typeMask & 0x30) > 0;
        }

    }

    /**
     * Provider implementation for tables and systables.
     */
    private static class TableProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            switch (parent.getType()) {
            case 32:
                // A catalog's children are the tables of its default schema, skipping the schema
                // level.
                return new Elements(((ICatalog) parent).getDefaultSchema().getTables(monitor), 256);
            case 48: {
                // Placeholder for mask -1, so expanding a schema does not query every table kind
                // at once.
                if (typeMask == -1) {
                    return new Elements(null, 256, true);
                }

                // The low four bits select the table kind; only 0 and 1 are loaded here, while
                // other kinds fall through to the null below.
                int tableType = typeMask & 0xf;

                if (tableType == 0 || tableType == 1) {
                    // The fixed target type 257 (0x101) selects which filter string and which
                    // retriever query apply; the mask only decides whether to run it.
                    return doGetElements(257, typeMask, parent, monitor);
                }
            }
            }

            return null;
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            int tableType = typeMask & 0xf;

            if (isLegal(-1, typeMask)) {
                // Masks whose low byte is 33 are left to the alias provider; for example, 289
                // (0x121) has low nibble 1 but low byte 0x21 = 33, so it gets no "Table" label
                // here, while 257 (0x101) does.
                if ((tableType == 1 || tableType == 0) && (typeMask & 0xff) != 33) {
                    return plural ? "Tables" : "Table";
                } else if (tableType == 4) {
                    return plural ? "Systables" : "Systable";
                } else if (tableType == 8) {
                    return plural ? "Inoperative Views" : "Inoperative View";
                } else if (tableType == 3) {
                    return plural ? "Synonyms" : "Synonym";
                } else if (tableType == 6) {
                    return plural ? "Temporary Tables" : "Temporary Table";
                } else if (tableType == 5) {
                    return plural ? "Temporary Tables" : "Temporary Table";
                }
            }

            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            return (typeMask & 0x100) > 0;
        }

    }

    /**
     * Provider implementation for views.
     */
    private static class ViewProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            switch (parent.getType()) {
            case 32:
                return new Elements(((ICatalog) parent).getDefaultSchema().getTables(monitor), 256);
            // Same placeholder rule as the table provider, but tagged 258 (0x102), whose low
            // nibble 2 is the kind this provider loads.
            case 48: {
                if (typeMask == -1) {
                    return new Elements(null, 258, true);
                }

                int tableType = typeMask & 0xf;

                if (tableType == 2)
                    return doGetElements(258, typeMask, parent, monitor);
            }
                // Without this break the schema case would run into the database case and load all
                // tables.
                break;
            case 288:
                // Under a database parent this provider returns all of its tables tagged 256, as
                // the alias provider does too.
                return new Elements(((IDatabase) parent).getAllTables(monitor), 256);
            }

            return null;
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            int tableType = typeMask & 0xf;

            // The label depends only on the low nibble; isLegal is not consulted, so any mask
            // ending in 2 is named "View".
            if (tableType == 2) {
                return plural ? "Views" : "View";
            }

            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            return (typeMask & 0x100) > 0;
        }

    }

    /**
     * Provider implementation for aliases.
     */
    private static class AliasProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            switch (parent.getType()) {
            case 32:
                return new Elements(((ICatalog) parent).getDefaultSchema().getTables(monitor), 256);
            case 48: {
                if (typeMask == -1) {
                    return new Elements(null, 289, true);
                }

                int tableType = typeMask & 0xf;

                // Loads aliases when the low byte is 33 or the low nibble is 3; mask 289 meets the
                // first test, and 259 (0x103) meets the second.
                if ((typeMask & 0xff) == 33 || tableType == 3)
                    return doGetElements(289, typeMask, parent, monitor);

                break;
            }
            case 288:
                return new Elements(((IDatabase) parent).getAllTables(monitor), 256);
            }

            return null;
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            int tableType = typeMask & 0xf;

            // Only the low-byte test names aliases; low nibble 3 alone is named "Synonym" by the
            // table provider.
            if ((typeMask & 0xff) == 33) {
                return plural ? "Aliases" : "Alias";
            }

            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            return (typeMask & 0x100) > 0;
        }

    }

    /**
     * Provider implementation for columns.
     */
    private static class ColumnProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            Assert.isLegal(parent instanceof ITable);
            ITable table = (ITable) parent;

            // Requires an ITable parent; the columns are read from the table itself, without a
            // filter, and tagged 512, which bit 0x200 in isLegal matches.
            return new Elements(table.getColumns(monitor), 512);
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            if (isLegal(-1, typeMask)) {
                return plural ? "Columns" : "Column";
            }

            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            return (typeMask & 0x200) > 0;
        }

    }

    /**
     * Provider implementation for indexes.
     */
    private static class IndexProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            Assert.isLegal(parent instanceof ITable);
            ITable table = (ITable) parent;

            // Same pattern as columns: indexes come from the table and are tagged 1024, matched by
            // bit 0x400.
            return new Elements(table.getIndexes(monitor), 1024);
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            if (isLegal(-1, typeMask)) {
                return plural ? "Indexes" : "Index";
            }

            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            return (typeMask & 0x400) > 0;
        }

    }

    /**
     * Provider implementation for procedures.
     */
    private static class ProcedureProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            // Only schemas hold procedures; the assertion runs before the -1 check, so even a
            // placeholder request needs a schema parent.
            Assert.isLegal(parent instanceof ISchema);

            if (typeMask == -1) {
                return new Elements(null, 65536, true);
            }

            ISchema schema = (ISchema) parent;

            // Procedures are read from the schema directly, not through doGetElements, so no saved
            // filter applies.
            return new Elements(schema.getProcedures(monitor), 65536, false);
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            if (isLegal(-1, typeMask)) {
                return plural ? "Procedures" : "Procedure";
            }

            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            return (typeMask & 0x10000) > 0;
        }

    }

    /**
     * Provider implementation for procedure columns.
     */
    private static class ProcedureColumnProvider implements IDbElementProvider {

        public Elements getElements(IContainer parent, int typeMask, IProgressMonitor monitor) throws DataException {
            Assert.isLegal(parent instanceof IProcedure);
            IProcedure procedure = (IProcedure) parent;

            // Tagged 131072 (0x20000), the bit isLegal checks; this provider gives no label or
            // image, so such masks fall back to other providers or the marker text.
            return new Elements(procedure.getColumns(monitor), 131072, false);
        }

        public String getTypeLabel(int typeMask, boolean plural) {
            return null;
        }

        public ImageDescriptor getTypeImage(int typeMask, boolean plural) {
            return null;
        }

        public boolean isLegal(int parentType, int typeMask) {
            return (typeMask & 0x20000) > 0;
        }

    }

    /**
     * {@inheritDoc}
     */
    public void dispose() {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // nothing to do
    }

    /**
     * Only prints the stack trace; getChildren then returns an empty array, so the node shows no
     * children.
     */
    private void handleException(DataException e) {
        e.printStackTrace();
    }
}
