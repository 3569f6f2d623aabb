/*
 * Holds the user's role list; calculateRoleIntegrity reports the best completeness among them.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.RoleInfo;

import java.io.Serializable;
import java.util.List;

public class QueryRoleInfoResponse implements Serializable
{
    public List<RoleInfo> roleList;
    
    
    /**
     * Returns the highest RoleInfo.getIntegrity() across the roles, or 0 for a null or empty list.
     * For example, values 40, 75 and 60 give 75. Because result starts at 0, negative values never
     * come back.
     */
    public int calculateRoleIntegrity()
    {
        if (roleList == null)
        {
            return 0;
        }
        int result = 0;
        for (RoleInfo ele : roleList)
        {
            int temp = ele.getIntegrity();
            if (temp > result)
            {
                result = temp;
            }
        }
        return result;
    }
}
