// Stand-in for the media SDK's AudioMode.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.audio

enum class AudioMode { NoAudio, Mono16K, Mono48K }
