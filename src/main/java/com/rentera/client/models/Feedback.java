/*
 * Builds request parameters for creating a feedback record and reads fields back from a fetched
 * one. getCreateParamsFromPrefs turns the stored numeric codec preference into a codec name and
 * hands it to getCreateParams. getCreateParams then sends that one name as both the microphone and
 * the speaker codec.
 */
package com.rentera.client.models;

import android.content.Context;

import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.audio.audioclient.AudioClient;
import com.rentera.idiom.XDict;

@RenteraModelProperties(resourcePath="/feedbacks")
public class Feedback extends RenteraModel {
	
	public static final String COMMENTS = "comments";
	public static final String MIC_CODEC = "mic_codec";
	public static final String SPK_CODEC = "spk_codec";
	public static final String CLIENT_LOGS = "client_logs";
	public static final String EMAIL = "email";
	public static final String CALL_ID = "call_id";
    public static final String CALL_RATING = "call_rating";

	public static XDict getCreateParamsFromPrefs(String comments, Context context) {

		String codec; 
		// Any failure here is caught and falls back to the codec name default. This includes a
		// missing preference, where parseInt(null) throws NumberFormatException, and a non-numeric
		// value.
		try {
			String codecStr = RenteraPreferences.getInstance().getPreference(context, "server_codec");
			codec = AudioClient.CODEC_TO_STRING(Integer.parseInt(codecStr));
		} catch(Exception e) {
			XLog.w(Feedback.class.getName(), "Unable to retrieve codec preference ", e);
			codec = "default"; // TODO: get a constant defined for this or move the AudioClient & Codec into Idiom
		}
		return getCreateParams(comments, codec);
	}
	
	
	public static XDict getCreateParams(String comments, String codec) {

		// Only comments and the two codec keys are set here; call id, rating, email and client
		// logs are not.
		XDict feedback = new XDict(COMMENTS, comments, MIC_CODEC, codec, SPK_CODEC, codec);

		return feedback;
	}

	public String getComments() {
		return data.getString(COMMENTS);
	}


	public String getSpkCodec() {
		return data.getString(SPK_CODEC);
	}

	public String getCallId() {
		return data.getString(CALL_ID);
	}

    public String getCallRating() {
        return data.getString(CALL_RATING);
    }

    public String getMicCodec() {
        return data.getString(MIC_CODEC);
    }
}
