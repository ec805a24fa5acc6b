package com.bea.workshop.common.ui.util;

/**
 * What validating a field found: an error or a warning, with its message.
 */
public class ValidationMarker {
    /**
     * The kinds of marker.
     */
    public enum MarkerType { ERROR_TYPE, WARNING_TYPE }

    private final String _message;
    private final MarkerType _type;

    /**
     * Constructor.
     * @param flag      as the fields pass it (false); nothing reads it
     * @param message   the message shown to the user
     * @param type      error or warning
     */
    public ValidationMarker(boolean flag, String message, MarkerType type) {
        _message = message;
        _type = type;
    }

    /**
     * Returns whether this is an error.
     */
    public boolean isError() {
        return _type == MarkerType.ERROR_TYPE;
    }

    /**
     * Returns whether this is a warning.
     */
    public boolean isWarning() {
        return _type == MarkerType.WARNING_TYPE;
    }

    /**
     * Returns the message.
     */
    public String getMessage() {
        return _message;
    }
}
