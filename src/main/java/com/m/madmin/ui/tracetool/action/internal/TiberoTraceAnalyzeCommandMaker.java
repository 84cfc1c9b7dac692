/*
 * Turns the options held by a TraceAnalyzeInfo into the argument list for running the tbprof
 * program. The constructor copies the input path, sort list, print count and aggregate flag once,
 * so later changes to the info object do not affect an existing maker. getCommand then assembles
 * the arguments in a fixed order.
 */
package com.m.madmin.ui.tracetool.action.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * 트레이스 툴의 작업 옵션에 기초하여 툴 실행을 위한 커맨드를 만든다.
 *<br>[사용법]
 *<br>TraceAnalyzeCommandMaker maker = new TiberoTraceAnalyzeCommandMaker(info, targetPath);
 *<br>List<String> command = maker.getCommand();
 *<br>command 값을 이용해서 OS에 커맨드를 실행시킨다.
 *
 */
public class TiberoTraceAnalyzeCommandMaker implements TraceAnalyzeCommandMaker {

    private String sourcePath = "";
    private String targetPath = "";
    String sortCommand = null;
    boolean isAggregate = false;
    int printNum = -1;
    

    public TiberoTraceAnalyzeCommandMaker(TraceAnalyzeInfo item, String targetPath) {
        this.sourcePath = item.getInputFilepath();
        this.targetPath = targetPath;
        this.sortCommand = item.getSortCommand();
        this.isAggregate = item.isAggregate();
        this.printNum  = item.getPrintNum();
    }
    

    public List<String> getCommand() {
        List<String> command = new ArrayList<String>();
        /*
         * tbprof trc_e16902_07487.trc trc_e16902_07487_2.prf
         */
    	
        command.add(TiberoTraceAnalyzeCommandMaker.tbprof);
        command.add(sourcePath);
        command.add(targetPath);

        // Optional arguments are left out when they hold their sentinel values: a null sort list
        // skips SORT= and a printNum of -1 skips PRINT=, while AGGREGATE is always emitted.
        // Example: sort PRSCNT,EXEROW, print 10 and aggregate true give tbprof in out
        // SORT=PRSCNT,EXEROW PRINT=10 AGGREGATE=YES.
        if (sortCommand != null ) command.add("SORT=" + sortCommand);
        if (printNum != -1) command.add("PRINT=" + printNum);

        if (isAggregate) command.add("AGGREGATE=YES");
        else command.add("AGGREGATE=NO");

        return command;
    }
        
    public static final String tbprof = "tbprof";
    
    
}
