/*
 * Declares two methods: one returns message text, one takes a link string.
 */
package com.mia.view.text;

public interface HTMLMessageProvider {

    public abstract String getMessage();

    public abstract void openLink(String link);

}
