// Stand-in for com.facebook.GraphRequest: the Graph API is a service that is not rebuilt here. The "me" path answers
// the signed-in stand-in user (the current AccessToken's user id, the name "Facebook-gebruiker" and an empty
// picture URL), with the fields asked for; without a token, or for another path, the answer is an error. The
// callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        } else if (!"me".equals(graphPath)) {
            return new GraphResponse(null, "Unsupported get request: " + graphPath);
        }
        try {
            JSONObject picture = new JSONObject().put("data", new JSONObject().put("url", ""));
            JSONObject user = new JSONObject().put("id", accessToken.getUserId()).put("name", "Facebook-gebruiker")
                    .put("picture", picture);
            String fields = parameters.getString("fields");
            if (fields == null) {
                return new GraphResponse(user, null);
            }
            // "id,name,picture.type(small)": each field up to its first modifier.
            List<String> asked = Arrays.asList(fields.replaceAll("\\.[^,]*", "").split(","));
            JSONObject answer = new JSONObject();
            for (String field : new String[]{"id", "name", "picture"}) {
                if (asked.contains(field)) {
                    answer.put(field, user.get(field));
                }
            }
            return new GraphResponse(answer, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }

    public interface Callback {

        void onCompleted(GraphResponse response);
    }
}
