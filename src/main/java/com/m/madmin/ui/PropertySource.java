/*
 * Adapts database model elements to the Eclipse properties view as read-only rows. The view first
 * calls getPropertyDescriptors, which switches on the element's numeric type code to pick one of
 * several descriptor arrays; each array is built once, cached statically, and holds Integer ids
 * from the ID_ constants with labels from SharedMessages. The view then passes each id back to
 * getPropertyValue, which casts the element to the interface that id expects and turns metadata
 * codes into localized text. Key references show their column pairs through the inner ListSource,
 * a nested property source whose ids are array positions rather than ID_ constants. The setters do
 * nothing, so no value is ever written back to the model.
 */
package com.m.madmin.ui;

import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IKeyRef;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.IProcedure;
import com.m.madmin.core.IType;
import com.m.madmin.core.IUserType;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.ui.internal.SharedMessages;

import java.sql.DatabaseMetaData;
import java.util.Map;
import java.util.Properties;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Generic property source for objects
 * which implement <code>IDbElement</code>
 *
 */
public class PropertySource implements IPropertySource {

   /**
    * Property ids. Each descriptor set wraps one of these in an Integer, and getPropertyValue
    * switches on the same value, so a new id needs both a descriptor entry and a switch case. The
    * values must stay distinct, because duplicate case labels would not compile.
    */
   protected static final int ID_NAME = 1;
   protected static final int ID_CATALOG = 2;
   protected static final int ID_SCHEMA = 3;
   protected static final int ID_TABLE = 4;
   protected static final int ID_TYPE = 5;
   protected static final int ID_TYPE_NAME = 6;
   protected static final int ID_LENGTH = 7;
   protected static final int ID_NULLABLE = 8;
   protected static final int ID_PK = 9;
   protected static final int ID_FK = 10;
   protected static final int ID_ITYPE = 11;
   protected static final int ID_UNIQUE = 12;
   protected static final int ID_CARDINAL = 13;
   protected static final int ID_POS = 14;
   protected static final int ID_SEQU = 15;
   protected static final int ID_PAGES = 16;
   protected static final int ID_FILTER = 17;
   protected static final int ID_DRIVER = 18;
   protected static final int ID_URL = 19;
   protected static final int ID_CONFIG = 20;
   protected static final int ID_USER = 21;
   protected static final int ID_REFERRER = 22;
   protected static final int ID_REFERENCE = 23;
   protected static final int ID_DELRULE = 24;
   protected static final int ID_UPDRULE = 25;
   protected static final int ID_DEFERR = 26;
   protected static final int ID_DBINFO = 27;
   protected static final int ID_DRIVER_INFO = 28;
   protected static final int ID_INDEX_COLUMN = 29;
   protected static final int ID_PROC_TYPE = 30;
   protected static final int ID_REMARKS = 31;
   protected static final int ID_SCALE = 32;
   protected static final int ID_RADIX = 33;
   protected static final int ID_PROC_ARG_TYPE = 34;
   protected static final int ID_BASE_TYPE = 35;
   protected static final int ID_CLASSNAME = 36;
   
   /**
    * The wrapped model element, fixed at construction and read by every lookup. Within
    * getPropertyValue only ID_NAME tolerates a null element; getPropertyDescriptors and every
    * other id dereference it.
    */
   private IDbElement element;
   
   /**
    * Descriptor arrays shared by all instances, one per element kind. Each is built by its getter
    * on first request and reused afterwards, so its labels are resolved from SharedMessages only
    * once.
    */
   private static IPropertyDescriptor[] columnDescriptors;
   private static IPropertyDescriptor[] indexDescriptors;
   private static IPropertyDescriptor[] primaryKeyDescriptors;
   private static IPropertyDescriptor[] foreignKeyDescriptors;
   private static IPropertyDescriptor[] databaseDescriptors;
   private static IPropertyDescriptor[] tableDescriptors;
   private static IPropertyDescriptor[] indexColumnDescriptors;
   private static IPropertyDescriptor[] stdDescriptors;
   private static IPropertyDescriptor[] procedureDescriptors;
   private static IPropertyDescriptor[] procedureColumnDescriptors;
   private static IPropertyDescriptor[] userTypeDescriptors;
   
   
   /**
    * Pseudo property source for a list of
    * column pairs
    *
    */
   private class ListSource extends PropertySource {
      /**
       * Pairs listed by this nested source. Position i in this array is also the property id of
       * row i.
       */
      private IColumnPair[] columnPairs;
      
