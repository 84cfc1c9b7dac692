/*
 * Describes one schema object to compile: its kind, owner and name. The nested enum gives each
 * kind a localized label, used as its toString, and a matrix index. isNeedQuote reports whether
 * the name must be wrapped in double quotes.
 */
package com.m.madmin.ui.dialogs.compile;

import com.m.madmin.ui.dialogs.SharedMessages;

public class CompileInvalidInfoVO {
	/**
	 * These constants supply the indexes of the first seven enum entries. TYPE and TYPE_BODY use
	 * the literals 7 and 8, so the indexes run from 0 to 8 in declaration order.
	 */
	static final int FUNCTION_TYPE = 0;
	static final int PACKAGE_TYPE = 1;
	static final int PACKAGE_BODY_TYPE = 2;
	static final int PROCEDURE_TYPE = 3;
	static final int TRIGGER_TYPE = 4;
	static final int VIEW_TYPE = 5;
	static final int MVIEW_TYPE = 6;

	private SchemaObjectType objectType;
	private String owner;
	private String name;

	public enum SchemaObjectType {
		/**
		 * The labels are read from SharedMessages once, when the enum class is initialized.
		 */
		FUCTION(SharedMessages.getString("CompileInvalidObjectDialog.Function"), FUNCTION_TYPE),
		PACKAGE(SharedMessages.getString("CompileInvalidObjectDialog.Package"), PACKAGE_TYPE),
		PACKAGE_BODY(SharedMessages.getString("CompileInvalidObjectDialog.PackageBody"), PACKAGE_BODY_TYPE),
		PROCEDURE(SharedMessages.getString("CompileInvalidObjectDialog.Procedure"), PROCEDURE_TYPE),
		TRIGGER(SharedMessages.getString("CompileInvalidObjectDialog.Trigger"), TRIGGER_TYPE), 
		VIEW(SharedMessages.getString("CompileInvalidObjectDialog.View"), VIEW_TYPE),
		MVIEW(SharedMessages.getString("CompileInvalidObjectDialog.MView"), MVIEW_TYPE),
		TYPE(SharedMessages.getString("CompileInvalidObjectDialog.Type"), 7),
		TYPE_BODY(SharedMessages.getString("CompileInvalidObjectDialog.TypeBody"), 8);


		private String typeName;
		private int matrixIndex;

		SchemaObjectType(String typeName, int matrixIndex) {
			this.typeName = typeName;
			this.matrixIndex = matrixIndex;
		}

		/**
		 * Returning the label lets lists and combos show the localized name with no extra label
		 * provider.
		 */
		public String toString() {
			return typeName;
		}

		public int getMatrixIndex() {
			return matrixIndex;
		}
	}

	public CompileInvalidInfoVO(SchemaObjectType object_type, String owner, String name) {

		super();
		this.objectType = object_type;

		this.owner = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public SchemaObjectType getObjectType() {
		return objectType;
	}

	public String getOwner() {
		return owner;
	}
	/**이름에 소문자가 있거나 공백이 있는 경우는 이름이 " 로 둘러싸여 있어야 한다.
	 * 이를 체크만 해준다.  
	 * @return
	 */
	public boolean isNeedQuote(){
		// A null name throws a NullPointerException here.
		char[] chars = name.toCharArray();
		for(int i=0;i<chars.length;i++){
			// Only ASCII 'a' to 'z' count as lower case. "EMP" gives false, "Emp" gives true at
			// 'm' and "MY TAB" gives true at the space. Non-ASCII lower-case letters are not
			// detected.
			if(chars[i]>='a'&&chars[i]<='z' || Character.isWhitespace(chars[i])){
				return true;
			}
		}
		return false;
	}
}
