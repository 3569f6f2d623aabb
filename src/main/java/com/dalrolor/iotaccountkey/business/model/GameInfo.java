package com.dalrolor.iotaccountkey.business.model;

import java.io.Serializable;

/**
 * A game that has a Gask board: its id (kept as text, as the game list sends it), its name and
 * its service number.
 */
public class GameInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int service;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }
}