      /**
       * The key's table is handed to the superclass, but both lookups are overridden below, so
       * neither reads it.
       */
      public ListSource(IDbElement element, IColumnPair[] pairs) {
         super(element);
         columnPairs = pairs;
      }
      
      /**
       * The id is treated as a position into columnPairs, not as an ID_ constant. A position past
       * the end yields null and a null pair yields an empty string; otherwise the referrer column
       * is shown after its table's getCompleteName(false) and a dot. For example, "ORDERS" and
       * column "CUST_ID" give "ORDERS.CUST_ID".
       */
      public Object getPropertyValue(Object id) {
         int i = ((Integer) id).intValue();
         if(i >= columnPairs.length)
            return null;
         IColumnPair pair = columnPairs[i++];
         return pair != null ?
            pair.getReferrer().getTable().getCompleteName(false) + "." + pair.getReferrer().getName() :
            "";
      }
      
      /**
       * Builds a fresh array on each call instead of caching it. Each row's id is its index and
       * its label is the origin column's name, so the view shows the origin on the left and the
       * referrer on the right. getOrigin is called on every entry, so each entry must be non-null
       * here.
       */
      public IPropertyDescriptor[] getPropertyDescriptors() {
         IPropertyDescriptor[] descriptors = new IPropertyDescriptor[columnPairs.length];
         for(int i = 0; i < descriptors.length; i++) {
            descriptors[i] = new PropertyDescriptor(new Integer(i), columnPairs[i].getOrigin().getName());
         }
         return descriptors;
      }
   }
   
   
   /**
    * Constructs a PropertySource 
    * which encapsulates the given model element.
    * 
    * @param modelElement the model element
    */
   public PropertySource(IDbElement modelElement) {
      element = modelElement;
   }
   
   /**
    * 
    * @return an empty string
    */
   public Object getEditableValue() {
      return "";
   }
   
   /**
    * @return descriptors for the type of the given model element
    */
   public IPropertyDescriptor[] getPropertyDescriptors() {
      // Each element type code is compared as a plain literal against what getType returns and
      // selects one descriptor set. Any code not listed falls through to the name-only standard
      // set.
      switch(element.getType()) {
         case 256 :
            return getTableDescriptors();
         case 288 :
            return getDatabaseDescriptors();
         case 512 :
            return getColumnDescriptors();
         case 1024 :
            return getIndexDescriptors();
         case 2048 :
            return getPrimaryKeyDescriptors();
         case 4096 :
            return getForeignKeyDescriptors();
         case 32768 :
            return getIndexColumnDescriptors();
         case 65536 :
            return getProcedureDescriptors();
         case 131072 :
            return getProcedureColumnDescriptors();
         case 262144 :
            return getUserTypeDescriptors();
      }
      return getStandardDescriptors();
   }
   
