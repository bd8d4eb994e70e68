/*
 * Rewrites img src paths in HTML between relative "/jsf/" paths and paths prefixed by a base URL,
 * in both directions.
 */
package com.zaldator.m18mobile;

public class HtmlImageUrls {

    public static String addBaseUrl(String HTML, String baseUrl) {
        if(baseUrl.isEmpty() || HTML.isEmpty()) {
            return HTML;
        }

        // baseUrl is joined directly to "jsf/", so it needs its own trailing slash: with "B/",
        // src="/jsf/x" becomes src="B/jsf/x".
        return HTML.replaceAll("<img src=\"/jsf/", "<img src=\"" + baseUrl + "jsf/");
    }

    public static String removeBaseUrl(String HTML, String baseUrl) {
        if(HTML == null || HTML.isEmpty()) {
            return "";
        }

        return HTML.replaceAll("<img src=\"" + baseUrl + "jsf/", "<img src=\"/jsf/");
    }

}
