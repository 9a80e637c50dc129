// Stand-in for Google Play services' GoogleSignInApi. The account picker is the host's: the intent
// it returns carries the chosen account's Google ID token (a JWT) in the extra EXTRA_ID_TOKEN.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class GoogleSignInApi {
    public static final String EXTRA_ID_TOKEN = "idToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (token == null) return new GoogleSignInResult(null);
        JsonObject claims = new JsonObject();
        try {
            claims = claims(token);
        } catch (RuntimeException e) {
            // an unreadable token still goes on to Firebase, which refuses it
        }
        // The id and email come from the token's claims alone, so an unreadable token still gives
        // a success with both null.
        return new GoogleSignInResult(new GoogleSignInAccount(claim(claims, "sub"), token, claim(claims, "email")));
    }

    /** The payload of a JWT (header.payload.signature, base64url); throws when it can't be read. */
    public static JsonObject claims(String idToken) {
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static String claim(JsonObject claims, String name) {
        JsonElement e = claims.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