   /**
    * Returns the value of the property with the given id
    */
   public Object getPropertyValue(Object id) {
      // Ids come from the set chosen for this element's type, so most cases cast element directly
      // to that set's interface. Asking for an id from another set, such as ID_PK on an index,
      // throws ClassCastException. Any id that is not an Integer gives null.
      if(!(id instanceof Integer))
         return null;
      switch(((Integer) id).intValue()) {
         case ID_NAME :
            // This is the only case that checks element for null; it shows the localized
            // "undefined" text instead.
            return element != null ? element.getName() : SharedMessages.getString("prop.undefined");
         case ID_CATALOG : {
            // Catalog and schema are found through getAdapter. An element that does not adapt
            // shows an empty cell.
            ICatalog catalog = element.getAdapter(ICatalog.class); 
            return catalog != null ? catalog.getName() : null;
         }
         case ID_SCHEMA : {
            ISchema schema = element.getAdapter(ISchema.class);
            return schema != null ? schema.getName() : null;
         }
         case ID_TABLE : {
            // This id has two meanings. On a table it sits under the "type" label and gives the
            // table type text; on other elements, such as an index, it gives the owning table's
            // name.
            if(element instanceof ITable)
               return getTableTypeValue((ITable) element);
            ITable table = element.getAdapter(ITable.class);
            return table != null ? table.getName() : null;
         }
         case ID_TYPE :
            return getTypeValue(element);
         case ID_TYPE_NAME :
            return getTypeStringValue(element);
         case ID_LENGTH :
            return getLengthValue(element);
         case ID_NULLABLE :
            return getNullableValue(element);
         case ID_PK :
            // Flags and counts are boxed because property values must be objects.
            return new Boolean(((IColumn) element).isPrimaryKey());
         case ID_FK :
            return new Boolean(((IColumn) element).isForeignKey());
         case ID_ITYPE :
            return getIndexTypeValue((IIndex) element);
         case ID_UNIQUE :
            return new Boolean(((IIndex) element).isUnique());
         case ID_CARDINAL :
            return new Integer(((IIndex) element).getCardinality());
         case ID_POS :
            return new Short(((IIndex.IIndexColumn) element).getPosition());
         case ID_SEQU :
            // 'A' maps to ascending and 'D' to descending text. Any other character shows the
            // no-sort text.
            return ((IIndex.IIndexColumn) element).getSortSequence() == 'A' ?
               SharedMessages.getString("prop.ascending") :
               ((IIndex.IIndexColumn) element).getSortSequence() == 'D' ?
               SharedMessages.getString("prop.descending") : SharedMessages.getString("prop.nosort"); 
         case ID_PAGES :
            return new Integer(((IIndex) element).getPages());
         case ID_FILTER :
            return ((IIndex) element).getFilterCond();
         case ID_DRIVER : 
            return ((IDatabase) element).getConfiguration().getDriverClassName();
         case ID_URL :
            return ((IDatabase) element).getConfiguration().getUrl();
         case ID_CONFIG :
            return ((IDatabase) element).getConfiguration().getName();
         case ID_USER :
            return ((IDatabase) element).getConfiguration().getUser();
         case ID_REFERRER :
            // Returning a property source as the value lets the properties view expand the key
            // into one nested row per column pair. Primary keys use this id; foreign keys do the
            // same under ID_REFERENCE.
            return new ListSource(((IPrimaryKeyRef) element).getTable(), ((IPrimaryKeyRef) element).getPairs());
         case ID_REFERENCE : 
            return new ListSource(((IForeignKeyRef) element).getTable(), ((IForeignKeyRef) element).getPairs());
         case ID_DELRULE : 
            // Delete and update rules share getRule, so both show an empty string for an unlisted
            // rule.
            return getRule(((IKeyRef) element).getDeleteRule());
         case ID_UPDRULE :
            return getRule(((IKeyRef) element).getUpdateRule());
         case ID_DEFERR : 
            return getKeyRefValue((IKeyRef) element);
         case ID_DBINFO :
            return getDatabaseVersionInfo((IDatabase) element);
         case ID_DRIVER_INFO :
            return getDriverVersionInfo((IDatabase) element);
         case ID_PROC_TYPE :
            return getProcedureTypeValue(element);
         case ID_REMARKS :
            return getRemarksValue(element);
         case ID_SCALE :
            // Scale and radix are cast to a procedure column. Only the procedure column set lists
            // these ids.
            return new Integer(((IProcedure.IProcedureColumn) element).getScale());
         case ID_RADIX :
            return new Integer(((IProcedure.IProcedureColumn) element).getRadix());
         case ID_PROC_ARG_TYPE :
            return getProcedureColumnArgumentTypeValue(element);
         case ID_BASE_TYPE :
            return getBaseTypeValue(element);
         case ID_CLASSNAME :
            return ((IUserType) element).getClassName();
      }
      return null;
   }
   
   /**
    * Reads two keys from the database info properties and joins them with one space. A missing key
    * becomes an empty string, so with both missing the value is a single space.
    */
   private Object getDatabaseVersionInfo(IDatabase database) {
      Properties info = database.getDatabaseInfo();
      String productName = info.getProperty("1");
      String productVersion = info.getProperty("2");
      return (productName != null ? productName : "") + " "
         + (productVersion != null ? productVersion : "");
   }
   
