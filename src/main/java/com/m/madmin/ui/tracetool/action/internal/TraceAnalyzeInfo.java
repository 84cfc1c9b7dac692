/*
 * Mutable holder for one trace analysis: the input trace path, the sort key list, the print count
 * and the aggregate and sys flags. The constructor resets these through init, so a fresh object
 * yields a command with no SORT or PRINT argument and AGGREGATE=NO. TiberoTraceAnalyzeCommandMaker
 * reads the values through the getters. The SORT_*_STR constants are the key names that the option
 * view shows as selectable labels and joins with commas into the sort string.
 */
package com.m.madmin.ui.tracetool.action.internal;

/**
 * Tracetool 실행을 위한 정보들을 가지고 있는 객체이다.
 *<br>[사용법]
 *<br>TraceAnalyzeInfo info = new TraceAnalyzeInfo();
 *<br>info.setInputFilepath(path);
 */
public class TraceAnalyzeInfo {

    /**
     *  PRSCNT String
     */
    public static final String  SORT_PRSCNT_STR = "PRSCNT";
    /**
     *  PRSELA String
     */
    public static final String  SORT_PRSELA_STR = "PRSELA";
    /**
     *  PRSDSK String
     */
    public static final String  SORT_PRSDSK_STR = "PRSDSK";
    /**
     *  PRSQRY String
     */
    public static final String  SORT_PRSQRY_STR = "PRSQRY";
    /**
     *  PRSCPU String
     */
    public static final String  SORT_PRSCPU_STR = "PRSCPU"; 
    /**
     *  PRSCU String
     */
    public static final String  SORT_PRSCU_STR = "PRSCU";

    /**
     *  EXECNT String
     */
    public static final String  SORT_EXECNT_STR = "EXECNT";
    /**
     *  EXEELA String
     */
    public static final String  SORT_EXEELA_STR = "EXEELA";
    /**
     *  EXEDSK String
     */
    public static final String  SORT_EXEDSK_STR = "EXEDSK";
    /**
     *  EXEQRY String
     */
    public static final String  SORT_EXEQRY_STR = "EXEQRY";
    /**
     *  EXECPU String
     */
    public static final String  SORT_EXECPU_STR = "EXECPU";
    /**
     *  EXECU String
     */
    public static final String  SORT_EXECU_STR = "EXECU";
    /**
     *  EXEROW String
     */
    public static final String  SORT_EXEROW_STR = "EXEROW";


    /**
     *  FCHCNT String
     */
    public static final String  SORT_FCHCNT_STR = "FCHCNT";
    /**
     *  FCHELA String
     */
    public static final String  SORT_FCHELA_STR = "FCHELA";
    /**
     *  FCHDSK String
     */
    public static final String  SORT_FCHDSK_STR = "FCHDSK";
    /**
     *  FCHQRY String
     */
    public static final String  SORT_FCHQRY_STR = "FCHQRY";
    /**
     *  FCHCU String
     */
    public static final String  SORT_FCHCU_STR = "FCHCU";
    /**
     *  FCHROW String
     */
    public static final String  SORT_FCHROW_STR = "FCHROW";
    /**
     *  USERID String
    */
    public static final String  SORT_USERID_STR = "USERID"; 

    public static final int     SORT_MAX          = 21;


    private boolean             aggregate         ;
    /**
     * -1 means no PRINT limit, and the command maker omits PRINT= for exactly that value.
     */
    private int                 printNum          ;
    private boolean             sys               ;


    /**
     * Comma-separated sort key names such as PRSCNT,EXEROW, or null when no SORT argument should
     * be produced.
     */
    private String                sortCommand;
    /**
     * init does not set this, so it stays null until setInputFilepath is called. The command maker
     * passes it as the first argument after tbprof.
     */
    private String                inputFilepath;
    private int                   uniqueSqlNum;
    
    public TraceAnalyzeInfo() {
        init();
    }

    /**
     * These defaults match the initial widget state of the option view: print none (-1), aggregate
     * NO and no sort keys.
     */
    private void init() {
        setPrintNum(-1);
        setAggregate(false);
        setSys(true);
        setSortCommand(null);
     }


	public boolean isAggregate() {
		return aggregate;
	}

	public void setAggregate(boolean aggregate) {
		this.aggregate = aggregate;
	}

	public int getPrintNum() {
		return printNum;
	}

	public void setPrintNum(int printNum) {
		this.printNum = printNum;
	}

	public boolean isSys() {
		return sys;
	}

	public void setSys(boolean sys) {
		this.sys = sys;
	}

	public String getInputFilepath() {
		return inputFilepath;
	}

	public void setInputFilepath(String inputFilepath) {
		this.inputFilepath = inputFilepath;
	}


	public String getSortCommand() {
		return sortCommand;
	}

	public void setSortCommand(String sortCommand) {
		this.sortCommand = sortCommand;
	}


}
