package com.m.madmin.ui.sqleditor;

import com.m.madmin.core.ISourceProvider;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.parser.IProblemRequestor;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.core.runtime.ListenerList;

/**
 * Verweis auf ISQLModelListener, IDbElement (Core), IProblemRequestor
 */
public class ParseContext {

    /** See IProblemRequestor  */
    private IProblemRequestor fProblemRequestor;
    /** See IDbElement */
    private IDbElement fElementScope;
    /** Document scope. */
    private String fDocumentScope;
    /** the see ISourceProvider */
    private ISourceProvider fSourceProvider;
    private int fMode;

    /** see IRunnableContext (Workspace) */
    private IRunnableContext fRunnableContext;
    /** see ISQLModelListener  */
    private ListenerList fListenerList;

    /**
     * Creates a new ParseContext.
     */
    public ParseContext(IRunnableContext runnableContext) {
        fRunnableContext= runnableContext;
    }

    /**
     * Creates a new ParseContext.
     */
    public ParseContext(IRunnableContext runnableContext,
            IProblemRequestor problemRequestor, ISourceProvider sourceProvider,
            int mode) {

        // Constructors chain from narrow to wide. Anything a narrower constructor does not take
        // stays null, and fMode stays 0 for the one-argument form.
        this(runnableContext);

        fProblemRequestor= problemRequestor;
        fSourceProvider= sourceProvider;
        fMode= mode;
    }

    /**
     * Creates a new ParseContext.
     */
    public ParseContext(IRunnableContext runnableContext, String documentScope,
            IDbElement elementScope, IProblemRequestor problemRequestor,
            ISourceProvider sourceProvider, int mode) {

        this(runnableContext, problemRequestor, sourceProvider, mode);

        fDocumentScope= documentScope;
        fElementScope= elementScope;
    }

    /**
     *  Returns the document scope for this context.
     */
    public String getDocumentScope() {
        return fDocumentScope;
    }

    /**
     * the current element scope.
     */
    public IDbElement getElementScope() {
        return fElementScope;
    }

    /**
     * Returns the source provider for this context or <code>null</code>.
     */
    public ISourceProvider getSourceProvider() {
        return fSourceProvider;
    }

    /**
     * Returns the mode of this context.
     */
    public int getMode() {
        return fMode;
    }

    /**
     * Returns the problem requestor for this context.
     */
    public IProblemRequestor getProblemRequestor() {
        return fProblemRequestor;
    }

    /**
     * Returns the provider for long running operations.
     */
    public IRunnableContext getRunnableContext() {
        return fRunnableContext;
    }

    /**
     * Adds a model listener.
     */
    public void addModelListener(ISQLModelListener listener) {

        // The list is created on the first add. Remove and notify treat a missing list as having
        // no listeners, so a context without listeners allocates nothing.
        if (fListenerList == null) {
            fListenerList= new ListenerList();
        }
        // ListenerList in its default mode compares with equals, so adding the same listener twice
        // keeps one entry.
        fListenerList.add(listener);
    }

    /**
     * Removes a model listener.
     */
    public void removeModelListener(ISQLModelListener listener) {

        if (fListenerList == null) {
            return;
        }

        fListenerList.remove(listener);
    }

    /**
     * Notifies all listeners of the change.
     */
    public void notifyModelListeners(ISQLModelListener.ModelChangeEvent event) {

        if (fListenerList == null) {
            return;
        }

        // ListenerList hands out an array snapshot. A listener that adds or removes listeners
        // inside modelChanged therefore does not disturb this loop. The cast below holds because
        // addModelListener is the only way in.
        Object[] listeners= fListenerList.getListeners();
        for (int i= 0; i < listeners.length; i++) {
            ISQLModelListener listener= (ISQLModelListener) listeners[i];
            listener.modelChanged(event);
        }
    }
}
