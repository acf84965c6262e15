/*
 * Shows a full-screen friend invitation as a platform dialog whose whole content is drawn with
 * Jetpack Compose. The init block creates a ComposeView, passes it the host activity's lifecycle,
 * view-model and saved-state owners, and installs the layout. Every position and size in the
 * layout is scaled by one factor taken from a fixed 392 by 871 design canvas, so the design keeps
 * its proportions on any screen. A tap on Accept hands the caller a completion function, and a
 * shared loading flag blocks both buttons until that function runs. show() then stretches the
 * window edge to edge with no dimming.
 */
package app.friend.invite

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.fenririx.play.friend.invite.FriendInviteDialogData
import com.fenririx.play.friend.noRippleClickable
import com.fenririx.play.ui.AppFonts
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import kotlin.math.min

/**
 * onAccept does not return a result. It receives a completion function that the caller must invoke
 * once the accept work ends. If it is never invoked, loading stays true and both Accept and Close
 * ignore taps for the life of the dialog.
 */
class FriendInviteDialog(
    context: Context,
    private val invite: FriendInviteDialogData,
    private val onAccept: ((FriendInviteAcceptResult) -> Unit) -> Unit,
    private val onClose: () -> Unit,
) : BaseDialog(context, R.style.FullScreenDialog) {
    init {
        // Taps outside the content do not cancel the dialog.
        setCanceledOnTouchOutside(false)

        val compose = ComposeView(context)
        // The activity may be null or may implement only some owner interfaces, so each owner is
        // attached only when the object has that type. ComposeView looks these owners up in its
        // view tree when it is attached, and a dialog window is not part of the activity's view
        // tree.
        val owner = getActivity()
        if (owner != null) {
            if (owner is LifecycleOwner) compose.setViewTreeLifecycleOwner(owner)
            if (owner is ViewModelStoreOwner) compose.setViewTreeViewModelStoreOwner(owner)
            if (owner is SavedStateRegistryOwner) compose.setViewTreeSavedStateRegistryOwner(owner)
        }
        compose.setContent {
            composeContent(
                invite = invite,
                onAccept = { result -> onAccept.invoke { acceptResult -> result.invoke(acceptResult) } },
                onClose = { onClose.invoke(); dismiss() },
            )
        }
        setContentView(compose)
    }

    @Composable
    private fun composeContent(
        invite: FriendInviteDialogData,
        onAccept: ((FriendInviteAcceptResult) -> Unit) -> Unit,
        onClose: () -> Unit,
    ) {
        // The flag is set by Accept and cleared only by the accept completion function. Close
        // reads it too, so neither button acts during a request.
        var loading by remember { mutableStateOf(false) }

        // As an example, a 411 by 914 dp space gives min(1.0485, 1.0494) = 1.0485. A wide 800 by
        // 871 space gives min(2.04, 1.0) = 1.0, so the canvas stays 392 dp wide and centred.
        BoxWithConstraints(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // Scale factor that fits the 392x871 design canvas into the available space
            val s = min(maxWidth.value / 392f, maxHeight.value / 871f)

            // The cropped background fills the whole screen, so any space left beside or below the
            // scaled canvas shows the image rather than plain black.
            Image(
                painter = painterResource(R.drawable.friend_invite_background),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )

            // All children below use offsets in design units from the canvas's top edge. Those
            // offsets only hold inside this fixed-size box.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .width(392f.scaledDp(s))
                    .height(871f.scaledDp(s)),
            ) {
                // A null or blank inviter name falls back to the default name string.
                val inviterName = invite.inviterName?.takeIf { it.isNotBlank() }
                    ?: context.getString(R.string.friend_invite_default_name)
                // The name is wrapped in curly quotes and kept to one line. A long name is cut
                // with an ellipsis instead of pushing the lines below it down.
                Text(
                    text = "\u201c$inviterName\u201d",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16f.scaledDp(s))
                        .offset(y = 111.28f.scaledDp(s)),
                    color = Color(0xFFFFDB63),
                    fontSize = 36f.scaledSp(s),
                    fontFamily = AppFonts.primaryFontFamily,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                Text(
                    text = "Wants to add you as a friend, let's play together!",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 58f.scaledDp(s))
                        .offset(y = 176.29f.scaledDp(s)),
                    color = Color.White,
                    fontSize = 28f.scaledSp(s),
                    fontFamily = AppFonts.secondaryFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 42f.scaledSp(s),
                )

                // The hit area is 46 design units and the icon is 26, which gives a larger touch
                // target than the visible icon.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 47f.scaledDp(s), end = 15f.scaledDp(s))
                        .size(46f.scaledDp(s))
                        .noRippleClickable {
                            // Close is ignored while an accept request is running, so the dialog
                            // cannot be closed mid-request.
                            if (!loading) {
                                onClose.invoke()
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "Close",
                        modifier = Modifier.size(26f.scaledDp(s)),
                    )
                }

                // The 999 dp corner radius is larger than half of any possible button height, so
                // both the shadow and the gradient render as a full pill shape.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = 677.59f.scaledDp(s))
                        .width(240f.scaledDp(s))
                        .height(56f.scaledDp(s))
                        .shadow(
                            elevation = 2f.scaledDp(s),
                            shape = RoundedCornerShape(999.dp),
                            ambientColor = Color(0x80FFFFFF),
                            spotColor = Color(0xFFBE5500),
                        )
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(Color(0xFFFFDA58), Color(0xFFFFAD17)),
                            ),
                            shape = RoundedCornerShape(999.dp),
                        )
                        .noRippleClickable {
                            // Ignore taps while an accept request is still running
                            if (!loading) {
                                // Setting the flag before calling out means a second tap that
                                // arrives before the callback returns is already ignored.
                                loading = true
                                // When the result does not ask to close, loading is cleared and
                                // the dialog stays open, so the user can tap Accept again.
                                onAccept.invoke { result ->
                                    loading = false
                                    // This path calls dismiss() directly and skips the caller's
                                    // onClose.
                                    if (result.closeDialog) dismiss()
                                }
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The spinner and its spacer appear only while loading, which widens the
                        // row and shifts the centred label to the right.
                        if (loading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20f.scaledDp(s)),
                                color = Color(0xFF893232),
                                strokeWidth = 2f.scaledDp(s),
                            )
                            Spacer(Modifier.width(8f.scaledDp(s)))
                        }
                        Text(
                            text = "Accept",
                            color = Color(0xFF893232),
                            fontSize = 26f.scaledSp(s),
                            fontFamily = AppFonts.primaryFontFamily,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }

                // The hint row sits 805.59 units down an 871-unit canvas, near the bottom. Its
                // single-line text is cut with an ellipsis if it is too long.
                Row(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = 805.59f.scaledDp(s)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(R.drawable.friend_invite_hint_icon),
                        contentDescription = null,
                        modifier = Modifier.size(28f.scaledDp(s)),
                    )
                    Spacer(Modifier.width(8f.scaledDp(s)))
                    Text(
                        text = context.getString(R.string.friend_invite_hint),
                        color = Color.White,
                        fontSize = 18f.scaledSp(s),
                        fontFamily = AppFonts.primaryFontFamily,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }

    /**
     * Multiplies a design-canvas value by the scale factor. For example, 240f at s = 1.0485 gives
     * about 251.6 dp.
     */
    private fun Float.scaledDp(s: Float): Dp = (this * s).dp
    /**
     * Sizes in sp are still multiplied by the system font scale, so text can grow beyond the
     * canvas proportions that dp sizes keep.
     */
    private fun Float.scaledSp(s: Float): TextUnit = (this * s).sp

    override fun show() {
        // The window settings below are applied after the base show() runs.
        super.show()
        window?.apply {
            // The window fills the screen in both directions. A dim amount of zero leaves only the
            // Compose content's own black background behind the canvas.
            setLayout(MATCH_PARENT, MATCH_PARENT)
            setDimAmount(0f)
            // This flag lets the window extend past the screen's decoration areas. Together with
            // the transparent status bar, the content draws behind the status bar.
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            statusBarColor = 0x00000000
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }
}
