/*
 * One FAQ question and answer, plus a flag for whether its row is expanded.
 */
package com.fenrivik.worldradio.item;

import java.io.Serializable;

public class ItemFAQ implements Serializable {

    private String id, name, description;
    /**
     * Starts false, so every answer begins collapsed; setExpandable is the only change possible
     * after construction.
     */
    private boolean expandable = false;

    public ItemFAQ(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }
}
