/*
 * Sends user feedback. submit first uploads each selected media Uri, then posts the text, the
 * optional email and the names of the uploaded objects as one JSON report. Each upload resolves
 * the Uri to a file and asks the URL loader for an upload URL keyed by the file name. It then
 * hands the file to the media uploader, whose callback adds the returned object name to
 * mediaObjectNames. reportFeedback reads that shared list and clears it after either outcome,
 * updating the submitting and success LiveData and showing a toast.
 */
package com.fenririx.play.accelerator.setting.feedback

import android.annotation.SuppressLint
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import app.data.DataLoader
import app.toast.SafeToast
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.xiaomi.glgm.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FeedbackViewModel : ViewModel() {

    /**
     * The synchronized lazy builds a single loader even when several upload coroutines reach it at
     * once.
     */
    private val fdsUrlLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FileUrlRequest()
    }

    private val mediaUploader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MediaUploader()
    }

    private var feedbackReporter: FeedbackRequest? = null

    val selectedMediaUrisLiveData: MutableLiveData<MutableList<Uri>> = MutableLiveData()

    val isSubmittingLiveData = MutableLiveData<Boolean>()

    val submitSuccessLiveData = MutableLiveData<Boolean>()

    /**
     * Filled by the upload callbacks, read by reportFeedback, and cleared after each report
     * whether it succeeds or fails.
     */
    private val mediaObjectNames = mutableListOf<String>()

    // Resolves a content Uri to the file behind it via the "_data" column
    @SuppressLint("Recycle")
    private fun getRealPathFromURI(contentUri: Uri): File? {
        try {
            val resolver = AppContextHolder.get().contentResolver
            resolver.query(contentUri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                .use { cursor ->
                if (cursor == null) {
                    // A null cursor means the resolver could not answer, so no file is returned.
                    return null
                }
                // Only the first row is read, and a missing data column leaves the result null.
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (idx >= 0) {
                        return File(cursor.getString(idx))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Turns the callback-based loader into a suspend call that resumes with the first FDSUrl's
     * url. It resumes with an empty string when the list is null or empty, the url is null, or the
     * request fails, so callers check for empty instead of catching.
     */
    private suspend fun loadFdsUrl(objectName: String): String =
        suspendCoroutine { continuation ->
            fdsUrlLoader.requestUploadUrl(objectName, object : DataLoader.LoadCallback<Any?> {
                override fun onSuccess(list: MutableList<*>?) {
                    if (list != null) {
                        val url = list.firstOrNull() as FDSUrl?
                        if (url != null) {
                            continuation.resume(url.url ?: "")
                            return
                        }
                    }
                    continuation.resume("")
                }

                override fun onError(throwable: ResponseThrowable?) {
                    continuation.resume("")
                }
            })
        }

    private fun reportFeedback(feedback: String, email: String?) {
        // The reporter is created on the first report and reused after that.
        if (feedbackReporter == null) {
            feedbackReporter = FeedbackRequest()
        }
        val params = JSONObject()
        params.put("content", feedback)
        // The files key is sent only when at least one upload returned a name, and the email is
        // sent only when it is neither null nor empty.
        if (mediaObjectNames.isNotEmpty()) {
            val fileArray = JSONArray()
            for (objectName in mediaObjectNames) {
                fileArray.put(objectName)
            }
            params.put("files", fileArray)
        }
        if (!email.isNullOrEmpty()) {
            params.put("email", email)
        }
        feedbackReporter!!.reportFeedback(params, object : DataLoader.LoadCallback<Any?> {
            override fun onSuccess(data: MutableList<*>?) {
                // postValue lets these updates be made from whatever thread runs the callback.
                submitSuccessLiveData.postValue(true)
                isSubmittingLiveData.postValue(false)
                PrefHelper.lastFeedbackTimestamp = System.currentTimeMillis()
                // Clearing the names keeps a later submit from sending them again.
                mediaObjectNames.clear()
                SafeToast.makeText(AppContextHolder.get(), R.string.y1, Toast.LENGTH_SHORT).show()
                reportEvent("click", "success")
            }

            override fun onError(throwable: ResponseThrowable?) {
                isSubmittingLiveData.postValue(false)
                mediaObjectNames.clear()
                SafeToast.makeText(AppContextHolder.get(), R.string.x1, Toast.LENGTH_SHORT).show()
                reportEvent("click", "fail")
            }
        })
    }

    internal suspend fun uploadMedia(mediaUri: Uri) {
        // A Uri with no resolvable file, or a failed URL request, is skipped, so that media is
        // left out of the report.
        val realPath = getRealPathFromURI(mediaUri) ?: return
        val objectName = realPath.name
        val fdsUrl = loadFdsUrl(objectName)
        if (fdsUrl.isEmpty()) {
            return
        }
        mediaUploader.upload(fdsUrl, realPath) { objName ->
            if (!objName.isNullOrEmpty()) {
                mediaObjectNames += objName
            }
        }
    }

    fun reportEvent(eventType: String, result: String) {
        val params = LinkedHashMap<String, String>()
        params["event_type"] = eventType
        params["result"] = result
        FirebaseReportHelper.reportWithParams("feedback_page", params)
    }

    /**
     * Marks the submission as running. With no media selected it reports at once; otherwise, on
     * the IO dispatcher, it starts one async upload per Uri, waits for all of them, and then
     * reports. For example, three selected images give three concurrent uploadMedia calls followed
     * by a single report.
     */
    fun submit(feedback: String, email: String?) {
        isSubmittingLiveData.postValue(true)
        val mediaUris = selectedMediaUrisLiveData.value
        if (mediaUris.isNullOrEmpty()) {
            reportFeedback(feedback, email)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val uploadTasks = selectedMediaUrisLiveData.value!!.map {
                async {
                    uploadMedia(it)
                }
            }
            // Waiting on every task ensures the report is sent only after every uploadMedia call
            // has returned.
            uploadTasks.forEach { it.await() }
            reportFeedback(feedback, email)
        }
    }

}
