/*
 * Configures an Eclipse SQL source viewer with content assist, double-click handling, syntax
 * colouring, formatting and document partitioning. The viewer calls the getters when it is set up.
 * Scanners are created on first request and cached per configuration instance, so repeated getter
 * calls reuse the same scanner. The code scanner comes from the shared TextTools, and the
 * multi-line comment scanner is built from that TextTools' SQL preference store. The partitioning
 * set in a constructor, if any, takes precedence over the superclass default, and the optional
 * database reaches only the completion processor for the default content type.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.UIPlugin;

import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.ContentFormatter;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.formatter.IFormattingStrategy;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class SQLSourceViewerConfiguration extends SourceViewerConfiguration {

    /**
     * Null means no explicit partitioning was given, so getConfiguredDocumentPartitioning falls
     * back to the superclass value.
     */
    private String fDocumentPartitioning = null;
    private TextTools fTextTools;
    private IDatabase database;
    private SQLPartitionScanner fPartitionScanner;
    private SQLCodeScanner fSQLCodeScanner;
    private SQLMultiCommentScanner fSQLMultiCommentScanner;
    private ParseContext fContext;
    private boolean fUseReconciling;

    /**
     * Every other constructor delegates here, passing the TextTools of the UIPlugin default
     * instance, so that plugin must already be running.
     */
    public SQLSourceViewerConfiguration(TextTools textTools) {
        fTextTools = textTools;
        fContext = new ParseContext(null);
    }

    public SQLSourceViewerConfiguration(String partitioning) {
        this(UIPlugin.getDefault().getTextTools());
        fDocumentPartitioning = partitioning;
    }

    /**
     * The database is stored only to build the database-aware completion processor, and it stays
     * null with the other constructors.
     */
    public SQLSourceViewerConfiguration(String partitioning, IDatabase database) {
        this(UIPlugin.getDefault().getTextTools());
        this.database = database;
        fDocumentPartitioning = partitioning;
    }

    public SQLSourceViewerConfiguration() {
        this(UIPlugin.getDefault().getTextTools());
    }

    @Override
    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
        ContentAssistant assistant = new ContentAssistant();
        // The assistant must use the same partitioning as the document, because processors are
        // looked up by the content type of the partition at the caret.
        assistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
        // Only default-content partitions get a processor that knows the database; code and
        // comment partitions get a processor without one.
        assistant.setContentAssistProcessor(new SQLCompletionProcessor(database), "__dftl_partition_content_type");
        assistant.setContentAssistProcessor(new SQLCompletionProcessor(), "__sql_code");
        assistant.setContentAssistProcessor(new SQLCompletionProcessor(), "__sql_singleline_comment");
        assistant.setContentAssistProcessor(new SQLCompletionProcessor(), "__sql_multiline_comment");

        // Proposals pop up on their own 500 ms after an auto-activation trigger, shown over the
        // text, with context information below it.
        assistant.enableAutoActivation(true);
        assistant.setAutoActivationDelay(500);
        assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
        assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_BELOW);

        return assistant;
    }

    @Override
    public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
        return new SQLDoubleClickStrategy();
    }

    /*
     * @see SourceViewerConfiguration#getPresentationReconciler(ISourceViewer)
     */
    @Override
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {

        PresentationReconciler reconciler = new PresentationReconciler();
        // Damage and repair are looked up by partition type, so this partitioning has to match the
        // one the document was partitioned with.
        reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

        // getSQLCodeScanner caches its scanner, so this repairer and the single-line comment
        // repairer below share one scanner instance.
        DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getSQLCodeScanner());
        reconciler.setDamager(dr, "__dftl_partition_content_type");
        reconciler.setRepairer(dr, "__dftl_partition_content_type");

        dr = new DefaultDamagerRepairer(getSQLCodeScanner());
        reconciler.setDamager(dr, "__sql_singleline_comment");
        reconciler.setRepairer(dr, "__sql_singleline_comment");

        dr = new DefaultDamagerRepairer(getSQLMultiCommentScanner());
        reconciler.setDamager(dr, "__sql_multiline_comment");
        reconciler.setRepairer(dr, "__sql_multiline_comment");

        return reconciler;
    }

    /**
     * Takes the colour from the editors plugin's shared colour cache instead of allocating a new
     * one for each RGB.
     */
    protected Color getColor(RGB rgb) {
        return EditorsPlugin.getDefault().getSharedTextColors().getColor(rgb);
    }

    /*
     * @see SourceViewerConfiguration#getConfiguredContentTypes(ISourceViewer)
     */
    @Override
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {

        // These are the same four partition type strings used for content assist, colouring and
        // formatting in this class.
        return new String[] { "__dftl_partition_content_type", "__sql_code", "__sql_singleline_comment",
                "__sql_multiline_comment" };
    }

    /**
     * Creates the partition scanner on first call, and later calls return that same instance.
     */
    public SQLPartitionScanner getSQLPartitionScanner() {
        if (fPartitionScanner == null)
            fPartitionScanner = new SQLPartitionScanner();
        return fPartitionScanner;
    }

    /**
     * Fetched once from TextTools and then cached, so changes to the scanner inside TextTools show
     * in every viewer using it.
     */
    protected RuleBasedScanner getSQLCodeScanner() {
        if (fSQLCodeScanner == null) {
            fSQLCodeScanner = fTextTools.getSQLCodeScanner();
        }
        return fSQLCodeScanner;
    }

    /**
     * Built once per configuration from the SQL preference store of TextTools.
     */
    protected RuleBasedScanner getSQLMultiCommentScanner() {
        if (fSQLMultiCommentScanner == null) {
            fSQLMultiCommentScanner = new SQLMultiCommentScanner(fTextTools.getSQLPreferenceStore());
        }
        return fSQLMultiCommentScanner;
    }

    @Override
    public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
        ContentFormatter formatter = new ContentFormatter();
        IFormattingStrategy strategy = new SQLFormattingStrategy(sourceViewer);
        formatter.setFormattingStrategy(strategy, "__dftl_partition_content_type");
        // With partition-aware formatting turned off, the formatter applies the
        // default-content-type strategy to the whole region regardless of partitions, which is why
        // only that one strategy is registered.
        formatter.enablePartitionAwareFormatting(false);
        return formatter;
    }

    /**
     * Returns the partitioning passed to a constructor, or the superclass default when none was
     * given.
     */
    @Override
    public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
        if (fDocumentPartitioning != null)
            return fDocumentPartitioning;
        return super.getConfiguredDocumentPartitioning(sourceViewer);
    }

    public void setContext(ParseContext context) {
        fContext = context;
    }

    public void setUseReconciling(boolean useReconciling) {
        fUseReconciling = useReconciling;

    }
}
