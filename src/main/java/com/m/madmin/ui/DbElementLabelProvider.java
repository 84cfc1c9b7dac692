/*
 * Supplies the text and icon that JFace viewers show for database elements. getText picks a label
 * by the element's kind, where columns get their name and, optionally, their type and length.
 * getImage asks the element's workbench adapter first and otherwise maps its IDbElement type code
 * to an icon; both methods then pass the result through each decorator in array order. Icons are
 * created lazily and cached per descriptor in this instance, and dispose releases every cached
 * image, so images handed out stay valid only until then. The two show flags take effect on the
 * next text or image computed.
 */
package com.m.madmin.ui;

import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IKeyRef;
import com.m.madmin.core.IProcedure;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.util.CoreUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DbElementLabelProvider extends LabelProvider{

	private final static ImageDescriptor DESC_BOOKMARK= Images.getImageDescriptor( "icons/full/obj16/database_off_obj.gif");		
	private final static ImageDescriptor DESC_DATABASE= Images.getImageDescriptor( "icons/full/obj16/database_obj.gif");		
	private final static ImageDescriptor DESC_ALIAS= Images.getImageDescriptor( "icons/full/obj16/alias_obj.gif");		
	private final static ImageDescriptor DESC_CATALOG= Images.getImageDescriptor( "icons/full/obj16/catalog_obj.gif");		
	private final static ImageDescriptor DESC_PK= Images.getImageDescriptor( "icons/full/obj16/pk_column_obj.gif");
	private final static ImageDescriptor DESC_FK= Images.getImageDescriptor( "icons/full/obj16/fk_column_obj.gif");
	private final static ImageDescriptor DESC_INDEX= Images.getImageDescriptor( "icons/full/obj16/index_obj.gif");
	private final static ImageDescriptor DESC_PKEY= Images.getImageDescriptor( "icons/full/obj16/pk_obj.gif");
	private final static ImageDescriptor DESC_SCHEMA= Images.getImageDescriptor( "icons/full/obj16/schema_obj.gif");
	private final static ImageDescriptor DESC_SYSTABLE= Images.getImageDescriptor( "icons/full/obj16/systable_obj.gif");
	private final static ImageDescriptor DESC_TABLE= Images.getImageDescriptor( "icons/full/obj16/table_obj.gif");
	private final static ImageDescriptor DESC_VIEW= Images.getImageDescriptor( "icons/full/obj16/view_obj.gif");
	private final static ImageDescriptor DESC_REFERER= Images.getImageDescriptor( "icons/full/obj16/referer_table_obj.gif");
	private final static ImageDescriptor DESC_REFERENCE= Images.getImageDescriptor( "icons/full/obj16/reference_table_obj.gif");
	private final static ImageDescriptor DESC_REFERER_PAIR= Images.getImageDescriptor( "icons/full/obj16/column_pair_referer_obj.gif");
	private final static ImageDescriptor DESC_REFERENCE_PAIR= Images.getImageDescriptor( "icons/full/obj16/column_pair_reference_obj.gif");
			
	/**
	 * One descriptor shared by every instance; getColumnImage rewrites its flags before each
	 * lookup, so the flags always reflect the last column asked for.
	 */
	private final static DbElementImageDescriptor DESC_COLUMN=
		new DbElementImageDescriptor(Images.getImageDescriptor( "icons/full/obj16/column_obj.gif"), 0);
			
	private final static ImageDescriptor DESC_PROCEDURE= Images.getImageDescriptor( "icons/full/obj16/proc_obj.gif");
	private final static ImageDescriptor DESC_PROCEDURE_COLUMN= Images.getImageDescriptor( "icons/full/obj16/proc_column_obj.gif");
			
	private final static ImageDescriptor DESC_TYPE= Images.getImageDescriptor( "icons/full/obj16/type_obj.gif");
			
	/**
	 * Images this provider created, keyed by descriptor; they belong to this instance and are
	 * disposed in dispose.
	 */
	private Map images= new HashMap(4);
	/**
	 * Applied in array order; null means no decoration at all.
	 */
	private ILabelDecorator[] labelDecorators;
	
	private boolean showColumnTypes;
	private boolean showColumnConstraints;
	
	public DbElementLabelProvider(){
		this(false);
	}
	
	public DbElementLabelProvider(boolean indicateOfflineAvailability){
		// True gives a single OfflineDecorator; false leaves the decorators null, so getText and
		// getImage skip decoration.
		this((indicateOfflineAvailability) ?
				new ILabelDecorator[] { new OfflineDecorator() }: null);
	}
	
	public DbElementLabelProvider(ILabelDecorator[] decorators){
		super();
		labelDecorators= decorators;
	}

	public String getText(Object element){
		String text= null;
		// The checks run in order and the first matching kind wins, so the column kinds must come
		// before the general IDbElement branch.
		if (element instanceof IColumn){
			IColumn column= (IColumn) element;
			text= getColumnText(column.getName(), column.getDataType(), column.getLength());
		}else if (element instanceof IProcedure.IProcedureColumn){
			IProcedure.IProcedureColumn column= (IProcedure.IProcedureColumn) element;
			text= getColumnText(column.getName(), column.getDataType(), column.getLength());
		}else if (element instanceof IDbElement){
			text= ((IDbElement) element).getName();
		}else if (element instanceof IWorkbenchAdapter){
			// Returns at once, so decorators never see labels taken from a workbench adapter.
			return ((IWorkbenchAdapter) element).getLabel(element);
		}else{
			// A null element becomes the text "null".
			text= String.valueOf(element);
		}
		
		if (labelDecorators != null){
			for (int i = 0; i < labelDecorators.length; i++) {
				// Each decorator receives the previous decorator's output, so a decorator that
				// returns null passes null on to the next.
				text= labelDecorators[i].decorateText(text, element);
			}
		}
		
		return text;
	}
	
	/**
	 * With types hidden the result is just the name; with types shown, name "ID" and length 10
	 * give "ID  - " plus the type string, then " (10)".
	 */
	public String getColumnText(String columnName, int dataType, int length){
		StringBuffer sb= new StringBuffer();
		sb.append(columnName);
		if (showColumnTypes){
			sb.append("  - ");
			sb.append(CoreUtil.getTypeString(dataType));
			sb.append(" (");
			sb.append(length);
			sb.append(')');
		}
		
		return sb.toString();
	}
	
	public Image getImage(Object element){
		Image image= internalGetImage(element);
		if (labelDecorators != null){
			for (int i=0; i<labelDecorators.length; i++){
				Image img= labelDecorators[i].decorateImage(image, element);
				// Unlike text, a null from a decorator keeps the previous image.
				if (img != null) image= img;
			}
		}
		return image;
	}
	
	private Image internalGetImage(Object element){
		// Elements that are not adaptable get no base image, though a decorator may still supply
		// one.
		if (!(element instanceof IAdaptable)) return null;
		
		IAdaptable adaptable= (IAdaptable) element;
		
		IWorkbenchAdapter workbenchAdapter=
			adaptable.getAdapter(IWorkbenchAdapter.class);
		if (workbenchAdapter != null){
			Image image= getImage(workbenchAdapter.getImageDescriptor(element));
			// An adapter image wins; a null descriptor or image falls through to the type-code
			// mapping.
			if (image != null) return image;
		}
		
		IDbElement dbElement= adaptable.getAdapter(IDbElement.class);
		if (dbElement == null)
			return null;
		
		// the low four bits of the element type are masked out
		switch (dbElement.getType() & ~0xf){
		// For example, a type of 258 masks to 256 and selects the table branch, and any type from
		// 256 to 271 does the same.
		case 32:
			return getImage(DESC_CATALOG);
		case 48:
			return getImage(DESC_SCHEMA);
		case 256:
			switch (((ITable) dbElement).getTableType()){
			case 2:
			case 8:
				return getImage(DESC_VIEW);
			case 3:
			case 33:
				return getImage(DESC_ALIAS);
			case 4:
				return getImage(DESC_SYSTABLE);
			default:
				return getImage(DESC_TABLE);
			}
		case 288:
			return getDbImage((IDatabase) dbElement);
		case 512:
			return getColumnImage((IColumn) dbElement);
		case 1024:
			// A primary-key index gets the key icon; every other index type gets the plain index
			// icon.
			return getImage(((IIndex) dbElement).getIndexType() == IIndex.PRIMARY_KEY_INDEX ? DESC_PKEY : DESC_INDEX);
		case 2048:
			return getImage(DESC_PK);
		case 4096:
			return getImage(DESC_FK);
		case 8192:
			// The icon follows the type of the pair's container.
			switch(((IColumnPair) dbElement).getContainer().getType()){
			case 2048:
				return getImage(DESC_REFERER_PAIR);
			case 4096:
				return getImage(DESC_REFERENCE_PAIR);
			}
			// Other container types reach the final null.
			break;
		case 16384:
			switch(((IKeyRef.IRefTable) dbElement).getContainer().getType()){
			case 2048:
				return getImage(DESC_REFERER);
			case 4096:
				return getImage(DESC_REFERENCE);
			}
			// As with pairs, other container types reach the final null.
			break;
		case 32768:
			// Reuses the column icon, constraint overlays included, of the column the index entry
			// refers to.
			return getColumnImage(((IIndex.IIndexColumn) dbElement).getReferringColumn());
		case 65536:
			return getImage(DESC_PROCEDURE);
			
		case 131072:
			return getImage(DESC_PROCEDURE_COLUMN);

		case 262144:
			return getImage(DESC_TYPE);
		default:
			// Unknown type codes go to the provider registered for the element's database, asking
			// for the singular icon.
			return getExtendedImage(dbElement, false);
		}
		return null;
	}
	
	private Image getExtendedImage(IDbElement element, boolean plural){
		// Adapts the element to its database, looks up that database's provider through the
		// plugin, and routes the provider's descriptor through this instance's cache.
		IDatabase database= element.getAdapter(IDatabase.class);
		IDbElementProvider extension= UIPlugin.getDefault().getDbElementProvider(database);
		return getImage(extension.getTypeImage(element.getType(), plural));
	}
	
	private Image getImage(ImageDescriptor descriptor){
		// A null descriptor yields a null image.
		if (descriptor == null) return null;
		
		Image image= (Image) images.get(descriptor);
		// A cached image that was disposed elsewhere is recreated and replaces the old entry.
		if (image == null || image.isDisposed()){		
			image= descriptor.createImage();
			images.put(descriptor, image);
		}
		
		return image;
	}
	
	protected Image getColumnImage(IColumn column){
		// flag bits: 1 primary key, 2 foreign key, 4 unique, 8 not null
		int flags= column.isNullable() ? 0 : DbElementImageDescriptor.NOT_NULL;
		// For example, a non-nullable primary-key column gives NOT_NULL | PRIMARY_KEY; with
		// constraints hidden, only NOT_NULL is set.
		if (showColumnConstraints){
			flags |= ((column.isPrimaryKey()) ? DbElementImageDescriptor.PRIMARY_KEY : 0) |
				((column.isForeignKey()) ? DbElementImageDescriptor.FOREIGN_KEY : 0) |
				((column.isUnique()) ? DbElementImageDescriptor.UNIQUE : 0);
		}
		// The flags must be set immediately before the lookup because the descriptor is shared.
		DESC_COLUMN.setFlags(flags);
		return getImage(DESC_COLUMN);
	}
	
	protected Image getDbImage(IDatabase database){
		// A connected database gets the database icon; otherwise it gets the bookmark icon.
		return getImage(database.isConnected() ? DESC_DATABASE:DESC_BOOKMARK);
	}
	
	public void setShowColumnTypes(boolean b) {
		showColumnTypes= b;
	}

	public void setShowColumnConstraints(boolean b) {
		showColumnConstraints= b;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#dispose()
	 */
	public void dispose(){
		// Disposes every image this provider created; an image already given to a viewer becomes
		// unusable afterwards.
		Iterator it= images.values().iterator();
		while (it.hasNext()){
			((Image) it.next()).dispose();
		}
	}
}
