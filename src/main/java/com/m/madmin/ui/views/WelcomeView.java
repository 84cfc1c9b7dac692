/*
 * Intro view that fills its part with one label showing the image registered as INTRO_BG, reports
 * an empty title and does nothing on focus.
 */
package com.m.madmin.ui.views;

import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

/**
 * Intro 화면을 위한 Welcome 화면
 *
 */
public class WelcomeView extends ViewPart {

	public static final String ID_VIEW = "com.m.madmin.ui.views.WelcomeView";
	@Override
	public void createPartControl(Composite parent) {
		Label lbl = new Label(parent, SWT.FLAT);
		lbl.setImage(TbImageHandler.getImage("INTRO_BG"));
	}
	@Override
	public String getTitle() {
		return "";
	}
	@Override
	public void setFocus() {
	}

}
