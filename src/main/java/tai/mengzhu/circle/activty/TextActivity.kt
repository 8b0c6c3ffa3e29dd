/*
 * Lets the user type text onto a video as draggable stickers and then exports the video with that
 * text burned in. initView loads the video path, starts playback and resizes the rl_sticker area
 * to the video's aspect ratio. The edit panel previews typed text in tv_tag, and confirming turns
 * a bitmap of tv_tag into a TouchView sticker. onPermissionGranted captures rl_sticker, scales the
 * capture to the video's pixel size, saves it and runs an overlay command; its callback calls
 * saveText. videoWidth and videoHeight are set on the first prepare and seekPosition is shared by
 * pause, resume and prepare.
 */
package tai.mengzhu.circle.activty

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.marvhong.videoeffect.view.TouchView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.BitmapUtils

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import tai.mengzhu.circle.App
import com.nnipng.kaeshl.iog.R
import tai.mengzhu.circle.adapter.ColorAdapter
import tai.mengzhu.circle.entity.DataModel
import tai.mengzhu.circle.entity.TongZhiModel
import tai.mengzhu.circle.util.FileNameUtils

class TextActivity : BaseFunActivity() {

    // 屏幕宽高
    private var screenWidth = 0
    private var screenHeight = 0

    // 视频实际宽高
    private var videoWidth = 0
    private var videoHeight = 0

    // 保存后视频的路径
    private lateinit var savePath: String

    /**
     * Set after the first prepare, so the container is resized only once even if the prepared
     * listener runs again.
     */
    private var videoReady = false
    /**
     * Playback position in milliseconds, saved in onPause and used by onResume and the prepared
     * listener; starts at 0.
     */
    private var seekPosition = 0

    override fun getLayoutId() = R.layout.activity_fun_text

    /**
     * The video is set up only when loadVideoPath returns true, but the banner ad loads either
     * way.
     */
    override fun initView() {
        setupTopBar(findViewById<QMUITopBarLayout>(R.id.topbar), "添加文字")
        if (loadVideoPath()) {
            initVideo()
        }
        loadBannerAd(findViewById<FrameLayout>(R.id.topContainer), findViewById<FrameLayout>(R.id.adContainer))
    }

