package com.m.madmin.core.manager;

import java.util.List;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.core.dto.security.DbaRoleDetailInfoVO;
import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Queries of the security manager (users, roles, profiles). The lists of String[] are table rows:
 * granted roles {row number, role, admin option YES/NO, default role YES/NO}, granted system
 * privileges {row number, privilege, admin option YES/NO}, quotas {tablespace, "&lt;None&gt;" /
 * "Unlimited" / "Value", value in megabytes, unit}; the source lists hold one name per row.
 */
public interface ISecurityQueryMgr {

	public ObjectInfo[] getRoleList(IDatabase database) throws DataException;

	public ObjectInfo[] getProfileList(IDatabase database) throws DataException;

	public DbaUserDetailInfoVO getDbaUserDetailInfoVO(IDatabase database, String userName) throws DataException;

	public DbaRoleDetailInfoVO getDbaRoleDetailInfoVO(IDatabase database, String roleName) throws DataException;

	/** The profile's limits; null, with the error logged, when the query fails. */
	public DbaProfileDetailInfoVO getDbaProfileDetailInfoVO(IDatabase database, String profile);

	/** Roles granted to a user or role. */
	public List<String[]> getDbaRolePrivs(IDatabase database, String grantee) throws DataException;

	/** System privileges granted to a user or role. */
	public List<String[]> getDbaSysPrivs(IDatabase database, String grantee) throws DataException;

	/** Quotas of a user on every tablespace. */
	public List<String[]> getUserQqotas(IDatabase database, String userName) throws DataException;

	/** Quota rows of a new user: every tablespace without a quota. */
	public List<String[]> getUserQqotas(IDatabase database) throws DataException;

	/** All roles, one {name} per row. */
	public List<String[]> getUserRolePrivs(IDatabase database) throws DataException;

	/** All system privileges, one {name} per row. */
	public List<String[]> getUserSysPrivs(IDatabase database) throws DataException;

	/** Profile names. */
	public Object[] getComboProfiles(IDatabase database) throws DataException;

	/** Tablespace names. */
	public Object[] getComboTablespaces(IDatabase database) throws DataException;
}
