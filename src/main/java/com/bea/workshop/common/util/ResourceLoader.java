package com.bea.workshop.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The messages of one class: the properties file named after that class, beside it.
 */
public class ResourceLoader {
    private final ResourceBundle _bundle;

    /**
     * Loads the messages of the given class.
     * @param owner the class whose properties file holds the messages
     */
    public ResourceLoader(Class<?> owner) {
        _bundle = ResourceBundle.getBundle(owner.getName());
    }

    /**
     * Returns the message of the key with {0}, {1}... filled in from the arguments.
     * @param key   the message key
     * @param args  the values of the message's arguments
     * @return the message
     */
    public String resource(String key, Object... args) {
        return MessageFormat.format(_bundle.getString(key), args);
    }
}
