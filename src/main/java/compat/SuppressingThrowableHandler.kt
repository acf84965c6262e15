/*
 * Routes addSuppressed to Throwable.addSuppressed when the Android SDK level is 19 or higher, or
 * unknown, and otherwise to the PlatformSupport implementation. The SDK level is read once by
 * reflection when the holder object is first used, then cached for every later call.
 */
package compat

import platform.PlatformSupport

abstract class SuppressingThrowableHandler : PlatformSupport() {

    // An unknown SDK level (not running on Android) counts as supported.
    private fun isSdkAtLeast(api: Int): Boolean {
        val sdkInt = SdkVersionHolder.getSdkInt()
        return sdkInt == null || sdkInt >= api
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersionHolder {
        private val SDK_INT: Int? = computeSdkInt()

        fun getSdkInt(): Int? = SDK_INT

        // Reads Build.VERSION.SDK_INT by reflection; null when unavailable or not positive.
        private fun computeSdkInt(): Int? {
            return try {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = versionClass.getField("SDK_INT")
                val sdkInt = sdkIntField.get(null) as? Int
                // A field value that is not an Int, or a level of 0 or below, yields null, which
                // isSdkAtLeast treats as supported.
                sdkInt?.takeIf { it > 0 }
            } catch (ignored: Throwable) {
                null
            }
        }
    }
}
