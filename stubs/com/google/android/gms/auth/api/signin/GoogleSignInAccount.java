// Stand-in for Google sign-in's GoogleSignInAccount: n(json) parses a stored account.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String id, email, displayName;

    private GoogleSignInAccount(JSONObject json) {
        id = json.optString("id", null);
        email = json.optString("email", null);
        displayName = json.optString("displayName", null);
    }

    public static GoogleSignInAccount n(String json) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(json));
    }

    public String getId() { return id; }
    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
}
