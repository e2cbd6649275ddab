package platform

/** The platform implementation used when no other is given. */
class DefaultPlatformImpl : PlatformImpl
