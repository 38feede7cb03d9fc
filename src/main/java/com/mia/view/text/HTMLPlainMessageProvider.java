package com.mia.view.text;

public class HTMLPlainMessageProvider implements HTMLMessageProvider {
    private String message;

    public HTMLPlainMessageProvider(String message) {
        // pre keeps the message's line breaks and spacing, in a smaller font; '&', '<' and '>' are
        // written as entities so the plain text shows as it is.
        this.message = "<code><pre><font size='-1'>" + ErrorLineProvider.escape(message) + "</pre></code>";
    }

    public String getMessage() {
        return message;
    }

    /**
     * Links are ignored.
     */
    public void openLink(String link) {

    }
}
