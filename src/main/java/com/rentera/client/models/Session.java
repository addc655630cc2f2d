/*
 * Profile subclass for the signed-in session that answers feature, permission and messaging-limit
 * questions from its data dictionary. Feature checks read the features list, permission checks
 * read a permissions dictionary and default to allowed, and the participant limit falls back to 50
 * on any lookup error. getCreateParams builds the request body for the /v2/sessions resource.
 */
package com.rentera.client.models;

import android.text.TextUtils;

import com.rentera.client.XLog;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

import java.util.List;

@RenteraModelProperties(
        resourcePath = "/v2/sessions"
)
public class Session extends Profile {
    public static final String CLIENT_STATIC_ID = "client_static_id";
    public static final String CLIENT_TYPE = "client_type";

    public static XDict getCreateParams(String clientStaticId) {
        return new XDict(
                Session.CLIENT_STATIC_ID, clientStaticId,
                Session.CLIENT_TYPE, "AndroidDevice"
        );
    }

    private static final int DEFAULT_PARTICIPANT_LIMIT = 50;

    public enum Permission {
        attachments,
        contacts,
        hyperlinks,
        start_meeting,
        messaging,
        screen_sharing,
        video_sharing,
    }

    public static final String PERMISSIONS = "permissions";

    public static final String FEATURES = "features";
    /**
     * String.split takes a regular expression, so the pipe is escaped to split on a literal |
     * character.
     */
    private static final String PERMISSION_DIVIDER = new String("\\|");

    public enum Feature {
        alpha,
        beta,
        device_login_restriction_feature,
        alternate_dtmf_entry_feature
    }

    public List<String> getFeatureList() {
        return mapPrimativeList(FEATURES, String.class);
    }

    /**
     * A session without a features list is treated as having none of them.
     */
    public boolean hasFeature(Feature feature) {
        List<String> featureList = getFeatureList();
        if (featureList == null) {
            XLog.e(TAG, "Feature attribute is missing in this session.  hasFeature() is undefined.");
            return false;
        }
        return featureList.contains(feature.name());
    }

    /**
     * An empty or null request counts as satisfied; otherwise the text is split on |, so
     * "alpha|beta" returns true if either name is in the feature list, and a missing list returns
     * false.
     */
    public boolean hasAnyFeatures(String features) {
        if (TextUtils.isEmpty(features)) {
            return true;
        }
        List<String> featureList = getFeatureList();
        if (featureList == null) {
            XLog.e(TAG, "Feature attribute is missing in this session.  hasAnyFeatures() is undefined.");
            return false;
        }

        String[] sFeatures = features.split(PERMISSION_DIVIDER);
        for (String feature: sFeatures) {
            if (featureList.contains(feature) == true) {
                return true;
            }
        }
        return false;
    }

    public Session(XBridge.Module module) {
        super(module);
    }
    public Session() {
    }

    public ProfileSettings getSettings() {
        return (ProfileSettings) initWithMap((XDict) data.clone(), ProfileSettings.class);
    }

    /**
     * Check if the current session has a permission.
     *
     * @param name the name of the permission to check
     * @return <code>true</code> if the user has permission, else <code>false</code>
     */
    public boolean hasPermission(Permission name) {
        try {
            XDict permissions = getData().getXDict(PERMISSIONS);
            // A missing permissions dictionary grants every permission; when present, the entry
            // for the enum name decides, and any exception during the lookup also grants it.
            boolean enabled = permissions == null || permissions.getBoolean(name.name());

            return enabled;
        } catch (Exception e) {
            XLog.w(TAG, "Error looking up permission " + name, e);
            return true; // Enabled by default
        }
    }

    /**
     * Fetch maximum number of participants allowed in a messaging chat
     *
     * @return if appropriate settings are in the user's profile, returns the maximum number of participants
     * allowed in a messaging chat for this user, otherwise returns a default
     */
    public int getMessagingParticipantLimit() {
        try {
            // A failure at either level, such as a null text_conversation_settings dictionary,
            // ends in the catch, which returns 50.
            return getData().getXDict("text_conversation_settings").getInt("participant_limit");
        } catch (Exception e) {
            XLog.w(TAG, "Error looking up participant limit.", e);
            return DEFAULT_PARTICIPANT_LIMIT;
        }
    }
}
