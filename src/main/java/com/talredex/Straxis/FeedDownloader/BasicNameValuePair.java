/*
 * Immutable name and value pair that carries query parameters into Utils.buildFeedUrl.
 */
package com.talredex.Straxis.FeedDownloader;

public class BasicNameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
