package com.tallano.book.view;

/**
 * A part of a lesson that takes the reader's input, stored under its id.
 */
public interface Answerable {
    String getId();

    String getUserInput();

    void setUserInput(String userInput);
}
