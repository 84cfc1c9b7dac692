/*
 * Builds one row of an ASCII table from an integer code: the character itself, its upper-case hex
 * text and, for low control codes, a mnemonic and its caret form. The constructor derives every
 * field once. Later setter calls change one field without touching the others, so a row can end up
 * holding values that do not match its code.
 */
package com.m.madmin.ui.dialogs.ascii.model;

public class AscCodeVO {

	private int code;
	private String strChar;
	private String strHexa;
	private String strName;
	private String strCtrl;

	/**
	 * ASCII 테이블 한줄의 값
	 * @param num
	 */
	public AscCodeVO(int num) {
		super();
		code = num;
		// Casting keeps the low 16 bits as a char. For 65 this gives "A"; control codes give a
		// one-character string that shows nothing when printed.
		strChar = "" + (char) num;
		// toHexString pads nothing, so 10 gives "A" and 65 gives "41". A negative num gives the
		// eight-digit two's-complement form, for example -1 gives "FFFFFFFF".
		strHexa = "" + Integer.toHexString(num).toUpperCase();

		// Only codes 0 to 32 get a name, and 0 to 31 a control text. Otherwise the fields stay
		// null, so callers must allow for null.
		switch (num) {
		// The caret form is "^" plus the character at code + 64. For 0 that is 64, "@". For 27 it
		// is 91, "[".
		case 0:
			this.strName = "NUL";
			this.strCtrl = "^@";
			break;
		case 1:
			this.strName = "SOH";
			this.strCtrl = "^A";
			break;
		case 2:
			this.strName = "STX";
			this.strCtrl = "^B";
			break;
		case 3:
			this.strName = "ETX";
			this.strCtrl = "^C";
			break;
		case 4:
			this.strName = "EOT";
			this.strCtrl = "^D";
			break;
		case 5:
			this.strName = "ENQ";
			this.strCtrl = "^E";
			break;
		case 6:
			this.strName = "ACK";
			this.strCtrl = "^F";
			break;
		case 7:
			this.strName = "BEL";
			this.strCtrl = "^G";
			break;
		case 8:
			this.strName = "BS";
			this.strCtrl = "^H";
			break;
		case 9:
			this.strName = "HT";
			this.strCtrl = "^I";
			break;
		case 10:
			this.strName = "LF";
			this.strCtrl = "^J";
			break;
		case 11:
			this.strName = "VT";
			this.strCtrl = "^K";
			break;
		case 12:
			this.strName = "FF";
			this.strCtrl = "^L";
			break;
		case 13:
			this.strName = "CR";
			this.strCtrl = "^M";
			break;
		case 14:
			this.strName = "SO";
			this.strCtrl = "^N";
			break;
		case 15:
			this.strName = "SI";
			this.strCtrl = "^O";
			break;
		case 16:
			this.strName = "DLE";
			this.strCtrl = "^P";
			break;
		case 17:
			this.strName = "DC1";
			this.strCtrl = "^Q";
			break;
		case 18:
			this.strName = "DC2";
			this.strCtrl = "^R";
			break;
		case 19:
			this.strName = "DC3";
			this.strCtrl = "^S";
			break;
		case 20:
			this.strName = "DC4";
			this.strCtrl = "^T";
			break;
		case 21:
			this.strName = "NAK";
			this.strCtrl = "^U";
			break;
		case 22:
			this.strName = "SYN";
			this.strCtrl = "^V";
			break;
		case 23:
			this.strName = "ETB";
			this.strCtrl = "^W";
			break;
		case 24:
			this.strName = "CAN";
			this.strCtrl = "^X";
			break;
		case 25:
			this.strName = "EM";
			this.strCtrl = "^Y";
			break;
		case 26:
			this.strName = "SUB";
			this.strCtrl = "^Z";
			break;
		case 27:
			this.strName = "ESC";
			this.strCtrl = "^[";
			break;
		case 28:
			this.strName = "FS";
			// The doubled backslash is a Java escape, so the stored text is two characters, ^ and
			// a backslash.
			this.strCtrl = "^\\";
			break;
		case 29:
			this.strName = "GS";
			this.strCtrl = "^]";
			break;
		case 30:
			this.strName = "RS";
			this.strCtrl = "^^";
			break;
		case 31:
			this.strName = "US";
			this.strCtrl = "^_";
			break;
		// Space gets a name but no caret form, so strCtrl stays null for 32.
		case 32:
			this.strName = "SPACE";
			break;
		}

	}

	public int getCode() {
		return code;
	}

	/**
	 * Only the number changes here; strChar and strHexa keep the values derived from the
	 * constructor argument.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public String getStrChar() {
		return strChar;
	}

	public void setStrChar(String strChar) {
		this.strChar = strChar;
	}

	public String getStrCtrl() {
		return strCtrl;
	}

	public void setStrCtrl(String strCtrl) {
		this.strCtrl = strCtrl;
	}

	public String getStrHexa() {
		return strHexa;
	}

	public void setStrHexa(String strHexa) {
		this.strHexa = strHexa;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}
}
