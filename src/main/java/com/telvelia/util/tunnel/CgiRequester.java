/*
 * Sends HTTP requests through a shared HttpEngine, building each URL by appending a command path
 * to the fixed prefix given at construction. setClient must be called first: until then every
 * request method returns null and makes no engine call. The four request methods differ only in
 * the engine call they make (get, postTunnel, post or put) and the extra data they pass on.
 */
package com.telvelia.util.tunnel;

import com.telvelia.util.http.HttpEngine;
import com.telvelia.util.http.HttpResponse;

import java.util.LinkedList;
import java.util.Map;

public class CgiRequester {
    private String strPrefix;
    private HttpEngine client;

    public CgiRequester(String urlPrefix) {
        strPrefix = urlPrefix;
    }

    public HttpResponse request(String cmdLine, String user, String passwd, int streamPort, boolean useHttps) {
        String urlPart = null;
        HttpResponse response = null;

        if (client != null) {
            // No separator is inserted, so cmdLine must bring its own leading slash if the prefix
            // lacks a trailing one.
            urlPart = strPrefix + cmdLine;
            response = client.get(urlPart, user, passwd, null, streamPort, useHttps);
        }

        return response;
    }

    public HttpResponse requestWithHeaders(String path, String user, String passwd, String content, int streamPort,
    LinkedList<String> headers, boolean useHttps) {
        String urlPart = null;
        HttpResponse response = null;

        if (client != null) {
            urlPart = strPrefix + path;
            response = client.postTunnel(urlPart, user, passwd, null, content, streamPort, headers, useHttps);
        }

        return response;
    }

    public HttpResponse requestForm(String cmdLine, String user, String passwd, Map<String, String> fields,
                                    String content, int streamPort) {
        String urlPart = null;
        HttpResponse response = null;

        if (client != null) {
            urlPart = strPrefix + cmdLine;
            // This method takes no HTTPS flag; the engine's post is called without one.
            response = client.post(urlPart, user, passwd, fields, content, streamPort);
        }

        return response;
    }

    public HttpResponse requestWithOptions(String cmdLine, String user, String passwd, Map<String, String> options,
                                           String content, int streamPort, boolean useHttps) {
        String urlPart = null;
        HttpResponse response = null;

        if (client != null) {
            urlPart = strPrefix + cmdLine;
            response = client.put(urlPart, user, passwd, options, content, streamPort, useHttps);
        }

        return response;
    }

    /**
     * The client can be replaced or set to null at any time; while it is null, later requests
     * return null.
     */
    public void setClient(HttpEngine client) {
        this.client = client;
    }
}
