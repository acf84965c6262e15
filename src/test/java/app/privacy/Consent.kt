package app.privacy

/**
 * Test support: the consent PrivacyManager has recorded (true, false, or null to read it again).
 * The application reads it once at start, on a background thread; that read is awaited first so it
 * cannot overwrite the value set here.
 */
object Consent {
    private val field = PrivacyManager::class.java.getDeclaredField("agreed").apply { isAccessible = true }

    fun set(agreed: Boolean?) {
        val end = System.currentTimeMillis() + 5_000
        while (field.get(PrivacyManager.getInstance()) == null && System.currentTimeMillis() < end) Thread.sleep(5)
        field.set(PrivacyManager.getInstance(), agreed)
    }
}
