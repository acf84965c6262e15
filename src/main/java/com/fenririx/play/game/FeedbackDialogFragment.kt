/*
 * A dialog where the user ticks feedback reasons for a game, which are then sent as one analytics
 * event. onCreate takes the activity-scoped GameDetailMoreOptViewModel and reads the game id from
 * the "EXTRA_ID" argument. onCreateDialog builds the content, keeps reasonSelected in step with
 * the reason list, and enables the positive button only while at least one reason is picked.
 * Pressing that button, if ActionGuard allows the click, reports the selected ids and shows a
 * toast. A separate view pops the back stack and posts true to the view model.
 */
package com.fenririx.play.game

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.play.binding.popNavBackStack
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.ActionGuard
import com.xiaomi.glgm.R
import app.toast.SafeToast as ToastUtil
import miuix.appcompat.app.AlertDialog

class FeedbackDialogFragment : DialogFragment() {
    private var gameId = ""
    private var submitBtn: Button? = null
    /**
     * Built lazily because getString needs the fragment to be attached. Every item starts
     * unselected.
     */
    private val reasons: List<FeedbackSelectedItem> by lazy {
        listOf(
            FeedbackSelectedItem("ads", getString(R.string.feedback_ads), false),
            FeedbackSelectedItem("timeout", getString(R.string.D0), false),
            FeedbackSelectedItem("unable", getString(R.string.C0), false)
        )
    }
    /**
     * Holds the items the adapter reports as selected, in the order they were tapped. submit reads
     * this list.
     */
    private val reasonSelected: MutableList<FeedbackSelectedItem> = ArrayList()
    private lateinit var gameDetailMoreOptViewModel: GameDetailMoreOptViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val owner = requireActivity()
        // Scoped to the activity, so other observers in that activity see feedbackFragmentDataVM.
        gameDetailMoreOptViewModel = ViewModelProvider(owner)[GameDetailMoreOptViewModel::class.java]
        gameId = arguments?.getString("EXTRA_ID") ?: ""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        // Inflated with the context from AppContextHolder rather than the activity.
        val contentLayout = LayoutInflater.from(AppContextHolder.getContext()).inflate(
            R.layout.n0, null, false
        )
        contentLayout.findViewById<View>(R.id.b4)?.setOnClickListener {
            popNavBackStack(this)
            // After popping itself, posts true so an observer of the shared view model can react.
            gameDetailMoreOptViewModel.feedbackFragmentDataVM.postValue(true)
            FirebaseReportHelper.reportWithParam("click_setting_page", "type", "feedback_system")

        }
        val rv = contentLayout.findViewById<RecyclerView>(R.id.h5)!!
        rv.itemAnimator = null
        val adapter = OptFeedbackDialogAdapter(reasons)
        adapter.setOnItemClickListener { data ->
            data as FeedbackSelectedItem
            // Relies on the adapter flipping isSelected before it calls back. Adding on true and
            // removing on false keeps the list matched to the checked items.
            if (data.isSelected) {
                reasonSelected.add(data)
            } else {
                reasonSelected.remove(data)
            }
            // submitBtn is null until the dialog is shown, so before then only the show listener
            // sets the button state.
            submitBtn?.isEnabled = reasonSelected.isEmpty().not()
        }
        rv.adapter = adapter
        builder.setView(contentLayout)
        builder.setPositiveButton(
            R.string.E0,
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                if (!ActionGuard.isClickAllowed()) return@OnClickListener
                submit()
                ToastUtil.makeText(requireContext(), R.string.F0, Toast.LENGTH_SHORT).show()
            })
        val dialog = builder.create()
        // The positive button can only be fetched once the dialog is shown. It starts disabled
        // until a reason is picked.
        dialog.setOnShowListener {
            submitBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            submitBtn?.isEnabled = reasonSelected.isEmpty().not()
        }
        return dialog
    }

    private fun submit() {
        // Picking "timeout" and then "ads", for example, gives the value "timeout,ads".
        val reasonNameArr = reasonSelected.map {
            it.reportId
        }.toTypedArray()
        val params = mapOf(
            "game_id" to gameId,
            "open_type" to "detailpop",
            "value" to reasonNameArr.joinToString(",")
        )
        FirebaseReportHelper.reportWithParams("feedback_page", params)
    }
}
