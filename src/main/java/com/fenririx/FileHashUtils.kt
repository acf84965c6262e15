package com.fenririx

import app.miui.HashUtils
import java.io.File
import java.math.BigInteger
import java.security.DigestInputStream
import java.security.MessageDigest

/** MD5 as lowercase hex, the form the servers' md5 fields use. */
object FileHashUtils {
    /** Null when the file cannot be read. */
    @JvmStatic
    fun md5(file: File): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        DigestInputStream(file.inputStream(), digest).use { val b = ByteArray(8192); while (it.read(b) >= 0) Unit }
        String.format("%032x", BigInteger(1, digest.digest()))
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getMD5(value: String?): String = HashUtils.md5(value)
}
