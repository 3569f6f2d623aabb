package com.dalrolor.iotaccountkey.business.model.gask;

/**
 * Base of the Gask objects that carry a server id.
 */
public abstract class Entity extends Base {
    private static final long serialVersionUID = 1L;

    protected int id;

    public int getId() {
        return id;
    }
}
