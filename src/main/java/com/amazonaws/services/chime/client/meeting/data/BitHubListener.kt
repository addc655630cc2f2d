/*
 * Callback contract receiving a BitHubController with an optional screen client state and image,
 * either of which may be null.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.bithub.BitHubController
import com.selrator.screenclient.ScreenClient
import com.selrator.screenclient.ScreenClientImage

interface BitHubListener {

	fun onCallBack(
			bitHubController: BitHubController,
			screenClientState: ScreenClient.ScreenClientState?, screenClientImage: ScreenClientImage?)
}
