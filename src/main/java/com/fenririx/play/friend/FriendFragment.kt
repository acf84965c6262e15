/*
 * Shows the friend screen as Compose content inside a layout binding. initView fetches an
 * application-scoped share view model and an activity-scoped friend view model. onViewCreated
 * passes both to FriendMessageScreen through composition locals. The lateinit fields must be set
 * before the content composes, because reading an unset one throws.
 */
package com.fenririx.play.friend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.fenririx.play.ShareViewModel
import com.fenririx.play.profile.BaseLoginFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.LayoutComposeBinding

class FriendFragment : BaseLoginFragment<LayoutComposeBinding>(R.layout.layout_compose) {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> LayoutComposeBinding
        get() = LayoutComposeBinding::inflate

    private lateinit var shareViewModel: ShareViewModel
    private lateinit var friendViewModel: FriendViewModel

    override fun initView() {
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        // Activity scope lets other fragments of the same activity share this friend view model
        // instance.
        friendViewModel = getActivityViewModel(FriendViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.root) {
            // This ties the composition to the fragment's view lifecycle, which ends when the view
            // is destroyed even if the fragment itself remains.
            setViewTreeLifecycleOwner(viewLifecycleOwner)
            setContent {
                // CompositionLocalProvider：提供全局共享的变量
                CompositionLocalProvider(
                    LocalFriendViewModel provides friendViewModel,
                    LocalShareViewModel provides shareViewModel
                ) {
                    FriendMessageScreen() // 页面主内容
                }
            }
        }
    }
}
