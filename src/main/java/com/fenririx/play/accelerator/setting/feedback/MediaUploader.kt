/*
 * Uploads a local file as a multipart POST and reports the object name from the server's reply
 * through a callback. The Retrofit interface is built once, on first use, with a fixed base URL.
 * Because the caller's key is passed as the @Url, a relative key resolves against that base and an
 * absolute one replaces it. Failures other than coroutine cancellation end with the callback
 * receiving null rather than an exception.
 */
package com.fenririx.play.accelerator.setting.feedback

import android.os.Parcelable
import app.network.HttpClientHolder
import converter.ConverterFactoryProvider
import kotlinx.parcelize.Parcelize
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Retrofit
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

class MediaUploader {

    /**
     * Parcelable reply body; only objectName can be read from outside, and the other fields are
     * kept private.
     */
    @Parcelize
    data class PutObjectResult(
        private val bucketname: String?,
        private val objectName: String?,
        private val accessKeyId: String?,
        private val signature: String?,
        private val expires: String?
    ) : Parcelable {
        fun getObjectName(): String? {
            return objectName
        }
    }

    interface UploadApi {
        @Multipart
        @POST
        suspend fun putObject(
            @Url url: String?,
            @Part file: MultipartBody.Part?
        ): PutObjectResult?
    }

    /**
     * SYNCHRONIZED mode means concurrent first uploads build exactly one Retrofit instance, and
     * later reads reuse it.
     */
    private val apiLazy: Lazy<UploadApi?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createApi()
    }

    private val api: UploadApi?
        get() = apiLazy.value

    private fun createApi(): UploadApi? {
        return Retrofit.Builder()
            .baseUrl("http://media-upload.example/")
            .client(HttpClientHolder.getClient())
            .addConverterFactory(ConverterFactoryProvider.provide())
            .build()
            .create(UploadApi::class.java)
    }

    /**
     * Calls back with the object name, or null when the API or result is null. Any other exception
     * is printed and the callback receives null; cancellation is passed on.
     */
    suspend fun upload(key: String, file: File, callback: (String?) -> Unit) {
        try {
            val filePart: MultipartBody.Part = buildFilePart(file)

            val result : PutObjectResult? = api?.putObject(key, filePart)

            callback.invoke(result?.getObjectName())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(null)
        }
    }

    private fun buildFilePart(file: File): MultipartBody.Part {
        // OkHttp reads the file only when the body is written. A missing or unreadable file
        // therefore fails inside putObject and lands in the generic catch, so the callback gets
        // null.
        val fileBody = file.asRequestBody("multipart/form-data".toMediaType())
        // The form field is named "file" and carries the local file's name as its filename.
        return MultipartBody.Part.createFormData("file", file.name, fileBody)
    }
}
