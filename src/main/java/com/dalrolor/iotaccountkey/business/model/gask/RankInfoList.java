package com.dalrolor.iotaccountkey.business.model.gask;

import java.util.ArrayList;
import java.util.List;

/**
 * A month's rank list together with the logged-in user's own place and count in it.
 */
public class RankInfoList extends Entity {
    private static final long serialVersionUID = 1L;

    private List<RankInfo> rankInfolist = new ArrayList<RankInfo>();
    /** 我的排名 */
    private String ranking;
    /** 被采纳数 or 回答数, by the list's kind */
    private int count;

    public List<RankInfo> getRankInfolist() {
        return rankInfolist;
    }

    public void setRankInfolist(List<RankInfo> rankInfolist) {
        this.rankInfolist = rankInfolist;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