    private fun initVideo() {
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener { mp ->
            // 这里的逻辑是 让视频和底下的 container 布局一样 大小
            if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
                findViewById<VideoView>(R.id.video_view).seekTo(seekPosition)
                findViewById<VideoView>(R.id.video_view).start()
            }
            if (videoReady) {
                return@setOnPreparedListener
            }

            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight
            val layoutParams = findViewById<RelativeLayout>(R.id.rl_sticker).layoutParams

            // For a 1920x1080 video (about 1.78) in a 1080x1440 container (0.75), the video is
            // wider, so the width stays 1080 and the height becomes 1080 / 1.78, about 607.
            val videoProportion = videoWidth.toFloat() / videoHeight.toFloat()
            val screenProportion = findViewById<RelativeLayout>(R.id.rl_sticker).width.toFloat() /
                    findViewById<RelativeLayout>(R.id.rl_sticker).height.toFloat()

            if (videoProportion > screenProportion) {
                layoutParams.width = findViewById<RelativeLayout>(R.id.rl_sticker).width
                layoutParams.height = (findViewById<RelativeLayout>(R.id.rl_sticker).width.toFloat() / videoProportion).toInt()
            } else {
                layoutParams.width = (videoProportion * findViewById<RelativeLayout>(R.id.rl_sticker).height).toInt()
                layoutParams.height = findViewById<RelativeLayout>(R.id.rl_sticker).height
            }
            // Reassigning the params makes the sticker area match the video's aspect, so a capture
            // of it maps directly onto the video frame.
            findViewById<RelativeLayout>(R.id.rl_sticker).layoutParams = layoutParams


            videoReady = true
        }
        // The prepared listener is registered before playVideo, so the first prepare runs the
        // resize.
        playVideo(findViewById(R.id.video_view), this.videoPath)
        setupListeners()
    }

    private fun showPanel(view: View) {
        QMUIViewHelper.slideIn(view, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun hidePanel(view: View) {
        QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }


    private fun setupListeners() {
        // These screen sizes bound each sticker in createTextSticker, so this method must run
        // before any sticker is created.
        screenWidth = QMUIDisplayHelper.getScreenWidth(this)
        screenHeight = QMUIDisplayHelper.getScreenHeight(this)
        findViewById<QMUIAlphaImageButton>(R.id.btn_add_text).setOnClickListener {
            showPanel(findViewById<ConstraintLayout>(R.id.cl_edit_text))
            QMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.et_content), 300)
        }
        findViewById<QMUIAlphaTextView>(R.id.tv_cancel).setOnClickListener {
            hidePanel(findViewById<ConstraintLayout>(R.id.cl_edit_text))
            QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.et_content))
        }
        findViewById<QMUIAlphaTextView>(R.id.tv_sure).setOnClickListener {
            hidePanel(findViewById<ConstraintLayout>(R.id.cl_edit_text))
            QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.et_content))
            // Whitespace-only input just closes the panel without adding a sticker.
            if (findViewById<EditText>(R.id.et_content).text.toString().trim()
                    .isNotEmpty()) {
                // 添加文字贴纸
                createTextSticker()
            }
        }

        findViewById<EditText>(R.id.et_content).addTextChangedListener(object :
                TextWatcher {
                    // tv_tag mirrors the edit box, so its size and look at confirm time become the
                    // sticker image.
                    override fun afterTextChanged(s: Editable?) {
                        findViewById<TextView>(R.id.tv_tag).text = findViewById<EditText>(R.id.et_content).text
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
        findViewById<EditText>(R.id.et_content).typeface = Typeface.DEFAULT
        findViewById<TextView>(R.id.tv_tag).typeface = Typeface.DEFAULT

        // 字体颜色
        val colorAdapter = ColorAdapter()
        // The colour goes to both the preview and the edit box only when selectPosition returns
        // true.
        colorAdapter.setOnItemClickListener { adapter, view, position ->
            if (colorAdapter.selectPosition(position)) {
                findViewById<TextView>(R.id.tv_tag).setTextColor(colorAdapter.getItem(position))
                findViewById<EditText>(R.id.et_content).setTextColor(colorAdapter.getItem(position))
            }
        }
        findViewById<RecyclerView>(R.id.recycler_text_color).layoutManager = GridLayoutManager(this, 8)
        findViewById<RecyclerView>(R.id.recycler_text_color).adapter = colorAdapter
        (findViewById<RecyclerView>(R.id.recycler_text_color).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


    }

    override fun onPermissionGranted() {
        // An empty rl_sticker means no text was added, so a tip is shown and nothing is exported.
        if (findViewById<RelativeLayout>(R.id.rl_sticker).childCount == 0) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topbar), "未添加文字，无需保存")
            return
        }
        if (findViewById<VideoView>(R.id.video_view).isPlaying) {
            findViewById<VideoView>(R.id.video_view).pause()
        }
        showLoading("正在保存...")

        thread {
            val bitmap = BitmapUtils.bitmapFromView(findViewById<RelativeLayout>(R.id.rl_sticker))
            val matrix = Matrix()
            // A 1080x607 capture of a 1920x1080 video scales by about 1.78 on both axes, so the
            // overlay image matches the frame size and covers it from the top-left corner.
            matrix.postScale(videoWidth * 1.0f / bitmap.width, videoHeight * 1.0f / bitmap.height)
            val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            val overlayImgPath = BitmapUtils.saveBitmap(this, newBitmap, App.getContext().getImagePath())
            // savePath is assigned only here, so saveText must not run before an export has
            // started.
            savePath = App.getContext().getVideoPath() + "/video_" + FileNameUtils.getFileName() + ".mp4"
            // 将文字图层叠加到视频画面上
            val cmdOverlay = "-i " + videoPath + " -i " + overlayImgPath + " -filter_complex overlay " + savePath
            // The command is built off the main thread and handed over on the UI thread, along
            // with the result of Jni.b.a(videoPath) and a callback that calls saveText when it
            // finishes.
            runOnUiThread {
                val duration = Jni.b.a(videoPath)
                d.c.c(cmdOverlay, duration, createDownloadCallback(savePath) { saveText() })
            }
        }
    }

    /**
     * 将贴纸和文字添加到编辑区域
     */
    private fun createTextSticker() {
        val view = TouchView(this)
        // Each sticker starts at tv_tag's current size, centred in rl_sticker.
        val layoutParams = RelativeLayout.LayoutParams(
                findViewById<TextView>(R.id.tv_tag).width,
                findViewById<TextView>(R.id.tv_tag).height)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        view.layoutParams = layoutParams

        // tv_tag must already be laid out with a nonzero size here, because Bitmap.createBitmap
        // rejects zero dimensions.
        val bitmap = Bitmap.createBitmap(findViewById<TextView>(R.id.tv_tag).width, findViewById<TextView>(R.id.tv_tag).height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        findViewById<TextView>(R.id.tv_tag).draw(canvas)
        view.background = BitmapDrawable(resources, bitmap)

        view.d(0, screenWidth)
        // For example, on a screen 2340 px tall at density 3, e receives 0 and 2340 - 246 = 2094.
        view.e(0, screenHeight - QMUIDisplayHelper.dp2px(this, 82))

        // Callback a turns the delete hint white and callback b turns it red.
        view.setOnLimitsListener(object : TouchView.a {
            override fun a(x: Float, y: Float) {
                findViewById<TextView>(R.id.tv_hint_delete).setTextColor(Color.WHITE)
            }

            override fun b(x: Float, y: Float) {
                findViewById<TextView>(R.id.tv_hint_delete).setTextColor(Color.RED)
            }
        })
        // Callback c shows the delete hint; callback b hides it and removes the sticker when
        // view.c() returns true; callback a does nothing.
        view.setOnTouchListener(object : TouchView.b {
            override fun a(view: TouchView?, event: MotionEvent?) {

            }

            override fun b(view: TouchView, event: MotionEvent?) {
                findViewById<TextView>(R.id.tv_hint_delete).visibility = View.GONE
                if (view.c()) {
                    findViewById<RelativeLayout>(R.id.rl_sticker).removeView(view)
                }
            }

            override fun c(view: TouchView?, event: MotionEvent?) {
                findViewById<TextView>(R.id.tv_hint_delete).visibility = View.VISIBLE
            }
        })
        findViewById<RelativeLayout>(R.id.rl_sticker).addView(view)
        // Clearing the input readies the panel for the next sticker; tv_tag is also cleared
        // directly.
        findViewById<EditText>(R.id.et_content).setText("")
        findViewById<TextView>(R.id.tv_tag).text = ""
    }

    override fun onPause() {
        super.onPause()
        // The position is saved only while playing, so pausing an already paused video keeps the
        // earlier position.
        if (findViewById<VideoView>(R.id.video_view).isPlaying) {
            // 保存播放进度
            seekPosition = findViewById<VideoView>(R.id.video_view).currentPosition
            findViewById<VideoView>(R.id.video_view).pause()
        }
    }



    override fun onResume() {
        super.onResume()
        // Resumes from the saved position; this also runs when the screen first appears, before
        // the video is prepared.
        if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
            findViewById<VideoView>(R.id.video_view).seekTo(seekPosition)
            findViewById<VideoView>(R.id.video_view).start()
        }
    }

    override fun doOnBackPressed() {
        // Back first closes an open edit panel and the keyboard, and only leaves the screen when
        // the panel is hidden.
        if (findViewById<ConstraintLayout>(R.id.cl_edit_text).visibility == View.VISIBLE) {
            hidePanel(findViewById<ConstraintLayout>(R.id.cl_edit_text))
            QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.et_content))
        } else {
            super.doOnBackPressed()
        }
    }

    companion object {
        /**
         * A null context does nothing; the path travels as the "videoPath" extra.
         */
        fun start(context: Context?, path: String) {
            context?.let {
                it.startActivity<TextActivity>("videoPath" to path)
            }
        }
    }

    /**
     * Runs after the overlay export: it saves the output path in a DataModel and posts a
     * TongZhiModel on the default EventBus for any subscribers.
     */
    fun saveText(){
        val dataModel = DataModel()
        dataModel.content = savePath
        dataModel.save()
        EventBus.getDefault().post(TongZhiModel())
    }

}
