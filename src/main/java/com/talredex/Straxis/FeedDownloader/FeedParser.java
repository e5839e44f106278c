/*
 * Turns a downloaded feed body into state kept by the implementer; any thrown exception marks the
 * feed as failed.
 */
package com.talredex.Straxis.FeedDownloader;

public interface FeedParser {

    void parse(String feed) throws Exception;
}
