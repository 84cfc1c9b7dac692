package com.m.madmin.ui.tracetool.action.internal;

import java.util.List;

/**
 * Implementations return one list element per process argument, with the program name first.
 */
public interface TraceAnalyzeCommandMaker {

    /**
     * input값에 따라 실행 커맨드를 만들어 낸다.
     * @return a List<String> containing tbprof and argument(s).
     */
    public List<String> getCommand();   
}
