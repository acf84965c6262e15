/*
 * Shows the feedback form and passes its text, e-mail and attachments to FeedbackViewModel. Picked
 * content URIs are added to the view model's selectedMediaUrisLiveData. Each change to that list
 * rebuilds the horizontal attachment adapter, and that adapter's delete callback writes the list
 * back without the removed URI. The submit button is disabled while the view model reports a
 * submit in progress, and a successful submit closes the screen.
 */
package com.fenririx.play.accelerator.setting.feedback

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.toast.SafeToast
import com.fenririx.play.helper.FeedbackHelper
import com.fenririx.play.ui.base.BaseFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentFeedbackFormBinding

/**
 * The feedback form (settings, the game pages and FeedbackFromActivity): text, an optional e-mail
 * and picked pictures or videos, sent through FeedbackViewModel.
 */
class FeedbackFragment : BaseFragment<FragmentFeedbackFormBinding>(R.layout.H) {
    private lateinit var viewModel: FeedbackViewModel

    /**
     * An empty result, as from a cancelled chooser, changes nothing. Otherwise the new URIs go
     * after the existing ones and duplicates are kept, so 2 held plus 3 picked gives 5.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) viewModel.selectedMediaUrisLiveData.value = ((viewModel.selectedMediaUrisLiveData.value ?: mutableListOf()) + uris).toMutableList()
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFeedbackFormBinding
        get() = FragmentFeedbackFormBinding::inflate

    override fun addStatusBarMarginByToolBar(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[FeedbackViewModel::class.java]
        listOf(binding.ivBack, binding.ivAddPic, binding.btnSubmit, binding.tvSendEmail).forEach { it.setOnClickListener(this) }
        // Counts the raw text, spaces included, not the trimmed text that is submitted.
        binding.etContent.doAfterTextChanged { binding.tvWordCount.text = getString(R.string.feedback_word_count, it?.length ?: 0) }
        binding.rvAttachments.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        viewModel.selectedMediaUrisLiveData.observe(viewLifecycleOwner) { uris ->
            binding.rvAttachments.adapter = MediaAdapter(requireContext(), uris).apply {
                // Works on the list this adapter was built from, and minus removes only the first
                // URI equal to the deleted one.
                onDeleteClickListener = { uri: Uri -> viewModel.selectedMediaUrisLiveData.value = uris.minus(uri).toMutableList() }
            }
        }
        viewModel.isSubmittingLiveData.observe(viewLifecycleOwner) { binding.btnSubmit.isEnabled = !it }
        viewModel.submitSuccessLiveData.observe(viewLifecycleOwner) { if (it) requireActivity().onBackPressed() }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.B1 -> requireActivity().onBackPressed()
            R.id.v1 -> picker.launch("image/*")
            R.id.p7 -> FeedbackHelper.openFeedback(requireContext())
            R.id.d0 -> {
                // The text is trimmed, so input of only spaces counts as empty and shows the toast
                // instead of submitting. The e-mail is trimmed too and may be empty.
                val content = binding.etContent.text.toString().trim()
                if (content.isEmpty()) {
                    SafeToast.makeText(requireContext(), R.string.feedback_empty, Toast.LENGTH_SHORT).show()
                } else {
                    viewModel.submit(content, binding.etEmail.text.toString().trim())
                }
            }
        }
    }
}