   /**
    * Reads the same info object through its Map view with get, so a non-string entry is still
    * shown by string conversion. For example, name "Drv" and version 3 give "Drv 3", and a missing
    * name gives " 3".
    */
   private Object getDriverVersionInfo(IDatabase database) {
      Map info = database.getDatabaseInfo();
      Object driverName = info.get("DriverName");
      Object driverVersion = info.get("DriverVersion");
      return String.valueOf(driverName != null ? driverName : "") + " "
         + (driverVersion != null ? driverVersion : "");
   }
   
   /**
    * The order of the instanceof checks decides the branch for an element that implements several
    * of these types. An index column has no data type of its own, so it shows its referring
    * column's type. Any other element gives null.
    */
   private Object getTypeValue(IDbElement element) {
      if(element instanceof IColumn)
         return CoreUtil.getTypeString(((IColumn) element).getDataType());
      if(element instanceof IIndex.IIndexColumn)
         return CoreUtil.getTypeString(((IIndex.IIndexColumn) element).getReferringColumn().getDataType());
      if(element instanceof IProcedure.IProcedureColumn)
         return CoreUtil.getTypeString(((IProcedure.IProcedureColumn) element).getDataType());
      if(element instanceof IUserType)
         return CoreUtil.getTypeString(((IUserType) element).getDataType());
      return null;
   }
   
   /**
    * Only columns and procedure columns carry a database type name; other elements give null.
    */
   private Object getTypeStringValue(IDbElement element) {
      if(element instanceof IColumn)
         return ((IColumn) element).getTypeName();
      if(element instanceof IProcedure.IProcedureColumn)
         return ((IProcedure.IProcedureColumn) element).getTypeName();
      return null;
   }
   
   /**
    * Length here and nullability below follow getTypeValue: index columns delegate to their
    * referring column, and unsupported elements give null.
    */
   private Object getLengthValue(IDbElement element) {
      if(element instanceof IColumn)
         return new Integer(((IColumn) element).getLength());
      if(element instanceof IIndex.IIndexColumn)
         return new Integer(((IIndex.IIndexColumn) element).getReferringColumn().getLength());
      if(element instanceof IProcedure.IProcedureColumn)
         return new Integer(((IProcedure.IProcedureColumn) element).getLength());
      return null;
   }
   
   private Object getNullableValue(IDbElement element) {
      if(element instanceof IColumn)
         return new Boolean(((IColumn) element).isNullable());
      if(element instanceof IIndex.IIndexColumn)
         return new Boolean(((IIndex.IIndexColumn) element).getReferringColumn().isNullable());
      if(element instanceof IProcedure.IProcedureColumn)
         return new Boolean(((IProcedure.IProcedureColumn) element).isNullable());
      return null;
   }

   private Object getProcedureTypeValue(IDbElement element) {
      // The cast is unchecked; this method is reached only through the procedure set's
      // ID_PROC_TYPE row. Codes 1 to 3 map to localized text, and any other code is shown as the
      // raw number, so 7 becomes Integer 7.
      int type = ((IProcedure) element).getProcedureType();
      switch(type) {
         case 1 : 
            return SharedMessages.getString("prop.procunknown");
         case 2 : 
            return SharedMessages.getString("prop.procnoresult");
         case 3 : 
            return SharedMessages.getString("prop.procresult");
      }
      return new Integer(type);
   }

   private Object getProcedureColumnArgumentTypeValue(IDbElement element) {
      // Six argument codes map to localized text, with 4 listed before 3. An unlisted code such as
      // 0 is shown as its raw number.
      int type = ((IProcedure.IProcedureColumn) element).getColumnType();
      switch(type) {
         case 1 :
            return SharedMessages.getString("prop.argunknown");
         case 2 :
            return SharedMessages.getString("prop.argin"); 
         case 4 :
            return SharedMessages.getString("prop.arginout"); 
         case 3 :
            return SharedMessages.getString("prop.argout"); 
         case 5 :
            return SharedMessages.getString("prop.argreturnvalue"); 
         case 6 :
            return SharedMessages.getString("prop.argreturnset"); 
      }
      return new Integer(type);
   }
   
   private Object getBaseTypeValue(IDbElement element) {
      // A user type without a base type shows an empty cell.
      IType baseType = ((IUserType) element).getBaseType();
      return baseType != null ? baseType.getName() : null;
   }
   
