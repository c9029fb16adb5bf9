/*
 * Backend stand-in (not part of the app): a server rule for the paths of one part of the app, read from the
 * screens that send and show them. Backend asks each rule in turn before the generic Store.
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface Rule {

    /**
     * Answers a signed request, or returns null to leave it to the next rule and then the generic store.
     *
     * @param path   the resource key (Store.key: the path without host and module prefixes)
     * @param fields the request's query and form fields, with the fields of its JSON body (commitData or params)
     * @param body   the JSON body (commitData or params), an object, an array or null
     * @param user   the signed-in user's record
     */
    Store.Result answer(Store store, String method, String path, Map<String, Object> fields, Object body, JSONObject user);
}
