/*
 * List of games with their picture sets, per-user friend and role counts, and display order. Game
 * extends ListDialogItem.AbstractItem and implements ExpandableListChildView.Item, showing
 * gameName in both and no right arrow.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.common.widget.ExpandableListChildView;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.model.Picture;

import java.util.List;

public class GetGameListResponse
{
    public List<Game> gameList;
    
    public static class Game extends ListDialogItem.AbstractItem implements ExpandableListChildView.Item
    {
        public int gameId;
        public String gameName;
        public List<Picture> logos;
        public List<Picture> icons;
        public List<Picture> pictures;
        /** 玩此游戏的好友数 */
        public int gFriendCount;
        /** 自己在此游戏中的角色数 */
        public int roleCount;
        /** 游戏显示顺序 */
        public int displayOrder;
        
        /**
         * Both widget text hooks return gameName, so a game appears with the same label in either
         * list.
         */
        @Override
        public String showText()
        {
            return gameName;
        }
        
        @Override
        public String getListChildViewText()
        {
            return gameName;
        }
        
        @Override
        public boolean showRightArrow()
        {
            return false;
        }
    }
}
