/*
 * Holds the game, area and server hierarchy: each Game holds its Areas and each Area holds its
 * Servers. Area and Server both extend ListDialogItem.AbstractItem and implement
 * ExpandableListChildView.Item, so either can be handed to those list widgets. Each of them
 * returns its own name field as the display text. Game.get finds an area inside a game by its
 * numeric id.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.common.widget.ExpandableListChildView;
import com.dalrolor.iot.common.widget.ListDialogItem;

import java.util.List;

public class GetAreaServerListResponse
{
    public List<Game> gameList;
    
    public static class Game
    {
        public int gameId;
        public String gameName;
        public List<Area> areaList;
        
        /**
         * Does a linear search of areaList and returns the first area whose areaId matches. It
         * returns null when the list is null, empty or has no match. With area ids [3, 5], get(5)
         * returns the second entry and get(7) returns null.
         */
        public Area get(int areaId)
        {
            if (areaList == null || areaList.size() < 1)
            {
                return null;
            }
            for (Area ele : areaList)
            {
                if (ele.areaId == areaId)
                {
                    return ele;
                }
            }
            return null;
        }
        
    }
    
    public static class Area extends ListDialogItem.AbstractItem implements ExpandableListChildView.Item
    {
        public int areaId;
        public String areaName;
        public List<Server> serverList;
        
        public Area()
        {
            
        }
        
        /**
         * Builds an area without servers, so serverList stays null until it is set.
         */
        public Area(int areaId, String areaName)
        {
            this.areaId = areaId;
            this.areaName = areaName;
        }
        
        /**
         * Both widget text hooks return areaName, so renaming an area changes what both list
         * widgets show.
         */
        @Override
        public String showText()
        {
            return areaName;
        }
        
        @Override
        public String getListChildViewText()
        {
            return areaName;
        }
        
        /**
         * Always returns false, so areas are listed without a right arrow.
         */
        @Override
        public boolean showRightArrow()
        {
            return false;
        }
    }
    
    public static class Server extends ListDialogItem.AbstractItem implements ExpandableListChildView.Item
    {
        public int serverId;
        public String serverName;
        
        public Server()
        {
            
        }
        
        /**
         * Server follows the same display rules as Area, using serverName, and has no child list.
         */
        public Server(int serverId, String serverName)
        {
            this.serverId = serverId;
            this.serverName = serverName;
        }
        
        @Override
        public String showText()
        {
            return serverName;
        }
        
        @Override
        public String getListChildViewText()
        {
            return serverName;
        }
        
        @Override
        public boolean showRightArrow()
        {
            return false;
        }
        
    }
    
}
