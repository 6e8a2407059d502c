/*
 * Keeps the Dropbox OAuth2 token in app preferences. startDropboxAuthorization opens the Dropbox
 * sign-in flow. saveDropboxToken, called once that flow has returned, reads the token and uid from
 * the Auth helper and stores them. getSavedToken later reads the stored token back.
 */
package com.pellelio.mappadpro.dropbox;

import android.content.Context;

import com.dropbox.core.android.Auth;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;

public class DropboxConnection {
    // For using Dropbox connection

    public String getSavedToken(Context con) {
        String mAccessToken = PreferencesUtils.getString(con, R.string.dropboxTokenPref, null);
        // A missing value and an empty stored string both come back as null, so callers only need
        // a null check.
        if (mAccessToken == null || mAccessToken.length() <= 0) {
            return null;
        }
        return mAccessToken;
    }

    public void startDropboxAuthorization(Context con) {
        Auth.startOAuth2Authentication(con, "YOUR_DROPBOX_APP_KEY");
    }

    public String saveDropboxToken(Context con) {
        String Token = Auth.getOAuth2Token();
        // Auth.getOAuth2Token gives null when no sign-in has completed, and then nothing is
        // written and null is returned.
        if (Token != null) {
            // save acces token to preferences
            PreferencesUtils.setString(con, R.string.dropboxTokenPref, Token);

            // link token
            String uid = Auth.getUid();
            if (uid != null) {
                PreferencesUtils.setString(con, R.string.dropboxTokenUid, uid);
            }
        }
        return Token;
    }
}