   /**
    * Only tables, columns, procedures, user types and procedure columns give remarks; any other
    * element gives null.
    */
   private Object getRemarksValue(IDbElement element) {
      // The checks run in this order, so an element that matches more than one type takes the
      // first matching branch.
      if(element instanceof ITable)
         return ((ITable) element).getRemarks();
      if(element instanceof IColumn)
         return ((IColumn) element).getRemarks();
      if(element instanceof IProcedure)
         return ((IProcedure) element).getRemarks();
      if(element instanceof IUserType)
         return ((IUserType) element).getRemarks();
      if(element instanceof IProcedure.IProcedureColumn)
         return ((IProcedure.IProcedureColumn) element).getRemarks();
      return null;
   }

   private Object getTableTypeValue(ITable table) {
      // Table type codes map to localized names. Any unlisted code gives the "unknown" text rather
      // than null.
      switch(table.getTableType()) {
         case 33 : return SharedMessages.getString("prop.alias");
         case 6 : return SharedMessages.getString("prop.globaltemp");
         case 5 : return SharedMessages.getString("prop.localtemp");
         case 3 : return SharedMessages.getString("prop.synonym");
         case 4 : return SharedMessages.getString("prop.systable");
         case 1 : return SharedMessages.getString("prop.table");
         case 2 : return SharedMessages.getString("prop.view");
      }
      return SharedMessages.getString("prop.unknown");
   }
   
   /**
    * Clustered, hashed and statistic use the JDBC index type constants, and PRIMARY_KEY_INDEX is shown
    * as a primary key. Every other value, including the JDBC "other" type, maps to "prop.other".
    */
   protected Object getIndexTypeValue(IIndex index) {
      switch(index.getIndexType()) {
         case DatabaseMetaData.tableIndexClustered : 
            return SharedMessages.getString("prop.clustered");
         case DatabaseMetaData.tableIndexHashed : 
            return SharedMessages.getString("prop.hashed");
         // Because this constant shares a switch with three DatabaseMetaData constants, the
         // compiler requires it to differ from each of them.
         case IIndex.PRIMARY_KEY_INDEX :
            return SharedMessages.getString("prop.primarykey");
         case DatabaseMetaData.tableIndexStatistic : 
            return SharedMessages.getString("prop.statistics");
      }
      return SharedMessages.getString("prop.other");
   }
   
   protected Object getKeyRefValue(IKeyRef ref) { 
      // The three DatabaseMetaData deferrability constants map to localized text. Any other value
      // gives an empty string, matching getRule's fallback.
      switch(ref.getDeferrability()) {
         case DatabaseMetaData.importedKeyInitiallyDeferred :
            return SharedMessages.getString("prop.deferred");
         case DatabaseMetaData.importedKeyInitiallyImmediate :
            return SharedMessages.getString("prop.immediate");
         case DatabaseMetaData.importedKeyNotDeferrable :
            return SharedMessages.getString("prop.notdeferrable");
      }
      return "";
   }
   
   protected String getRule(short type) {
      // Five DatabaseMetaData referential action constants map to localized text. An unlisted
      // value gives an empty string, not null.
      switch(type) {
         case DatabaseMetaData.importedKeyCascade :
            return SharedMessages.getString("prop.cascade");
         case DatabaseMetaData.importedKeyRestrict :
            return SharedMessages.getString("prop.restrict");
         case DatabaseMetaData.importedKeySetNull :
            return SharedMessages.getString("prop.setnull");
         case DatabaseMetaData.importedKeyNoAction :
            return SharedMessages.getString("prop.noaction");
         case DatabaseMetaData.importedKeySetDefault :
            return SharedMessages.getString("prop.setdefault");
      }
      return "";
   }
   
   /**
    * Always returns false
    */
   public boolean isPropertySet(Object id) {
      return false;
   }

   /**
    * Does nothing
    */
   public void resetPropertyValue(Object id) {
   }

