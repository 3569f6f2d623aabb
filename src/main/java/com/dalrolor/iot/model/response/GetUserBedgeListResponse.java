/*
 * The user's badge list with an overall achievement rate. Each Bedge carries images at several
 * sizes, a grey icon, progress counters (finishCount toward maxNeedCount) and an isDefault flag.
 * getDefaultBedge scans the list for the badge whose flag is set.
 */
package com.dalrolor.iot.model.response;

import java.util.List;

/**
 * 获取用户已经获得勋章和未获得勋章
 */

public class GetUserBedgeListResponse {

    /**
     * getDefaultBedge compares isDefault against ISSETTED (1).
     */
    public static final int NOTSETTED = 0;
    public static final int ISSETTED = 1;

    public static final int NOT_ACHIEVE_BEDGE = 0;
    public static final int ACHIEVE_BEDGE = 1;

    /**
     * The type codes are OFFICAL 0, NORMAL 1, GROWUP 2 and UNKNOWN 3, and GROWUP matches the value
     * that bedgeType's note marks as showing progress.
     */
    public static final int NORMAL_BEDGE = 1;

    public static final int OFFICAL_BEDGE = 0;

    public static final int GROWUP_BEDGE = 2;

    public static final int UNKNOWN_BEDGE = 3;
    public int achiveNum;/*   成就总率   */
    public List<Bedge> bedgeList;


    /**
     * 用户设置的默认勋章
     */
    public Bedge getDefaultBedge() {
        Bedge bedge = null;
        // Scans the whole list without stopping, so when several badges are flagged the last one
        // wins. For flags [1, 0, 1] it returns the third badge, and it returns null when none is
        // flagged. bedgeList must be non-null before this is called.
        for (int i = 0; i < bedgeList.size(); i++) {
            if (bedgeList.get(i).isDefault== ISSETTED) {
                bedge = bedgeList.get(i);
            }
        }
        return bedge;
    }
    
    public static class Bedge {
        public String bedgeId;
        public String bedgeName;
        public String bedgeDesp;
        public int bedgeStatus;
        public int bedgeType;                 //2,是成长型勋章需要显示进度,其它类型为正常的勋章
        public String bedgeUrl50;
        public String bedgeUrl96;
        public String bedgeUrl420;
        public String bedgeUrlGrey;         //灰色图标
        public int maxNeedCount;              //用户需要到达的次数
        public int finishCount;               //用户已经达成次数
        public String rarityDesp;             //描述文字
        public int isDefault;                 //为1时是默认勋章

    }
}
