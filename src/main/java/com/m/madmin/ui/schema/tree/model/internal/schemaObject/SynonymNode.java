/*
 * Represents one synonym under a schema in the tree, wrapping a SynonymInfo that supplies the name
 * and the validity and remote flags used for the icon. getImage either returns the shared synonym
 * icon or composes one with the base class's drawing helpers, caching the result per validity
 * state in two fields. The DROP statement and message qualify the name with the schema found two
 * parents up, and makeEditDialog opens the synonym editor for that schema with the connection's
 * IDatabase.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNodeWithOverlayIcon;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SynonymNode extends IElementModelNodeWithOverlayIcon{

	private ArrayList<IElementModel> children=new ArrayList<IElementModel>();
	private Object obj;
	private IElementModel parent;
	private boolean isExpended;
	/**
	 * Composed icon for a valid but remote target; built on first need and rebuilt if disposed.
	 */
	private Image synonymImage;
	/**
	 * Composed icon carrying the invalid overlay, used whenever the target is not valid.
	 */
	private Image invalidSynonymImage;
	
	public SynonymNode(IElementModel parent, Object obj){
		this.parent=parent;
		this.obj=obj;
	}
	
	/**
	 * Sets the child's parent to this node as well as listing it, so both directions of the link
	 * match.
	 */
	public void addChild(IElementModel child){
		children.add(child);
		child.setParent(this);
	}

	public IElementModel[] getChildren(){
		return children.toArray(new IElementModel[children.size()]);
	}

	public boolean hasChildren(){
		return children.size()>0;
	}

	public void removeChild(IElementModel child){
		children.remove(child);
		child.setParent(null);
	}

	public Object getObject(){
		return obj;
	}

	public void setObject(Object obj){
		this.obj = obj;
	}

	public IElementModel getParent() {
		return parent;
	}

	public void setParent(IElementModel parent) {
		this.parent = parent;
	}

	public IElementModel getRoot() {
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent();
	}

	public String getNodeName() {
		// Casts to SynonymInfo, not ObjectInfo, so a node built with any other object type fails
		// here with ClassCastException.
		return ((SynonymInfo)getObject()).getName();
	}

	/**
	 * The shared icon is returned only for a valid, non-remote target. Every other case builds a
	 * composed image once and reuses it for this node.
	 */
	public Image getImage() {
		SynonymInfo info = ((SynonymInfo)getObject());
		
		/* 원본정보가 있으면서  리모트가 아닐때 일반객체 이미지를 반환한다. */
		if(info.isValidOrgObject() && !info.isRemoteObject()){
			return TbImageHandler.getImage("SCHEMA_SYNONYM");	
		}else{
			// The cache slot is picked by validity alone: valid and remote uses synonymImage,
			// invalid uses invalidSynonymImage whether remote or not.
			Image cached = info.isValidOrgObject() ? synonymImage : invalidSynonymImage;
			if (cached != null && !cached.isDisposed()) {
				return cached;
			}
			Point size = getSize();
			RGB black = new RGB(0, 0, 0);
			// A 256-entry palette with index 0 marked transparent below; entries left unset after
			// drawing are filled with black before the Image is made.
			RGB[] rgbs = new RGB[256];
			rgbs[0] = black;
			rgbs[1] = black;
			PaletteData dataPalette = new PaletteData(rgbs);
			imageData = new ImageData(size.x, size.y, 8, dataPalette);
			imageData.transparentPixel = 0;
			/* 기본베이스 이미지를 표시한다. */
			drawImage(TbImageHandler.getImageDescriptor("SCHEMA_SYNONYM").getImageData(), 0, 0);

			/* invalid Object일때표시한다. */
			if (!info.isValidOrgObject()){
				// Only the invalid case gets the bottom-left overlay, so a valid remote synonym's
				// composed image shows just the base icon.
				drawBottomLeft(TbImageHandler.getImageDescriptor("OVR_INVALID_OBJECT"));
			}
			
			for (int i = 0; i < rgbs.length; i++) {
				if (rgbs[i] == null)
					rgbs[i] = black;
			}
			// The created Image is kept per state and reused, since SWT does not free it until
			// dispose is called on it.
			Image image = new Image(null, imageData);
			// Storing by the same test used to pick the slot means the next call in this state
			// finds the image and skips the rebuild.
			if (info.isValidOrgObject()) {
				synonymImage = image;
			} else {
				invalidSynonymImage = image;
			}
			return image;
		}
	}

	/**
	 * @return DROP 명령
	 */
	public StringBuffer makeDropSql(){
		
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop Synonym ");
		// Schema and synonym names are quoted independently; with schema Hr needing quotes and
		// synonym S1 not, the result is Drop Synonym "Hr".S1.
		if(isNeedQuote(getSchema().getNodeName())){
			sqlStr.append("\"").append(getSchema().getNodeName()).append("\"");
		}else{
			sqlStr.append(getSchema().getNodeName());				
		}
		sqlStr.append(".");
		if(isNeedQuote()){
			sqlStr.append("\"").append(getNodeName()).append("\"");
		}else{
			sqlStr.append(getNodeName());
		}
		
		return sqlStr;
	}
	
	/**
	 * @return DROP 결과 메시지
	 */
	public StringBuffer makeDropMsg(){
		StringBuffer resultMsg = new StringBuffer("");
		// Localized label and Dropped text come from ViewsMessages, with the qualified name
		// between them.
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Synonym") + " ");
		if(isNeedQuote(getSchema().getNodeName())){
			resultMsg.append("\"").append(getSchema().getNodeName()).append("\"");
		}else{
			resultMsg.append(getSchema().getNodeName());
		}
		
		resultMsg.append(".");
		if(isNeedQuote()){
			resultMsg.append("\"").append(getNodeName()).append("\"");
		}else{
			resultMsg.append(getNodeName());
		}
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");
				
		return resultMsg;
	}
	
	/**
	 * Synonym이름체계를 지원하지 않음.
	 */
	public boolean hasCaseMode() {
		return false;
	}

	public boolean makeEditDialog() {
		// Only the connection and schema name are passed, not this synonym's name; true means the
		// dialog closed with OK. Must run on the UI thread, where Display.getCurrent() is not
		// null.
		Dialog dialog = SchemaEditDialogFactory.getSynonymEditDialog(
				Display.getCurrent().getActiveShell(),
				(IDatabase)getDBConn().getObject(),
				getSchema().getNodeName());
		return (dialog.open() == Dialog.OK);
	}
	
	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}

	public void setChildren() {
	}
	
}