   /**
    * Does nothing
    */
   public void setPropertyValue(Object id, Object value) {
   }

   
   private IPropertyDescriptor[] getStandardDescriptors() {
      // The name-only set, used for every element type code that getPropertyDescriptors does not
      // list.
      if(stdDescriptors == null) {
         stdDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name"))
         };
      }
      return stdDescriptors;
   }
   
   private IPropertyDescriptor[] getTableDescriptors() {
      if(tableDescriptors == null) {
         // ID_TABLE appears under the "type" label because getPropertyValue returns the table type
         // when the element is a table.
         tableDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_TABLE), SharedMessages.getString("prop.type")),
            new PropertyDescriptor(new Integer(ID_REMARKS), SharedMessages.getString("prop.remarks"))
         };
      }
      return tableDescriptors;
   }
   
   private IPropertyDescriptor[] getDatabaseDescriptors() {
      if(databaseDescriptors == null) {
         // The name row uses ID_CONFIG, so it shows the connection configuration's name rather
         // than the element's. The last two rows are built from the database info properties.
         databaseDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_CONFIG), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_DRIVER), SharedMessages.getString("prop.driver")),
            new PropertyDescriptor(new Integer(ID_URL), SharedMessages.getString("prop.url")),
            new PropertyDescriptor(new Integer(ID_USER), SharedMessages.getString("prop.user")),
            new PropertyDescriptor(new Integer(ID_DBINFO), SharedMessages.getString("prop.dbinfo")),
            new PropertyDescriptor(new Integer(ID_DRIVER_INFO), SharedMessages.getString("prop.driverinfo"))
         };
      }
      return databaseDescriptors;
   }
   
   private IPropertyDescriptor[] getIndexDescriptors() {
      if(indexDescriptors == null) {
         // Catalog and schema rows resolve the index's owners through getAdapter. The table row
         // also uses an adapter, to ITable, because an index is not itself a table.
         indexDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_ITYPE), SharedMessages.getString("prop.type")),
            new PropertyDescriptor(new Integer(ID_UNIQUE), SharedMessages.getString("prop.unique")),
            new PropertyDescriptor(new Integer(ID_CARDINAL), SharedMessages.getString("prop.cardinality")),
            new PropertyDescriptor(new Integer(ID_PAGES), SharedMessages.getString("prop.pages")),
            new PropertyDescriptor(new Integer(ID_FILTER), SharedMessages.getString("prop.filtercond")),
            new PropertyDescriptor(new Integer(ID_CATALOG), SharedMessages.getString("prop.catalog")),
            new PropertyDescriptor(new Integer(ID_SCHEMA), SharedMessages.getString("prop.schema")),
            new PropertyDescriptor(new Integer(ID_TABLE), SharedMessages.getString("prop.table"))
         };
      }
      return indexDescriptors;
   }
   
   private IPropertyDescriptor[] getColumnDescriptors() {
      if(columnDescriptors == null) {
         // For example, the view passes Integer 7 (ID_LENGTH) to getPropertyValue. That call
         // reaches getLengthValue's IColumn branch and returns the column length as an Integer.
         columnDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_TYPE), SharedMessages.getString("prop.type")),
            new PropertyDescriptor(new Integer(ID_TYPE_NAME), SharedMessages.getString("prop.typename")),
            new PropertyDescriptor(new Integer(ID_LENGTH), SharedMessages.getString("prop.length")),
            new PropertyDescriptor(new Integer(ID_NULLABLE), SharedMessages.getString("prop.nullable")),
            new PropertyDescriptor(new Integer(ID_PK), SharedMessages.getString("prop.primarykey")),
            new PropertyDescriptor(new Integer(ID_FK), SharedMessages.getString("prop.foreignkey")),
            new PropertyDescriptor(new Integer(ID_REMARKS), SharedMessages.getString("prop.remarks"))
         };
      }
      return columnDescriptors;
   }
   
   private IPropertyDescriptor[] getPrimaryKeyDescriptors() {
      if(primaryKeyDescriptors == null) {
         // The primary key and foreign key sets differ only in their second row, ID_REFERRER
         // versus ID_REFERENCE. Each of those rows expands into a ListSource of column pairs.
         primaryKeyDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_REFERRER), SharedMessages.getString("prop.referrer")),
            new PropertyDescriptor(new Integer(ID_DELRULE), SharedMessages.getString("prop.delrule")),
            new PropertyDescriptor(new Integer(ID_UPDRULE), SharedMessages.getString("prop.updrule")),
            new PropertyDescriptor(new Integer(ID_DEFERR), SharedMessages.getString("prop.deferr"))
         };
      }
      return primaryKeyDescriptors;
   }
   
   private IPropertyDescriptor[] getForeignKeyDescriptors() {
      if(foreignKeyDescriptors == null) {
         foreignKeyDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_REFERENCE), SharedMessages.getString("prop.reference")),
            new PropertyDescriptor(new Integer(ID_DELRULE), SharedMessages.getString("prop.delrule")),
            new PropertyDescriptor(new Integer(ID_UPDRULE), SharedMessages.getString("prop.updrule")),
            new PropertyDescriptor(new Integer(ID_DEFERR), SharedMessages.getString("prop.deferr"))
         };
      }
      return foreignKeyDescriptors;
   }
   
   private IPropertyDescriptor[] getIndexColumnDescriptors() {
      if(indexColumnDescriptors == null) {
         // Type, length and nullability in this set are read from the index column's referring
         // column, not from the index column itself.
         indexColumnDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_TYPE), SharedMessages.getString("prop.type")),
            new PropertyDescriptor(new Integer(ID_LENGTH), SharedMessages.getString("prop.length")),
            new PropertyDescriptor(new Integer(ID_NULLABLE), SharedMessages.getString("prop.nullable")),
            new PropertyDescriptor(new Integer(ID_POS), SharedMessages.getString("prop.position")),
            new PropertyDescriptor(new Integer(ID_SEQU), SharedMessages.getString("prop.sequence"))
         };
      }
      return indexColumnDescriptors;
   }
   
   private IPropertyDescriptor[] getProcedureDescriptors() {
      if(procedureDescriptors == null) {
         // The type row uses ID_PROC_TYPE, which casts the element to IProcedure, so this set
         // suits only procedures.
         procedureDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_PROC_TYPE), SharedMessages.getString("prop.type")),
            new PropertyDescriptor(new Integer(ID_REMARKS), SharedMessages.getString("prop.remarks"))
         };
      }
      return procedureDescriptors;
   }
   
   private IPropertyDescriptor[] getProcedureColumnDescriptors() {
      if(procedureColumnDescriptors == null) {
         // Every id in this set is handled by a branch that accepts IProcedure.IProcedureColumn.
         // Scale, radix and argument type cast the element to it directly.
         procedureColumnDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_TYPE), SharedMessages.getString("prop.type")),
            new PropertyDescriptor(new Integer(ID_TYPE_NAME), SharedMessages.getString("prop.typename")),
            new PropertyDescriptor(new Integer(ID_LENGTH), SharedMessages.getString("prop.length")),
            new PropertyDescriptor(new Integer(ID_NULLABLE), SharedMessages.getString("prop.nullable")),
            new PropertyDescriptor(new Integer(ID_SCALE), SharedMessages.getString("prop.scale")),
            new PropertyDescriptor(new Integer(ID_RADIX), SharedMessages.getString("prop.radix")),
            new PropertyDescriptor(new Integer(ID_PROC_ARG_TYPE), SharedMessages.getString("prop.argtype")),
            new PropertyDescriptor(new Integer(ID_REMARKS), SharedMessages.getString("prop.remarks"))
         };
      }
      return procedureColumnDescriptors;
   }
   
   private IPropertyDescriptor[] getUserTypeDescriptors() {
      if(userTypeDescriptors == null) {
         // ID_TYPE goes to getTypeValue's IUserType branch. The base type and class name rows cast
         // the element to IUserType directly.
         userTypeDescriptors = new IPropertyDescriptor[] {
            new PropertyDescriptor(new Integer(ID_NAME), SharedMessages.getString("prop.name")),
            new PropertyDescriptor(new Integer(ID_TYPE), SharedMessages.getString("prop.type")),
            new PropertyDescriptor(new Integer(ID_BASE_TYPE), SharedMessages.getString("prop.basetype")),
            new PropertyDescriptor(new Integer(ID_CLASSNAME), SharedMessages.getString("prop.classname")),
            new PropertyDescriptor(new Integer(ID_REMARKS), SharedMessages.getString("prop.remarks"))
         };
      }
      return userTypeDescriptors;
   }
}
