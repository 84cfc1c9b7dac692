package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import java.util.ArrayList;

/**
 * Synonyms and the objects they can stand for.
 */
public interface ISynonymQueryMgr {

	/** The objects of the owner with the type and a name like the given pattern (null or empty: any). */
	ObjectInfo[] getAllObjectList(IDatabase database, String owner, String objectType, String objectName) throws DataException;

	/** The owners of synonyms of the type (PUBLIC or PRIVATE) with the name. */
	ArrayList<String> getSynonymOwnerInfoList(IDatabase database, String owner, String synonymType, String synonymName) throws DataException;

	String getSynonymScript(SynonymInfo synonymInfo) throws DataException;
}
