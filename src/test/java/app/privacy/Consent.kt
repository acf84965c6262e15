package app.privacy

/**
 * Test support: the consent PrivacyManager has recorded (true, false, or null to read it again).
 * PrivacyManager lives for the whole test run, so a test that sets it clears it afterwards.
 */
object Consent {
    fun set(agreed: Boolean?) {
        PrivacyManager::class.java.getDeclaredField("agreed").apply { isAccessible = true }.set(PrivacyManager.getInstance(), agreed)
    }
}
