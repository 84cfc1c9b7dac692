/*
 * Picks an SWT icon for a local File or a remote FTPFile. Folders get the workbench folder image,
 * and names without a dot get the generic file image. Otherwise the text after the first dot goes
 * to the private getIcon(String). That method caches program icons in an image registry keyed by
 * that text.
 */
package com.m.madmin.ui.dialogs.ftp.composite;

import com.m.madmin.ui.util.TbImageHandler;

import java.io.File;

import org.apache.commons.net.ftp.FTPFile;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class FTPFileIconUtil {
	
	/**
	 * Shared by all calls, and replaced on every getIcon(String) call by whatever TbImageHandler
	 * hands back.
	 */
	static ImageRegistry imageRegistry;
	
	/**
	 * 返回File图标
	 * @param element
	 * @return the icon
	 */
	public static Image getIcon(File element) {
		if (element.isDirectory())
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);

		// The first dot is used, not the last, so "backup.tar.gz" yields the key "tar.gz" and
		// ".profile" yields "profile".
		int dotIndex = element.getName().indexOf('.');
		if (dotIndex == -1) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		}
		String ext = element.getName().substring(dotIndex + 1);
		Image image = getIcon(ext);
		if (image == null) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		}
		return image;
	}
	
	/**
	 * 返回FTPFile图标的方法
	 * @param element
	 * @return the icon
	 */
	public static Image getIcon(FTPFile element) {
		if (element.isDirectory())
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);

		// Same steps as the File overload; FTPFile supplies only the name and the directory flag.
		int dotIndex = element.getName().indexOf('.');
		if (dotIndex == -1) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		}
		String ext = element.getName().substring(dotIndex + 1);
		Image image = getIcon(ext);
		if (image == null) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		}
		return image;
	}

	/**
	 * Looks up the registry first. On a miss it asks the OS for a program tied to the extension
	 * and builds an Image from that program's icon data. Only icons built this way are cached; the
	 * generic fallback is not.
	 */
	private static Image getIcon(String ext) {
		imageRegistry = TbImageHandler.getImgRegistry();
		if (imageRegistry == null) {
			// A registry made here is not stored anywhere else, so its entries last only for this
			// call.
			imageRegistry = new ImageRegistry();
		}
		Image image = imageRegistry.get(ext);
		if (image != null) {
			return image;
		}

		Program program = Program.findProgram(ext);

		ImageData data = program == null ? null : program.getImageData();

		if (data != null) {
			// Display.getCurrent() is non-null only on the UI thread, so this path expects to run
			// there.
			image = new Image(Display.getCurrent(), data);
			imageRegistry.put(ext, image);
		} else {
			image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		}
		return image;
	}
}
