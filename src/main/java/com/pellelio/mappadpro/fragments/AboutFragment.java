/*
 * Builds the About settings screen from the about XML and attaches a click listener to each of its
 * preferences by key. Two entries open an in-app dialog through ImageDialogFragment. The others
 * fire ACTION_VIEW intents to open web pages, and one tries the Facebook app first with a browser
 * fallback. The two show helpers differ only in whether the message is a resource id or a ready
 * string. Both need the fragment to be attached so getFragmentManager is available.
 */
package com.pellelio.mappadpro.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappadpro.R;

public class AboutFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below. Each key used there must exist in this
        // XML, or findPreference returns null and setting the listener throws.
        addPreferencesFromResource(R.xml.about);
        findPreference("aboutMappad").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The version constant replaces the literal {0} marker in the aboutVer text; for
                // example a template "Version {0}" with version 3.1 gives "Version 3.1".
                String ver = getResources().getString(R.string.aboutVer).replace("{0}", MapPadActivity.MAP_PAD_VERSION);
                // Passes -1 as the image resource, and the about text goes in as a ready string
                // rather than a resource id.
                showCustomDialogStr(R.string.app_name, ver, -1, "about", true);
                return true;
            }
        });
        findPreference("aboutFacebook").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = null;
                // If no installed app handles the fb scheme, startActivity throws and the catch
                // opens the web profile in a browser instead.
                try {
                    // get the Facebook app if possible
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
                    startActivity(intent);
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/exampleapp"));
                    startActivity(intent);

                }
                // Returning false leaves the click unconsumed, so Preference can still run its
                // default handling, such as an intent set in XML. The two dialog handlers return
                // true instead.
                return false;
            }
        });
        findPreference("aboutGplus").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("https://plus.google.com/communities/000000000000000000000");
                Intent wwwIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(wwwIntent);
                return false;
            }
        });
        findPreference("aboutTwitter").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("https://twitter.com/ExampleApp");
                Intent wwwIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(wwwIntent);
                return false;
            }
        });
        findPreference("userGuidePref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("http://www.app.example/category/guide");
                Intent wwwIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(wwwIntent);
                return false;
            }
        });
        findPreference("IssuesPref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("http://www.app.example/contact");
                Intent wwwIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(wwwIntent);
                return false;
            }
        });
        findPreference("privacyPolicy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("https://sites.google.com/view/example-privacy-policy");
                Intent wwwIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(wwwIntent);
                return false;
            }
        });
        findPreference("newPref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Same dialog path as the about entry, but title and message are both resource
                // ids, again with -1 as the image resource.
                showCustomDialog(R.string.appNewTitle, R.string.appMsgNew3, -1, "whatsNew", true);
                return true;
            }
        });
    }

    /**
     * Creates the dialog from resource ids and shows it under the given tag, which names the
     * fragment in the FragmentManager. The cancel flag is passed straight through to
     * ImageDialogFragment.
     */
    final void showCustomDialog(int titleResId, int msgResId, int imageResId, String tag, boolean cancel) {
        DialogFragment newFragment = ImageDialogFragment.newInstance(titleResId, msgResId, imageResId, cancel);
        newFragment.show(getFragmentManager(), tag);
    }

    /**
     * String variant of showCustomDialog, used when the message is built at run time, as with the
     * version text above.
     */
    final void showCustomDialogStr(int titleResId, String message, int imageResId, String tag, boolean cancel) {
        DialogFragment newFragment = ImageDialogFragment.newInstance(titleResId, message, imageResId, cancel);
        newFragment.show(getFragmentManager(), tag);
    }
}
