package com.brabevio.sdk.oversea.core.floatwindow.event;

/**
 * The name saved in the user info page, for the welcome text.
 */
public class WelcomeEvent {
    /**
     * Set only in the constructor.
     */
    private String name;

    public WelcomeEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
