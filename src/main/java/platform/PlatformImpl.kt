package platform

/** Platform-specific parts of ThrowableSuppressor. */
interface PlatformImpl
