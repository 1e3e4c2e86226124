package com.ralreza.prototype.event;

/**
 * A change of the user: 3 rebind and refresh, 4 rebind the income, 5 rebind the income and
 * reload the first-cash card.
 */
public class UserEvent {
    /**
     * The kind of change, one of the values listed above.
     */
    private final int type;

    public UserEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
