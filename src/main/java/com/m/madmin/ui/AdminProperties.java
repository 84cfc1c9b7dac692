package com.m.madmin.ui;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;

/**
 * The product's name and about text, as the running product defines them (its "aboutText"
 * property). Without a product both are empty.
 */
public class AdminProperties {

	private static AdminProperties instance;

	private String productName;

	private String aboutText;

	private AdminProperties() {
		IProduct product = Platform.getProduct();
		if (product != null) {
			productName = product.getName();
			aboutText = product.getProperty("aboutText"); //$NON-NLS-1$
		}
		if (productName == null) {
			productName = ""; //$NON-NLS-1$
		}
		if (aboutText == null) {
			aboutText = ""; //$NON-NLS-1$
		}
	}

	public static synchronized AdminProperties getInstance() {
		if (instance == null) {
			instance = new AdminProperties();
		}
		return instance;
	}

	public String getProductName() {
		return productName;
	}

	public String getAboutText() {
		return aboutText;
	}
}
