/*
 * Builds and runs a workbench preference page for the SQL editor with three tabs: appearance and
 * data-grid options, syntax colors with bold styles, and SQL templates. Plain options are read
 * from EditorPreference's store into widgets by loadValue and written back by performOk. Color and
 * style values pass through a private workingCopy store, which the ColorButton and the bold
 * checkbox edit and which performOk copies into the real store. Templates are edited in a table
 * whose rows hold Template objects; TemplateEditor dialogs add or change rows, and performOk
 * replaces the Template singleton's contents with the rows and saves. init must run before
 * createContents, because templateTools is built there, and createAppearancePage sets the
 * composite field that the group builders and performOk's error dialogs use.
 */
package com.m.madmin.ui.preference;

import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.sqleditor.SQLEditorMessages;
import com.m.madmin.ui.sqleditor.SQLSourceViewerConfiguration;
import com.m.madmin.ui.sqleditor.Template;
import com.m.madmin.ui.sqleditor.TextTools;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 環境設定 - エディタタブ
 * <OL>
 * <LI>初期設定の読み込み {@link  #createContents()}</LI>
 * <LI>環境設定を読み込み {@link  #loadValue()}</LI>
 * <LI>[デフォルトに戻す]ボタンの実装 {@link  #performDefaults()}</LI>
 * <LI>[適用]ボタンの実装 {@link  #performOk()}</LI>
 * </OL>
 * 
 * @see org.eclipse.ui.IWorkbenchPreferencePage
 */
public class EditorPreferencePage extends PreferencePage implements IWorkbenchPreferencePage, Listener {

	/** タブを各階層に追加するcomposite, エディタ設定Groupを追加する */
	private Composite composite;

	/** タブポリシー */
	private Combo tabPolicy;

	/** タブサイズ */
	private Text tabSize;

	/** 行番号を表示するか否かのチェックボックス */
	private Button btnLineNumbers;

	/** カレント行をハイライト表示するか否かのチェックボックス */
	private Button btnCurrentLine;

	/** 列名コピー機能 */
	private Button btnCopyHeader;

	/** 段階的行取得の行数 */
	private Text rowFetchCount;

	/** SQL実行ブロック時に問い合わせるか否か */
	private Button btnAskContinueExec;

	/** 指定時間後に接続を確認するか否か */
	private Button btnTimeoutCheckQuery;

	/** テキストの折り返しを行うか否か */
	private Button btnLineWrapping;

	/** 外観色選択リストビューアー */
	private ListViewer appearanceColors;

	/** Workingコピー */
	private IPreferenceStore workingCopy = new PreferenceStore();

	/** 構文色選択リストビューアー */
	private ListViewer syntaxColors;

	/** 構文プレビュー表示用プレビュービューアー */
	private SourceViewer syntaxPreview;

	/** ワーキングコピー */
	private TextTools textTools = new TextTools(workingCopy);

	/** テンプレートリスト */
	private Table templatesTable;

	/** イメージ */
	private Image templateImage;

	/** [追加]ボタン */
	private Button btnAdd;

	/** [削除]ボタン */
	private Button btnRemove;

	/** [編集]ボタン */
	private Button btnEdit;

	/** 構文ハイライト表示用プレビュービューアー */
	private SourceViewer templatePreview;

	/** テンプレートツール */
	private TextTools templateTools;

	/**
	 * 色を表示するボタン
	 */
	private class ColorButton extends SelectionAdapter implements DisposeListener {

		/** 表示ボタン */
		private Button button;

		/** カラーダイアログ */
		private ColorDialog dialog;

		/** カラー */
		private RGB rgb;

		/** カラーイメージ */
		private Image image;

		/** 幅 */
		private int width = 32;

		/** 高さ */
		private int height = 10;

		/** カレントキー */
		private String key;

		/** デフォルト色 */
		private RGB defaultRGB = new RGB(0, 0, 0);

		/**
		 * コンストラクタ
		 */
		public ColorButton() {
		}

		/**
		 * コントロールの生成
		 * 
		 * @param parent 親コンポジット
		 * @param key メッセージキー
		 */
		public void createControl(Composite parent, String key) {
			// The swatch image is created once at the fixed 32x10 size and repainted in place by
			// setColor. Both callers pass a null key, so setCurrentKey returns at once and the
			// swatch stays unpainted until a list selection supplies a key.
			button = new Button(parent, SWT.PUSH);
			image = new Image(getShell().getDisplay(), width, height);
			setCurrentKey(key);
			button.setImage(image);
			// The same object handles clicks and disposal, so the swatch image is freed when the
			// button goes away.
			button.addSelectionListener(this);
			button.addDisposeListener(this);
		}

		/**
		 * カレントキーの設定
		 * 設定されたキーに対してカラーの設定を行う.
		 * 
		 * @param k メッセージキー
		 */
		public void setCurrentKey(String k) {
			// A null key is ignored, leaving the previous key and color in place.
			if (k == null) {
				return;
			}
			key = k;
			// The color is read from workingCopy, not the real store, so unsaved edits made under
			// an earlier selection show again. An empty string falls back to black.
			// StringConverter parses the comma-separated form, for example "255,0,0" gives
			// RGB(255,0,0). Because setColor writes back, a key that was empty becomes "0,0,0" in
			// workingCopy.
			String rgbKey = workingCopy.getString(key);
			setColor(rgbKey.length() > 0 ? StringConverter.asRGB(rgbKey) : defaultRGB);
		}

		/**
		 * デフォルトイベント
		 * カラーダイアログを開き、設定を行う
		 * 
		 * @param e イベントコンテキスト
		 */
		public void widgetSelected(SelectionEvent e) {
			// A new dialog is opened on each click and seeded with the current color.
			dialog = new ColorDialog(getShell());
			dialog.setRGB(rgb);
			// ColorDialog.open returns null on cancel, and setColor ignores null, so the previous
			// color and the workingCopy value stay.
			setColor(dialog.open());
		}

		/**
		 * 表示色の設定を行う
		 * ボタンを再描画後、ワーキングコピーの再設定を行う. {@link #workingCopy}
		 * 
		 * @param r カラー
		 */
		private void setColor(RGB r) {
			// Null is the cancelled-dialog case.
			if (r == null) return;
			rgb = r;

			Display display = button.getDisplay();

			// The Color is needed only while painting and is disposed right after the GC, as SWT
			// colors hold native resources.
			Color color = new Color(display, r);

			// Paints a black outline and then the chosen fill over the whole swatch image.
			GC gc = new GC(image);
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			gc.drawRectangle(0, 0, width, height);
			gc.setBackground(color);
			gc.fillRectangle(0, 0, width, height);
			gc.dispose();

			color.dispose();
			// Reassigning the image and redrawing makes the button show the repainted pixels.
			button.setImage(image);
			button.redraw();

			// Every color change, including the initial load through setCurrentKey, is stored
			// under the current key in workingCopy, and nothing reaches the real store until
			// performOk. Example: RGB(0,128,0) is stored as "0,128,0".
			workingCopy.setValue(key, StringConverter.asString(rgb));

			// syntaxPreview is still null while createSyntaxPage makes its first list selection,
			// because the preview viewer is built afterwards, and this check avoids a
			// NullPointerException then. Invalidating the presentation makes the preview redraw
			// with the new color.
			if (syntaxPreview != null) {
				syntaxPreview.invalidateTextPresentation();
			}
		}

		/**
		 * Dispose イベント
		 * イメージを解放する.
		 * 
		 * @param event イベントコンテキスト
		 */
		public void widgetDisposed(DisposeEvent event) {
			// Frees the native image made in createControl.
			if (image != null) {
				image.dispose();
			}
		}

	}

	/**
	 * ArrayLabelProvider
	 */
	private class ArrayLabelProvider extends LabelProvider {

		/** メッセージキーと値の2次元配列 */
		private Object[][] associations;

		/**
		 * コンストラクタ
		 * 
		 * @param associations メッセージキーと値の2次元配列
		 */
		private ArrayLabelProvider(Object[][] associations) {
			this.associations = associations;
		}

		/**
		 * テキストを取得する.
		 * 
		 * @param element 要素
		 */
		public String getText(Object element) {
			// Linear search of the first column using equals; the second column of the first
			// matching row becomes the label. Example: "color_string" returns the localized
			// string-values label.
			for (int i = 0; i < associations.length; i++) {
				if (associations[i][0].equals(element)) {
					return associations[i][1].toString();
				}
			}

			// An element with no row falls back to LabelProvider's default, the element's
			// toString.
			return super.getText(element);
		}
	}

	/**
	 * テンプレートエディタ
	 */
	private class TemplateEditor extends Dialog implements Listener {

		/** テンプレート名テキストボックス */
		private Text txtName;

		/** テンプレートタイプ */
		@SuppressWarnings("unused")
		private Text txtType;

		/** ビューア */
		private SourceViewer viewer;

		/** テンプレート */
		private Template template;

		/** テキストツール */
		private TextTools tools;

		/** タイプコンボボックス */
		private Combo cmbType;

		/** フラグ */
		private boolean add;

		/**
		 * コンストラクタ
		 * 
		 * @param parentShell 親Shell
		 * @param template テンプレート
		 * @param tools テキストツール
		 * @param a add
		 */
		public TemplateEditor(Shell parentShell, Template template, TextTools tools, boolean a) {
			super(parentShell);
			this.template = template;
			this.tools = tools;
			this.add = a;
			// Modal to the application and resizable, with maximize and close, so longer template
			// bodies can be edited in a larger window.
			setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.RESIZE);
		}

		/**
		 * シェルの設定を行う.
		 * タイトルの設定
		 * 
		 * @param newShell シェル
		 */
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			// The title joins an add or edit prefix, chosen by the add flag, with the common
			// template suffix.
			newShell.setText((add ? PreferenceMessages.getString("EditorPreferencePage.AddTitle") : PreferenceMessages.getString("EditorPreferencePage.EditTitle")) + PreferenceMessages.getString("EditorPreferencePage.TemplateTitle")); //$NON-NLS-1$
		}

		/**
		 * ダイアログエリア生成
		 */
		protected Control createDialogArea(Composite parent) {

			// Dialog units must be initialized before the convert...ToPixels calls below size the
			// area to 15 lines by 100 characters of the dialog font.
			initializeDialogUnits(parent);

			Composite composite = (Composite) super.createDialogArea(parent);
			composite.setLayout(new GridLayout(2, false));
			GridData data = new GridData(GridData.FILL_BOTH);
			data.heightHint = convertHeightInCharsToPixels(15);
			data.widthHint = convertWidthInCharsToPixels(100);
			composite.setLayoutData(data);

			createLabel(composite, PreferenceMessages.getString("EditorPreferencePage.NameLabel"), 1); //$NON-NLS-1$		
			txtName = new Text(composite, SWT.BORDER);
			// With no template, which is the add case, the name starts empty.
			txtName.setText(template != null ? template.getName() : ""); //$NON-NLS-1$
			txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			createLabel(composite, PreferenceMessages.getString("EditorPreferencePage.TypeLabel"), 1);
			cmbType = new Combo(composite, SWT.FLAT | SWT.READ_ONLY);
			cmbType.add("DML"); //$NON-NLS-1$
			cmbType.add("DDL"); //$NON-NLS-1$
			cmbType.add("PL/SQL"); //$NON-NLS-1$
			cmbType.add(SQLEditorMessages.getString("Template.PLSQLControlStructure")); //$NON-NLS-1$
			// DML is preselected and then replaced by the template's type label when editing. A
			// read-only Combo ignores text that matches none of its items, so DML stays in that
			// case.
			cmbType.setText("DML"); //$NON-NLS-1$
			if (template != null) {
				cmbType.setText(template.getTypeLabel());
			}
			cmbType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			viewer = new SourceViewer(composite, null, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			data = new GridData(GridData.FILL_BOTH);
			data.horizontalSpan = 2;
			viewer.getControl().setLayoutData(data);
			viewer.getControl().setFont(JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT));
			// Highlighting comes from a configuration built over the passed TextTools, and
			// handleKeyPressed runs its operations on this viewer.
			viewer.configure(new SQLSourceViewerConfiguration(tools));

			// The body starts from the template's stored text when editing, and is empty
			// otherwise.
			Document document = new Document(template != null ? template.getStore() : ""); //$NON-NLS-1$
			viewer.setDocument(document);
			// Verify and KeyDown both go to handleEvent. Verify keeps the Ctrl characters out of
			// the text, and KeyDown runs the matching viewer operation.
			viewer.getTextWidget().addListener(SWT.Verify, this);
			viewer.getTextWidget().addListener(SWT.KeyDown, this);
			// Clearing the field after its values have been copied into the widgets means
			// getTemplate returns null unless okPressed builds a new Template. Cancel therefore
			// yields null, and the caller ignores the result.
			template = null;

			applyDialogFont(composite);
			return composite;
		}

		/**
		 * イベント
		 * 
		 * @param event イベントコンテキスト
		 */
		protected void handleVerifyKey(Event event) {
			// An event that another listener has already vetoed is left alone.
			if (!event.doit) {
				return;
			}
			// Only Ctrl combinations are filtered; plain characters, including a space, are typed
			// normally.
			if ((event.stateMask & SWT.CTRL) == 0) {
				return;
			}
			// These four characters are the same Ctrl keys that handleKeyPressed turns into viewer
			// operations. Setting doit to false keeps them out of the document, so a shortcut
			// inserts no text.
			switch (event.character) {
			case 6:
			case 25:
			case 26:
			case ' ':
				event.doit = false;
				break;
			}
		}

		/**
		 * イベント
		 * 
		 * @param event イベントコンテキスト
		 */
		public void handleEvent(Event event) {
			// Routes the two event types registered on the text widget in createDialogArea; other
			// types are ignored.
			switch (event.type) {
			case SWT.Verify:
				handleVerifyKey(event);
				break;

			case SWT.KeyDown:
				handleKeyPressed(event);
				break;
			}
		}

		/**
		 * キー押下イベント
		 * 選択されたキーに対しての処理を行う.
		 * <UL>
		 * <LI> 0x06 = [Format]</LI>
		 * <LI> 0x19 = [Redo]</LI>
		 * <LI> 0x1A = [Undo]</LI>
		 * <LI> 0x20 = [Content Assist]</LI>
		 * </UL>
		 * 
		 * @param evt イベントコンテキスト
		 */
		protected void handleKeyPressed(Event evt) {
			// Without Ctrl nothing happens, so ordinary typing is never intercepted.
			if ((evt.stateMask & SWT.CTRL) == 0) {
				return;
			}
			switch (evt.character) {
			case 6:
				viewer.doOperation(SourceViewer.FORMAT);
				break;
			case 25:
				viewer.doOperation(ITextOperationTarget.REDO);
				break;
			case 26:
				viewer.doOperation(ITextOperationTarget.UNDO);
				break;
			case ' ':
				viewer.doOperation(SourceViewer.CONTENTASSIST_PROPOSALS);
				break;
			}
		}

		/**
		 * [OK]ボタンイベント
		 */
		protected void okPressed() {
			try {
				// Builds the result from the current name, type label and body. If createTemplate
				// throws, the error is shown with Util.handleError and the early return keeps the
				// dialog open so the input can be corrected.
				template = Template.createTemplate(txtName.getText(), cmbType.getText(), viewer.getDocument().get());
			} catch (Exception e) {
				Util.handleError(getShell(), PreferenceMessages.getString("EditorPreferencePage.InvalidTemplateTitle"), e);
				return;
			}
			// Only a successful build closes the dialog with OK, leaving the new template for
			// getTemplate.
			super.okPressed();
		}

		/**
		 * テンプレートの取得
		 * 
		 * @return テンプレート
		 */
		public Template getTemplate() {
			return template;
		}
	}

	/**
	 * コントロールの生成
	 * 初期値を読み込み、画面を構築する.
	 * 
	 * @param parent 親コンポジット
	 * @return コントロール
	 */
	protected Control createContents(Composite parent) {

		// Suppresses the standard Restore Defaults and Apply buttons; contributeButtons adds the
		// page's own pair instead.
		noDefaultAndApplyButton();

		// Needed before the create...Page methods convert character counts to pixels.
		initializeDialogUnits(parent);

		// workingCopy must hold the stored colors before the tabs are built, because each tab's
		// initial list selection makes its ColorButton read from workingCopy.
		resetWorkingCopy(false);

		createLabel(parent, PreferenceMessages.getString("EditorPreferencePage.EditorSettingLabel"), 1); //$NON-NLS-1$

		TabFolder folder = new TabFolder(parent, SWT.NONE);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(PreferenceMessages.getString("EditorPreferencePage.AppearanceLabel"));
		// The appearance tab is built first because it assigns the composite field that
		// dataGridSetting, createEditorSetting and performOk's error dialogs rely on.
		item.setControl(createAppearancePage(folder));

		item = new TabItem(folder, SWT.NONE);
		item.setText(PreferenceMessages.getString("EditorPreferencePage.SyntaxHighlightingLabel"));
		item.setControl(createSyntaxPage(folder));

		item = new TabItem(folder, SWT.NONE);
		item.setText(PreferenceMessages.getString("EditorPreferencePage.TemplatesLabel"));
		item.setControl(createTemplatePage(folder));

		Dialog.applyDialogFont(folder);

		// Runs last because it writes stored values into widgets that exist only once all tabs are
		// built.
		loadValue();

		return folder;
	}

	/**
	 * ボタンの生成
	 * 
	 * @param parent 親コンポジット
	 */
	@Override
	protected void contributeButtons(Composite parent) {
		// PreferencePage expects the button bar's numColumns to grow by one for each button added
		// here, and two buttons make it 2.
		GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns = 2;
		Button buttonLoad = new Button(parent, SWT.PUSH);
		buttonLoad.setText(PreferenceMessages.getString("PreferencePage.RestoreDefaults"));
		Button buttonSave = new Button(parent, SWT.PUSH);
		buttonSave.setText(PreferenceMessages.getString("PreferencePage.Apply"));
		// Both buttons get a width hint of at least the standard dialog button width, widened to
		// the Restore Defaults button's preferred width when its text is longer.
		int defaultMinimumWith = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		Point defaultSizeLoad = buttonLoad.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		gridData.widthHint = Math.max(defaultMinimumWith, defaultSizeLoad.x);
		buttonLoad.setLayoutData(gridData);
		gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gridData.widthHint = Math.max(defaultMinimumWith, defaultSizeLoad.x);
		buttonSave.setLayoutData(gridData);
		buttonLoad.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Routed to the page's own defaults and apply handlers, because the standard
				// buttons are suppressed; PreferencePage.performApply calls performOk.
				performDefaults();
			}
		});
		buttonSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performApply();
			}
		});

	}

	/**
	 * データのグリッド設定
	 * 列名のコピー、段階的行取得の設定を行う.
	 */
	private void dataGridSetting() {
		// ■■■アウトプット設定■■■
		// 各設定項目をグループ化
		Group dataGridSettingGroup = new Group(composite, SWT.NONE);
		// Three columns: a label, the input field, and a note that the value takes effect after
		// reopening. The copy-headers checkbox spans a whole row.
		dataGridSettingGroup.setText(PreferenceMessages.getString("EditorPreferencePage.Appearance.DataGridSetting"));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		dataGridSettingGroup.setLayoutData(gridData);

		GridLayout infoGroupLayout = new GridLayout();
		infoGroupLayout.numColumns = 3;
		infoGroupLayout.horizontalSpacing = 5;
		infoGroupLayout.verticalSpacing = 5;
		infoGroupLayout.marginWidth = 5;
		infoGroupLayout.marginHeight = 5;
		dataGridSettingGroup.setLayout(infoGroupLayout);
		
		// 増分値による行取得　設定 Label
		Label rowFetchLabel = new Label(dataGridSettingGroup, SWT.NULL);
		rowFetchLabel.setText(PreferenceMessages.getString("EditorPreferencePage.Appearance.RowFetch.Label") + " :");
		gridData = new GridData();
		rowFetchLabel.setLayoutData(gridData);
		// 増分値による行取得　設定 Text
		rowFetchCount = new Text(dataGridSettingGroup, SWT.BORDER);
		// The row fetch count is entered as free text, and performOk checks that it is a non-empty
		// integer before saving.
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		rowFetchCount.setLayoutData(gridData);
		// Warnning Label
		Label noteLabel = new Label(dataGridSettingGroup, SWT.NULL);
		noteLabel.setText('(' + PreferenceMessages.getString("EditorPreferencePage.Appearance.Notice.MustBeReopened") + ')');
		// 列名のコピー設定
		btnCopyHeader = createCheckbox(dataGridSettingGroup, PreferenceMessages.getString("EditorPreferencePage.CopyHeadersLabel"), 3); //$NON-NLS-1$
	}

	/**
	 * エディタの設定
	 */
	private void createEditorSetting(){
		// ■■■エディター設定■■■
		// 各設定項目をグループ化
		Group editorSettingGroup = new Group(composite, SWT.NONE);
		editorSettingGroup.setText(PreferenceMessages.getString("EditorPreferencePage.Appearance.EditorSetting"));
		editorSettingGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridLayout editorSettingGroupLayout = new GridLayout(2, false);
		editorSettingGroupLayout.numColumns = 2;
		editorSettingGroupLayout.horizontalSpacing = 5;
		editorSettingGroupLayout.verticalSpacing = 5;
		editorSettingGroupLayout.marginWidth = 5;
		editorSettingGroupLayout.marginHeight = 5;
		editorSettingGroup.setLayout(editorSettingGroupLayout);

		createLabel(editorSettingGroup, PreferenceMessages.getString("EditorPreferencePage.Appearance.TabPolicy") + " : ", 1);
		// A read-only combo whose selected index is what performOk stores as tabPolicy: 0 for tabs
		// only, 1 for spaces only. select(0) is only the initial state, and loadValue overrides
		// it.
		tabPolicy = new Combo(editorSettingGroup, SWT.READ_ONLY);
		tabPolicy.setBounds(0, 0, 200, 65);
		String items[] = new String[] {
				PreferenceMessages.getString("EditorPreferencePage.Appearance.TabPolicy.TabsOnly"),
				PreferenceMessages.getString("EditorPreferencePage.Appearance.TabPolicy.SpacesOnly") };
		tabPolicy.setItems(items);
		tabPolicy.select(0);
		

		createLabel(editorSettingGroup, PreferenceMessages.getString("EditorPreferencePage.Appearance.TabSize") + " : ", 1);
		// Tab size is free text; performOk keeps the old stored size if the text is not an
		// integer.
		tabSize = new Text(editorSettingGroup, SWT.BORDER);
		GridData gd = new GridData();
		gd.widthHint = 95;
		tabSize.setLayoutData(gd);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		editorSettingGroup.setLayout(layout);

		btnLineNumbers = createCheckbox(editorSettingGroup, PreferenceMessages.getString("EditorPreferencePage.ShowLineNumbersLabel"), 2); //$NON-NLS-1$
		btnCurrentLine = createCheckbox(editorSettingGroup, PreferenceMessages.getString("EditorPreferencePage.HighlightCurrentLineLabel"), 2); //$NON-NLS-1$

		Composite colorOptionsClient = new Composite(editorSettingGroup, SWT.NONE);
		layout = new GridLayout(3, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 5;
		layout.marginHeight = 5;
		layout.marginWidth = 0;
		colorOptionsClient.setLayout(layout);

		createLabel(colorOptionsClient, PreferenceMessages.getString("EditorPreferencePage.AppearanceColorOptionsLabel"), 3); //$NON-NLS-1$
		// Lists the two appearance color keys. The label provider maps each key to its localized
		// name, and the keys themselves are the workingCopy keys that the ColorButton edits.
		appearanceColors = new ListViewer(colorOptionsClient, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		data.heightHint = convertHeightInCharsToPixels(3);
		appearanceColors.getControl().setLayoutData(data);
		appearanceColors.setContentProvider(new ArrayContentProvider());
		appearanceColors.setLabelProvider(new ArrayLabelProvider(new Object[][] { 
				{ "lineNumberColor", PreferenceMessages.getString("EditorPreferencePage.LineNumberBackgroundLabel") }, //$NON-NLS-1$ $NON-NLS-2$
				{ "currentLineColor", PreferenceMessages.getString("EditorPreferencePage.CurrentLineHighlightLabel") }, //$NON-NLS-1$ //$NON-NLS-2$
		}));
		appearanceColors.setInput(new Object[] { "lineNumberColor", "currentLineColor" }); //$NON-NLS-1$ //$NON-NLS-2$

		Composite colorClient = new Composite(editorSettingGroup, SWT.NONE);
		colorClient.setLayout(new GridLayout(2, false));

		createLabel(colorClient, "", 2); //$NON-NLS-1$
		createLabel(colorClient, PreferenceMessages.getString("EditorPreferencePage.ColorLabel"), 1); //$NON-NLS-1$

		final ColorButton colorButton = new ColorButton();
		// One button serves both keys; the selection listener below retargets it.
		colorButton.createControl(colorClient, null);

		appearanceColors.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// A cleared selection gives null and is ignored, so the button keeps its last key.
				String key = (String) ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (key == null) {
					return;
				}
				colorButton.setCurrentKey(key);
			}
		});
		// Selecting the first key after the listener is registered fires it, which loads the
		// line-number color into the button. Doing this before adding the listener would leave the
		// swatch blank.
		appearanceColors.setSelection(new StructuredSelection("lineNumberColor")); //$NON-NLS-1$

		// performOk saves the remaining three checkboxes under continueRunSQL, timeout_check_query
		// and line_wrapping.
		btnAskContinueExec = createCheckbox(editorSettingGroup, PreferenceMessages.getString("EditorPreferencePage.AskContinueExecLabel"), 3);

		btnTimeoutCheckQuery = createCheckbox(editorSettingGroup, PreferenceMessages.getString("EditorPreferencePage.UseCheckQuery"), 3);

		btnLineWrapping = createCheckbox(editorSettingGroup, PreferenceMessages.getString("EditorPreferencePage.WrapLineText"), 3);
		// Added to the outer composite, so it appears below the group rather than inside it.
		createLabel(composite, PreferenceMessages.getString("EditorPreferencePage.FontsConfigurationLabel"), 1); //$NON-NLS-1$
	}
	
	/**
	 * 外観ページの生成
	 * 
	 * @param parent 親コンポジット
	 * @return コントロール
	 */
	protected Control createAppearancePage(Composite parent) {
		// Kept in the field, not a local, because dataGridSetting and createEditorSetting add
		// their groups to it and performOk uses its shell.
		composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		composite.setLayoutData(gridData);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 10;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);
		
		// The data-grid group comes first and the editor group second, stacked in a single-column
		// layout.
		this.dataGridSetting();
		
		this.createEditorSetting();
	
		return composite;
	}

	/**
	 * 構文ページの生成
	 * 
	 * @param parent 親コンポジット
	 * @return コントロール
	 */
	protected Control createSyntaxPage(Composite parent) {
		// Two columns: the key list with its label on the left, the color and bold controls on the
		// right, and the preview spanning both below.
		Composite composite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 10;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		Composite foregroundClient = new Composite(composite, SWT.NONE);
		data = new GridData();
		data.widthHint = 200;
		foregroundClient.setLayoutData(data);
		layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 5;
		foregroundClient.setLayout(layout);

		createLabel(foregroundClient, PreferenceMessages.getString("EditorPreferencePage.ForegroundLabel"), 1); //$NON-NLS-1$
		// Lists the eight color keys. Each key is both the list element and the workingCopy key,
		// and the label provider shows its localized name.
		syntaxColors = new ListViewer(foregroundClient, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		syntaxColors.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		syntaxColors.setContentProvider(new ArrayContentProvider());
		syntaxColors.setLabelProvider(new ArrayLabelProvider(new Object[][] { { "color_default", PreferenceMessages.getString("EditorPreferencePage.DefaultLabel") }, //$NON-NLS-1$ $NON-NLS-2$
				{ "color_sql_keyword", PreferenceMessages.getString("EditorPreferencePage.SQLKeywordsLabel") }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "color_plsql_keyword", PreferenceMessages.getString("EditorPreferencePage.PL/SQLKeywordsLabel") }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "color_datatype", PreferenceMessages.getString("EditorPreferencePage.DatataypesLabel") }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "color_function", PreferenceMessages.getString("EditorPreferencePage.FunctionsLabel") }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "color_string", PreferenceMessages.getString("EditorPreferencePage.StringValuesLabel") }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "color_single_comment", PreferenceMessages.getString("EditorPreferencePage.SingleLineCommentsLabel") }, //$NON-NLS-1$//$NON-NLS-2$
				{ "color_multi_comment", PreferenceMessages.getString("EditorPreferencePage.MultiLineCommentsLabel") }, //$NON-NLS-1$ //$NON-NLS-2$
		}));
		syntaxColors.setInput(new Object[] { "color_default", //$NON-NLS-1$
				"color_sql_keyword", //$NON-NLS-1$
				"color_plsql_keyword", //$NON-NLS-1$
				"color_datatype", //$NON-NLS-1$
				"color_function", //$NON-NLS-1$
				"color_string", //$NON-NLS-1$
				"color_single_comment", //$NON-NLS-1$
				"color_multi_comment", //$NON-NLS-1$
		});

		Composite colorClient = new Composite(composite, SWT.NONE);
		colorClient.setLayout(new GridLayout(2, false));

		createLabel(colorClient, "", 2); //$NON-NLS-1$
		createLabel(colorClient, PreferenceMessages.getString("EditorPreferencePage.ColorLabel"), 1); //$NON-NLS-1$

		final ColorButton colorButton = new ColorButton();
		// One color button is retargeted to whichever syntax key is selected.
		colorButton.createControl(colorClient, null);

		final Button btnBold = new Button(colorClient, SWT.CHECK);
		btnBold.setText(PreferenceMessages.getString("EditorPreferencePage.BoldLabel")); //$NON-NLS-1$

		data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		btnBold.setLayoutData(data);
		btnBold.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Derives the style key from the selected color key. substring(5) drops the first
				// five characters, so "color_sql_keyword" becomes "_sql_keyword", which is
				// appended to the StyleLabel message. The checkbox state is stored in workingCopy
				// as 1 or 0.
				String key = (String) ((IStructuredSelection) syntaxColors.getSelection()).getFirstElement();
				key = PreferenceMessages.getString("EditorPreferencePage.StyleLabel") + key.substring(5); //$NON-NLS-1$
				workingCopy.setValue(key, ((Button) evt.widget).getSelection() ? 1 : 0);
				// Redraws the preview so the new style shows.
				syntaxPreview.invalidateTextPresentation();
			}
		});

		syntaxColors.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Null when the selection is cleared, which leaves both controls unchanged.
				String key = (String) ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (key == null) {
					return;
				}

				// Moves the shared color button to the new key, then syncs the bold checkbox from
				// the matching style key. Any value other than 1, including a missing key that
				// reads as 0, shows as not bold.
				colorButton.setCurrentKey(key);

				key = PreferenceMessages.getString("EditorPreferencePage.StyleLabel") + key.substring(5); //$NON-NLS-1$
				btnBold.setSelection(workingCopy.getInt(key) == 1);
			}
		});
		// Fires the listener above, so the color button and bold box start on the SQL keyword
		// entry. This runs before syntaxPreview exists, which is why setColor checks it for null.
		syntaxColors.setSelection(new StructuredSelection("color_sql_keyword")); //$NON-NLS-1$

		Composite previewClient = new Composite(composite, SWT.NONE);
		data = new GridData();
		data.horizontalSpan = 2;
		data.widthHint = 400;
		previewClient.setLayoutData(data);
		layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 5;
		previewClient.setLayout(layout);
		final Label syntaxLabel = createLabel(previewClient, PreferenceMessages.getString("EditorPreferencePage.PreviewLabel"), 1); //$NON-NLS-1$
		syntaxPreview = new SourceViewer(previewClient, null, SWT.BORDER);
		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = convertHeightInCharsToPixels(10);
		data.widthHint = convertWidthInCharsToPixels(15);
		syntaxPreview.getControl().setLayoutData(data);
		syntaxPreview.getControl().setFont(JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT));
		// The preview uses textTools over workingCopy, so color and style edits show in it before
		// anything is saved.
		syntaxPreview.configure(new SQLSourceViewerConfiguration(textTools));
		syntaxPreview.setEditable(false);

		// The sample text comes from a resource beside this class; if the resource is missing, the
		// preview is empty.
		Document document = new Document(loadFile("syntaxpreview.txt")); //$NON-NLS-1$
		syntaxPreview.setDocument(document);

		// The preview and its label are created and configured, then hidden; the invalidate calls
		// in setColor and the bold listener still run on the viewer.
		syntaxPreview.getControl().setVisible(false);
		syntaxLabel.setVisible(false);

		return composite;
	}

	/**
	 * テンプレートページの生成
	 * 
	 * @param parent 親コンポジット
	 * @return コントロール
	 */
	protected Control createTemplatePage(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Multi-select lets several templates be removed at once, while Edit requires exactly one.
		templatesTable = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = convertWidthInCharsToPixels(50);
		data.heightHint = convertHeightInCharsToPixels(8);
		templatesTable.setLayoutData(data);

		// Name and type columns share the width 40:60.
		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(40));
		tableLayout.addColumnData(new ColumnWeightData(60));
		templatesTable.setLayout(tableLayout);
		templatesTable.setLinesVisible(true);
		templatesTable.setHeaderVisible(true);
		// Double-click and selection events both go to this page's handleEvent.
		templatesTable.addListener(SWT.MouseDoubleClick, this);

		TableColumn nameColumn = new TableColumn(templatesTable, SWT.LEFT);
		TableColumn typeColumn = new TableColumn(templatesTable, SWT.LEFT);
		nameColumn.setText(PreferenceMessages.getString("EditorPreferencePage.NameColumnLabel")); //$NON-NLS-1$
		typeColumn.setText(PreferenceMessages.getString("EditorPreferencePage.TypeColumnLabel")); //$NON-NLS-1$
		templatesTable.addListener(SWT.Selection, this);
		// Rows are filled from the Template singleton before packing, so the columns fit their
		// content.
		initializeTemplatesTable(Template.getInstance().getAllTemplates());
		nameColumn.pack();
		typeColumn.pack();

		Composite compButtons = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		compButtons.setLayout(gridLayout);

		data = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_END);
		compButtons.setLayoutData(data);

		btnAdd = new Button(compButtons, SWT.PUSH);
		btnAdd.setText(PreferenceMessages.getString("EditorPreferencePage.AddLabel")); //$NON-NLS-1$

		btnEdit = new Button(compButtons, SWT.PUSH);
		btnEdit.setText(PreferenceMessages.getString("EditorPreferencePage.EditLabel")); //$NON-NLS-1$

		btnRemove = new Button(compButtons, SWT.PUSH);
		btnRemove.setText(PreferenceMessages.getString("EditorPreferencePage.RemoveLabel")); //$NON-NLS-1$

		setButtonLayoutData(btnAdd);
		setButtonLayoutData(btnEdit);
		setButtonLayoutData(btnRemove);

		btnAdd.addListener(SWT.Selection, this);
		btnEdit.addListener(SWT.Selection, this);
		btnRemove.addListener(SWT.Selection, this);

		createLabel(composite, PreferenceMessages.getString("EditorPreferencePage.PreviewLabel"), 2);
		templatePreview = new SourceViewer(composite, null, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		data.heightHint = convertHeightInCharsToPixels(8);
		templatePreview.getControl().setLayoutData(data);
		templatePreview.getControl().setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		templatePreview.getControl().setFont(JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT));
		// Template previews use templateTools, which init builds from default colors, not the
		// edited workingCopy. The workbench calls init before createContents.
		templatePreview.configure(new SQLSourceViewerConfiguration(templateTools));
		templatePreview.setEditable(false);

		// Called once with no selection, to disable Edit and Remove and clear the preview.
		handleTemplateListSelectionChanged();
		return composite;
	}

	/**
	 * ラベル生成
	 * 
	 * @param parent 親コンポジット
	 * @param text テキスト
	 * @param span hspan
	 * @return Label
	 */
	private Label createLabel(Composite parent, String text, int span) {
		// The label fills its cell horizontally and spans the given number of columns of a
		// GridLayout parent.
		Label label = new Label(parent, SWT.NULL);
		label.setText(text);
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = span;
		label.setLayoutData(grid);
		return label;
	}

	/**
	 * チェックボタン生成
	 * 
	 * @param parent 親コンポジット
	 * @param text テキスト
	 * @param hSpan hspan
	 * @return Button
	 */
	private Button createCheckbox(Composite parent, String text, int hSpan) {
		// Checkbox shortcut for createButton.
		return this.createButton(parent, SWT.CHECK, text, hSpan);
	}
	
	/**
	 * ボタン生成
	 * 
	 * @param parent 親コンポジット
	 * @param style スタイル
	 * @param text テキスト
	 * @param hSpan hspan
	 * @return Button
	 */
	private Button createButton(Composite parent, int style, String text, int hSpan) {
		// Only the span is set in GridData, so the button keeps its preferred size.
		Button button = new Button(parent, style);
		button.setText(text);
		GridData gridData = new GridData();
		gridData.horizontalSpan = hSpan;
		button.setLayoutData(gridData);
		return button;
	}
	
	
	/**
	 * テンプレートテーブルの初期化
	 * 
	 * @param templates テンプレート
	 */
	private void initializeTemplatesTable(Template[] templates) {

		// The same image is reused for rows added later in handleAddOrEditTemplate.
		templateImage = TbImageHandler.getImage("SQL_TEMPLATE");

		// Existing rows are disposed first, so a repeated call rebuilds the table instead of
		// appending.
		TableItem[] items = templatesTable.getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].dispose();
		}
		for (int i = 0; i < templates.length; i++) {
			TableItem item = new TableItem(templatesTable, SWT.NONE);
			Template template = templates[i];
			item.setText(0, template.getName());
			item.setText(1, template.getTypeLabel());
			// Row data is template.clone(), not the singleton's own object. Edits in the table act
			// on this data, and performOk writes it back.
			item.setData(template.clone());
			item.setImage(templateImage);
		}
	}

	/**
	 * ワーキングコピーのリセット
	 * 
	 * @param useDefault デフォルト値
	 */
	private void resetWorkingCopy(boolean useDefault) {
		// With useDefault false, the stored colors and styles are copied into workingCopy; with
		// true, the store's defaults are copied, which performDefaults uses.
		copyColorAndStyleSettings(
				EditorPreference.getPreferenceStore(),
				workingCopy, useDefault);
	}

	/**
	 * 環境設定の読み込み
	 * 環境設定を読み込み、コントロールに設定する.
	 */
	private void loadValue() {

		// The plain options are read from the real store, not from workingCopy.
		IPreferenceStore store = EditorPreference.getPreferenceStore();

		// row fetch count
		int intPreferenceValue=0;
		String strPreferenceValue = null;
		// getInt yields 0 when the key has neither a value nor a default, so an unset count shows
		// as "0".
		intPreferenceValue = store.getInt("dataScrollCount");
		strPreferenceValue = Integer.toString(intPreferenceValue);
		rowFetchCount.setText(strPreferenceValue);

		// copy header
		btnCopyHeader.setSelection(store.getBoolean("copyColumnHeader"));

		// タブポリシー
		int policy = store.getInt("tabPolicy");
		// The stored index picks tabs only (0) or spaces only (1). SWT ignores an out-of-range
		// index, leaving the previous selection.
		tabPolicy.select(policy);
		
		// タブサイズ
		int size = store.getInt("tabSize");
		tabSize.setText(Integer.toString(size));
		
		// 行番号表示設定
		btnLineNumbers.setSelection(store.getBoolean("lineNumberRuler"));
		
		// 現在行ハイライト表示設定
		btnCurrentLine.setSelection(store.getBoolean("currentLine"));
		
		// SQL複数本実行時のエラーハンドリング(確認画面出力)
		btnAskContinueExec.setSelection(store.getBoolean("continueRunSQL"));
		
		// 接続タイムアウト時の接続チェック関連　設定値
		btnTimeoutCheckQuery.setSelection(store.getBoolean("timeout_check_query"));
		
		// テキストの折り返し設定
		btnLineWrapping.setSelection(store.getBoolean("line_wrapping"));

		// copy settings
		copyColorAndStyleSettings(store, workingCopy, false);
	}

	/**
	 * 環境設定の書き込み
	 * 
	 * @param source 読み込み対象
	 * @param destination 書き込み先
	 * @param useDefault デフォルトor値
	 */
	static void copyColorAndStyleSettings(IPreferenceStore source, IPreferenceStore destination, boolean useDefault) {
		// Copies twelve keys as strings and seven style keys as ints. The strings are the two
		// appearance colors, tab policy, tab size and eight syntax colors. Each value is either
		// the source's current value or its default. The method runs in both directions: store to
		// workingCopy on load and reset, workingCopy to store in performOk, and store to a fresh
		// store in init.
		destination.setValue("lineNumberColor", useDefault ? source.getDefaultString("lineNumberColor") : source.getString("lineNumberColor"));
		// tabPolicy and tabSize travel with the colors here, which is why performOk refreshes them
		// in workingCopy before copying back.
		destination.setValue("tabPolicy", useDefault ? source.getDefaultString("tabPolicy") : source.getString("tabPolicy"));
		destination.setValue("tabSize", useDefault ? source.getDefaultString("tabSize") : source.getString("tabSize"));
		destination.setValue("currentLineColor", useDefault ? source.getDefaultString("currentLineColor") : source.getString("currentLineColor"));
		destination.setValue("color_sql_keyword", useDefault ? source.getDefaultString("color_sql_keyword") : source.getString("color_sql_keyword"));
		destination.setValue("color_plsql_keyword", useDefault ? source.getDefaultString("color_plsql_keyword") : source.getString("color_plsql_keyword"));
		destination.setValue("color_datatype", useDefault ? source.getDefaultString("color_datatype") : source.getString("color_datatype"));
		destination.setValue("color_function", useDefault ? source.getDefaultString("color_function") : source.getString("color_function"));
		destination.setValue("color_string", useDefault ? source.getDefaultString("color_string") : source.getString("color_string"));
		destination.setValue("color_default", useDefault ? source.getDefaultString("color_default") : source.getString("color_default"));
		destination.setValue("color_single_comment", useDefault ? source.getDefaultString("color_single_comment") : source.getString("color_single_comment"));
		destination.setValue("color_multi_comment", useDefault ? source.getDefaultString("color_multi_comment") : source.getString("color_multi_comment"));
		// Styles go through getInt, so a missing style reads as 0.
		destination.setValue("style_sql_keyword", useDefault ? source.getDefaultInt("style_sql_keyword") : source.getInt("style_sql_keyword"));
		destination.setValue("style_plsql_keyword", useDefault ? source.getDefaultInt("style_plsql_keyword") : source.getInt("style_plsql_keyword"));
		destination.setValue("style_datatype", useDefault ? source.getDefaultInt("style_datatype") : source.getInt("style_datatype"));
		destination.setValue("style_function", useDefault ? source.getDefaultInt("style_function") : source.getInt("style_function"));
		destination.setValue("style_string", useDefault ? source.getDefaultInt("style_string") : source.getInt("style_string"));
		destination.setValue("style_single_comment", useDefault ? source.getDefaultInt("style_single_comment") : source.getInt("style_single_comment"));
		destination.setValue("style_multi_comment", useDefault ? source.getDefaultInt("style_multi_comment") : source.getInt("style_multi_comment"));
	}

	/**
	 * ファイルを読み込む.
	 * 
	 * @param filename 対象ファイル名称
	 * @return String データ
	 */
	public String loadFile(String filename) {
		// Each line is followed by the platform separator, so a two-line resource "a","b" becomes
		// "a"+sep+"b"+sep, with a trailing separator.
		String delim = System.getProperty("line.separator"); //$NON-NLS-1$
		StringBuffer sb = new StringBuffer(512);
		// Resolved relative to this class's package on the classpath. A missing resource is logged
		// and the method returns an empty string.
		InputStream infile = getClass().getResourceAsStream(filename);
		if (infile == null) {
			Logger.error("Missing resource: " + filename, null); //$NON-NLS-1$
		} else {
			BufferedReader r = null;
			try {
				// The reader decodes with the platform default charset.
				r = new BufferedReader(new InputStreamReader(infile));
				String s;
				while ((s = r.readLine()) != null) {
					sb.append(s);
					sb.append(delim);
				}
			} catch (IOException ie) {
				// On a read error, the message is logged and the text read so far is returned.
				Logger.error("Couldn't load file: " + filename, ie); //$NON-NLS-1$
			} finally {
				try {
					// The underlying stream is closed in finally whether or not reading succeeded,
					// and a failure to close is ignored.
					infile.close();
				} catch (IOException e) {}
			}
		}
		return sb.toString();
	}

	/**
	 * 「OK」ボタンのイベント 
	 * 環境設定を保存する.
	 * 
	 * @return true:正常, false:異常
	 */
	public boolean performOk() {
		IPreferenceStore store = EditorPreference.getPreferenceStore();
		// A blank row fetch count shows an error and returns false before any value is written,
		// which keeps the preference dialog open.
		if (rowFetchCount.getText().trim().length() == 0) {
			Util.openUserError(composite.getShell(), PreferenceMessages.getString("EditorPreferencePage.DialogTitle"), 
					PreferenceMessages.getString("EditorPreferencePage.Error.InputImcrementalRowFetchCount"));
			return false;
		}

		try {
			// Surrounding spaces are trimmed, so " 200 " saves 200. Non-integer text such as "2x"
			// shows a different error and also returns before the other options are saved.
			int fetchCount = Integer.parseInt(rowFetchCount.getText().trim());
			store.setValue("dataScrollCount", fetchCount);
		} catch (NumberFormatException e) {
			Util.openUserError(composite.getShell(), PreferenceMessages.getString("EditorPreferencePage.DialogTitle"), 
					PreferenceMessages.getString("EditorPreferencePage.Error.OnlyIntegerForRowFetch"));
			return false;
		}

		store.setValue("dataScrollCount", Integer.parseInt(rowFetchCount.getText().trim()));
		store.setValue("copyColumnHeader", btnCopyHeader.getSelection());
		// 共通事項
		store.setValue("tabPolicy", tabPolicy.getSelectionIndex());
		try {
			// A non-numeric tab size leaves the stored value unchanged, while the other options
			// still save.
			store.setValue("tabSize", Integer.parseInt(tabSize.getText().trim()));
		} catch (NumberFormatException e) {
			// 数値でない場合は保存済みのタブサイズを維持する
		}
		store.setValue("currentLine", btnCurrentLine.getSelection());
		store.setValue("lineNumberRuler", btnLineNumbers.getSelection());
		store.setValue("continueRunSQL", btnAskContinueExec.getSelection());
		store.setValue("timeout_check_query", btnTimeoutCheckQuery.getSelection());
		store.setValue("line_wrapping", btnLineWrapping.getSelection());
		

		// 構文設定
		// copy settings
		workingCopy.setValue("tabPolicy", store.getInt("tabPolicy"));
		// Together with the line above, this refreshes workingCopy's tab settings from the values
		// just saved. The copy below writes workingCopy's tabPolicy and tabSize into the store,
		// and workingCopy still holds the values from load time. Example: changing the size from 4
		// to 8 saves 8, and without this refresh the copy would restore 4.
		workingCopy.setValue("tabSize", store.getInt("tabSize"));
		// Moves the edited colors and styles from workingCopy into the real store.
		copyColorAndStyleSettings(workingCopy, store, false);

		// テンプレートの保存
		Template[] templates = Template.getInstance().getAllTemplates();
		// Every template from getAllTemplates is removed, each table row's data is added in row
		// order, and save is then called.
		for (int i = 0; i < templates.length; i++) {
			Template.getInstance().removeTemplate(templates[i]);
		}

		TableItem[] items = templatesTable.getItems();
		for (int i = 0; i < items.length; i++) {
			Template template = (Template) items[i].getData();
			Template.getInstance().addTemplate(template);
		}
		Template.getInstance().save();
		// PreferencePage.performOk returns true, so the dialog accepts the changes.
		return super.performOk();
	}

	/**
	 * 「デフォルトに戻す」ボタンのイベント
	 * 環境設定を初期値に戻す.
	 */
	protected void performDefaults() {
		// Widgets are set from the store's defaults, but nothing is written to the store until
		// performOk.
		IPreferenceStore store = EditorPreference.getPreferenceStore();
		
		// タブポリシー
		tabPolicy.select(store.getDefaultInt("tabPolicy"));
		// タブサイズ
		tabSize.setText(store.getDefaultString("tabSize"));
		// 現在行
		btnCurrentLine.setSelection(store.getDefaultBoolean("currentLine"));
		// 行番号
		btnLineNumbers.setSelection(store.getDefaultBoolean("lineNumberRuler"));
		// 列名
		btnCopyHeader.setSelection(store.getDefaultBoolean("copyColumnHeader"));

		btnAskContinueExec.setSelection(store.getDefaultBoolean("continueRunSQL"));

		btnTimeoutCheckQuery.setSelection(store.getDefaultBoolean("timeout_check_query"));
		
		btnLineWrapping.setSelection(store.getDefaultBoolean("line_wrapping"));
		
		// workingCopy gets default colors and styles. Because setCurrentKey reads from
		// workingCopy, the color buttons and bold box show them on their next list selection.
		resetWorkingCopy(true);
		super.performDefaults();
	}

	/**
	 * 初期化
	 * 
	 * @param workbench ワークベンチ
	 */
	public void init(IWorkbench workbench) {

		// A separate store filled with default colors and styles backs templateTools, so template
		// previews and the template editor highlight with defaults, apart from the colors being
		// edited.
		IPreferenceStore store = new PreferenceStore();
		copyColorAndStyleSettings(EditorPreference.getPreferenceStore(), store, true);
		templateTools = new TextTools(store);
	}

	/**
	 * イベント
	 * 
	 * @param event イベントコンテキスト
	 */
	public void handleEvent(Event event) {
		switch (event.type) {
		// テンプレートのダブルクリックによる編集実行
		case SWT.MouseDoubleClick:
			// Double-click edits the selected template, and does nothing unless exactly one row is
			// selected.
			if (event.widget == templatesTable) {
				handleAddOrEditTemplate(false);
			}
			break;
		case SWT.Selection:
			// テンプレートリストの選択変更時イベント
			if (event.widget == templatesTable) {
				// Selection events come from the table and the three buttons, told apart by
				// event.widget.
				handleTemplateListSelectionChanged();
			} else if (event.widget == btnAdd) {
				// テンプレートの追加ボタン
				handleAddOrEditTemplate(true);
			} else if (event.widget == btnEdit) {
				// テンプレートの編集ボタン
				handleAddOrEditTemplate(false);
			} else if (event.widget == btnRemove) {
				// テンプレートの削除ボタン
				handleRemoveTemplates();
			}
			break;
		case SWT.Modify:
			// Modify clears any error message and marks the page valid.
			setErrorMessage(null);
			setValid(true);
			break;
		}
	}

	/**
	 * テンプレートテーブルから削除ボタン押下時
	 * 選択行の削除とボタンの更新化を行う.
	 */
	private void handleRemoveTemplates() {
		// Disposing the selected rows removes them from the table only; performOk later rebuilds
		// the singleton from the rows that remain. The refresh afterwards disables Edit and
		// Remove, since nothing is left selected.
		TableItem[] items = templatesTable.getSelection();
		for (int i = 0; i < items.length; i++) {
			items[i].dispose();
		}
		handleTemplateListSelectionChanged();
	}

	/**
	 * テンプレートテーブルから追加ボタン押下時
	 * テンプレートの編集、追加を行う.
	 * 
	 * @param add 追加フラグ
	 */
	private void handleAddOrEditTemplate(boolean add) {
		// Edit needs exactly one selected row, while Add proceeds with any selection.
		if (templatesTable.getSelectionCount() != 1 && !add) {
			return;
		}
		// Edit passes the selected row's Template to prefill the dialog, and Add passes null.
		// templateTools gives the dialog default-color highlighting.
		TemplateEditor dlg = new TemplateEditor(getShell(), !add && templatesTable.getSelection().length == 1 ? (Template) templatesTable.getSelection()[0].getData() : null, templateTools, add);
		// Cancel or close returns without changes.
		if (dlg.open() != Window.OK) {
			return;
		}
		Template template = dlg.getTemplate();
		// Null covers a dialog that closed with OK but built no template.
		if (template == null) {
			return;
		}
		// Add appends a new row at the end; Edit overwrites the selected row in place, replacing
		// its data with the new Template.
		TableItem item = add ? new TableItem(templatesTable, SWT.NONE) : templatesTable.getSelection()[0];
		item.setText(new String[] { template.getName(), template.getTypeLabel(), });
		item.setData(template);
		item.setImage(templateImage);

		// Reselects by name, picking the first row with that name if names repeat, then refreshes
		// the buttons and the preview.
		selectItem(templatesTable, template.getName());
		handleTemplateListSelectionChanged();
	}

	/**
	 * テンプレートリスト選択変更イベント
	 * 選択の有無に応じて、ボタンの活性制御を行う.
	 */
	private void handleTemplateListSelectionChanged() {
		String newPreview = null;
		int count = templatesTable.getSelectionCount();
		// A preview is shown only when exactly one row with Template data is selected; otherwise
		// newPreview stays null.
		if (count == 1) {
			Object data = templatesTable.getSelection()[0].getData();
			if (data instanceof Template) {
				newPreview = ((Template) data).getPreview();
			}
		}
		// Edit needs exactly one selected row, and Remove at least one.
		btnEdit.setEnabled(count == 1);
		btnRemove.setEnabled(count > 0);
		Document document = new Document(newPreview);
		// A new Document replaces the preview text on each selection change.
		templatePreview.setInput(document);
	}

	/**
	 * テーブルを昇順にソートする.
	 * 
	 * @param items テーブルアイテム
	 */
	@SuppressWarnings("unused")
	private void sort(TableItem[] items) {
		for (int i = 0; i < items.length; i++) {
			for (int j = i; j > 0 && items[j - 1].getText(0).compareToIgnoreCase(items[j].getText(0)) > 0; j--) {
				swap(items[j], items[j - 1]);
			}
		}
	}

	/**
	 * 配列の入れ替え
	 * 
	 * @param item1 
	 * @param item2
	 */
	private void swap(TableItem item1, TableItem item2) {
		String name = item1.getText(0);
		String value = item1.getText(1);
		Object data = item1.getData();
		boolean checked = item1.getChecked();
		item1.setText(0, item2.getText(0));
		item1.setText(1, item2.getText(1));
		item1.setData(item2.getData());
		item1.setChecked(item2.getChecked());
		item2.setText(0, name);
		item2.setText(1, value);
		item2.setData(data);
		item2.setChecked(checked);
	}

	/**
	 * アイテムの選択
	 * 
	 * @param table テーブル
	 * @param name テンプレート名
	 */
	private void selectItem(Table table, String name) {
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			// Exact, case-sensitive name match; with no match, the selection is left as it was.
			if (items[i].getText(0).equals(name)) {
				table.setSelection(i);
				break;
			}
		}
	}

	/**
	 * dispose
	 */
	public void dispose() {
		// Releases both TextTools instances; templateTools is null if init never ran.
		textTools.dispose();
		if (templateTools != null) {
			templateTools.dispose();
		}
	}
}
