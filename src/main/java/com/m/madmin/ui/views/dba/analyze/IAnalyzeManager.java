package com.m.madmin.ui.views.dba.analyze;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.ui.views.dba.IOptionProvider;
import com.m.madmin.ui.views.dba.ITaskMonitor;

/**
 * Analyze Manager View에서 각 세부패널에서 Common하게 사용하는 속성 및 API.
 *
 */
public interface IAnalyzeManager {

    /**
     * "Analyze" label key.
     */
    String KEY_LABEL_ANALYZE = "AnalyzeManagerView.Action.Analyze.label";
    /**
     * "Generate Script" label key.
     */
    String KEY_LABEL_GENERATE_SCRIPT = "AnalyzeManagerView.Action.GenerateAnalyzeScript.label";
    /**
     * 스크립트 변경확정 이벤트.
     */
    String PROP_NEW_SCRIPT = "PROP_NEW_SCRIPT";
    /**
     * 스크립트 변경 이벤트.
     */
    String PROP_SCRIPT = "PROP_SCRIPT";
    /**
     * 스크립트 변경 취소 이벤트.
     */
    String PROP_END_SCRIPT = "PROP_END_SCRIPT";
    /**
     * 결과수신 확정 이벤트.
     */
    String PROP_NEW_RESULT = "PROP_NEW_RESULT";
    /**
     * 결과수신 이벤트.
     */
    String PROP_RESULT = "PROP_RESULT";
    /**
     * 결과수신 취소 이벤트.
     */
    String PROP_END_RESULT = "PROP_END_RESULT";

    /**
     * 
     * 데디케이트 커넥션을 제공하는 객체.
     * @return providing Dedicated Connection
     */
    IDedicatedConnectionProvider getConnectionProvider();

    /**
     * option을 제공하는 객체.
     * @return providing option
     */
    IOptionProvider getOptionProvider();

    /**
     * 작업 진행 상황을 표시하는 객체.
     * 
     * @return providing task monitor
     */
    ITaskMonitor getTaskMonitor();
}
