// Stand-in for the media SDK's EGL factory (EglCoreFactory, DefaultEglCoreFactory); nothing is rendered through EGL here.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl

interface EglCoreFactory

class DefaultEglCoreFactory : EglCoreFactory
