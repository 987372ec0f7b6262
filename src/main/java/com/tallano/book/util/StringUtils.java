package com.tallano.book.util;

public abstract class StringUtils {
    /**
     * A regular expression for a literal "|", the separator of lines, references and options.
     */
    public static final String PIPE = "\\|";

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
