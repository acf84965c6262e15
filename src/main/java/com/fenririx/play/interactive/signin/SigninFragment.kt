/*
 * Shows a full-screen sign-in dialog with a four-column grid of sign-in entries, a sign-in button
 * and two looping animations. onCreateView inflates the binding, and initView builds the grid and
 * starts the loading spinner, so the adapter exists before onViewCreated attaches observers that
 * use it. Those observers redraw the title and button from shared user info, refill the adapter
 * from the task list or a sign-in result, and dismiss on a result-dialog event; the view model
 * then loads the list. Dismissal stops both animations, reports "close" and clears the shared
 * IS_DIALOG_SHOWING flag set when the view was created.
 */
package com.fenririx.play.interactive.signin

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.toast.SafeToast
import com.fenririx.play.ShareViewModel
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.profile.UserInfo
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.base.BaseDataBindingApplication
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentSigninBinding

class SigninFragment : DialogFragment(), View.OnClickListener {
    private lateinit var binding: FragmentSigninBinding
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var signinViewModel: SigninViewModel
    private lateinit var signinAdapter: SigninAdapter
    /**
     * Both animators are built lazily on first start and then reused; while null, the stop methods
     * do nothing to them.
     */
    private var highLightAnim: ObjectAnimator? = null
    private var loadingAnim: ObjectAnimator? = null
    private fun initView() {
        binding.apply {
            rvContent.run {
                setHasFixedSize(true)
                // The grid stays selected while the task list loads; stopLoadingAnim clears this.
                isSelected = true
            }
            ivClose.run {
                setOnClickListener(this@SigninFragment)
            }
            tvSignin.run {
                setOnClickListener(this@SigninFragment)
                applyPressEffect()
            }
            signinAdapter = SigninAdapter()
            val layoutManager = GridLayoutManager(context, 4).apply {
                // Each item takes as many of the four columns as the adapter reports for its
                // position.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return signinAdapter.getCountSize(position)
                    }
                }
            }
            rvContent.layoutManager = layoutManager
            rvContent.addItemDecoration(object : RecyclerView.ItemDecoration() {
                /// left / top / right 分割宽度 px
                val offset = DeviceInfo.dpToPx(8f, context).toInt()
                val columns = 4
                // The integer result is the width each column gives up to gaps; with offset 24 px,
                // spacing is 24*5/4 = 30.
                val spacing = offset * (columns + 1) / columns
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // 注意item的位置要按照实际屏幕加载的位置进行判断，
                    // 因item有的会占两个单元格，这样位置判断不能简单的用viewHolder.getLayoutPosition()
                    val position = parent.getChildLayoutPosition(view)
                    // The column is the layout position mod 4. With offset 24 and spacing 30,
                    // columns 0 to 3 get left/right insets of 24/6, 18/12, 12/18 and 6/24. Every
                    // column loses 30 px, so columns stay equal width, inner gaps are 6+18 = 24 px
                    // and outer edges are 24 px.
                    val column = position % (columns)
                    outRect.top = offset
                    outRect.left = (column + 1) * offset - column * spacing
                    outRect.right = ((column + 1) * spacing) - (column + 1) * offset
                }
            })
            rvContent.adapter = signinAdapter
            startLoadingAnim()
        }
    }

    private fun startHighLightAnim() {
        // On first use this builds an animator that sweeps the highlight 260 dp to the right each
        // second, restarting forever.
        if (null == highLightAnim) {
            val translationX = DeviceInfo.dpToPxFloat(260f, context)
            highLightAnim = ObjectAnimator.ofFloat(binding.ivHightlight, "translationX", 0f, translationX).apply {
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
                duration = 1000L
            }
        }
        highLightAnim?.run {
            start()
        }
        binding.ivHightlight.run {
            visibility = View.VISIBLE
        }
    }

    private fun startLoadingAnim() {
        if (null == loadingAnim) {
            loadingAnim = ObjectAnimator.ofFloat(binding.ivLoading, "rotation", 0f, 360f).apply {
                interpolator = LinearInterpolator()
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
                duration = 500L
            }
        }
        loadingAnim?.run {
            start()
        }
        binding.ivLoading.run {
            visibility = View.VISIBLE
        }

    }

    private fun stopHighLightAnim() {
        highLightAnim?.run {
            // Only a running animator is reset; otherwise the highlight view keeps its current
            // position and visibility.
            if (isRunning) {
                cancel()
                binding.ivHightlight.translationX = 0f
                binding.ivHightlight.visibility = View.GONE
            }
        }
    }

    private fun stopLoadingAnim() {
        loadingAnim?.run {
            if (isRunning) {
                cancel()
                binding.ivLoading.visibility = View.GONE
            }
        }
        // Cleared even when no loading animation was running.
        binding.rvContent.isSelected = false
    }

    private fun updateView(userInfo: UserInfo) {
        // The title depends on gemConsume; the other format string gets the fixed arguments 7 and
        // 5.
        binding.tvTitle.text = if (signinViewModel.gemConsume){
            getString(R.string.h1)
        } else {
            String.format(requireContext().getString(R.string.j1), 7, 5)
        }
        // todaySigned == 1 disables the button at half alpha and shows a plural count of
        // signInDays; any other value enables it and starts the highlight sweep.
        if (userInfo.todaySigned == 1) {
            binding.tvSignin.isEnabled = false
            binding.tvSignin.alpha = 0.5f
            binding.tvSignin.text = requireContext().resources.getQuantityString(R.plurals.n,
                userInfo.signInDays, userInfo.signInDays)
        } else {
            binding.tvSignin.isEnabled = true
            binding.tvSignin.alpha = 1f
            binding.tvSignin.text = getString(R.string.i1)
            startHighLightAnim()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only these two ids are handled; the second stops the highlight before signing in and
            // passes an empty source when signinFrom is null.
            R.id.P1 -> dismiss()
            R.id.t7 -> {
                stopHighLightAnim()
                signinViewModel.apply {
                    doSignin(signinFrom ?: "")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.b)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background means only the layout itself draws.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = FragmentSigninBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The animations stop and "close" is reported before the base class finishes dismissing.
        stopLoadingAnim()
        stopHighLightAnim()
        signinViewModel.reportEvent("close")
        ShareViewModel.IS_DIALOG_SHOWING = false
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window is stretched to the full screen size each time the fragment starts.
        dialog?.window?.setLayout(
            DeviceInfo.getScreenWidth(requireContext()),
            DeviceInfo.getScreenHeight(requireContext())
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared view model uses the application object as its store owner, while the sign-in
        // view model is scoped to the activity and initialised from this fragment's arguments on
        // every view creation.
        shareViewModel = ViewModelProvider(requireActivity().application as BaseDataBindingApplication,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(ShareViewModel::class.java)
        signinViewModel = ViewModelProvider(requireActivity()).get(SigninViewModel::class.java).apply {
            initData(arguments)
        }

        // The view renders at once from any user info already present, before observing changes;
        // values that are not UserInfo are ignored.
        shareViewModel.userInfoLiveData.value?.let { updateView(it) }
        shareViewModel.userInfoLiveData.observe(viewLifecycleOwner, FunctionObserver {
            if (it is UserInfo) updateView(it)
        })

        signinViewModel.signinRequestLiveData.observe(viewLifecycleOwner, FunctionObserver {
            if (it is SignResult) {
                // The day index wraps every 7 days, so 9 signed days gives index 2.
                signinAdapter.updateData(null, it.signInDays % 7, it.todaySigned)
            }
        })

        signinViewModel.signinTaskLiveData.observe(
            viewLifecycleOwner,
            FunctionObserver {
                // The spinner stops whatever arrives; a null, non-list or empty value counts as
                // failure and shows a toast.
                stopLoadingAnim()
                if (it is List<*> && it.isNotEmpty()) {
                    signinAdapter.updateData(
                        it as List<SignInfo>,
                        (shareViewModel.userInfoLiveData.value?.signInDays ?: 0) % 7,
                        (shareViewModel.userInfoLiveData.value?.todaySigned ?: 0)
                    )
                } else {
                    // failed
                    SafeToast.makeText(requireContext(), R.string.a1, Toast.LENGTH_SHORT).show()
                }
            })

        signinViewModel.showResultDialogLiveData.observe(
            viewLifecycleOwner,
            FunctionObserver {
                // Any emission closes this dialog.
                this@SigninFragment.dismiss()
            })
        // 加载数据
        signinViewModel.loadSigninTaskList()
        // This pairs with onDismiss, which reports "close" and resets the flag to false.
        signinViewModel.reportEvent("show")
        ShareViewModel.IS_DIALOG_SHOWING = true
    }
}
