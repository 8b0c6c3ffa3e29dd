/*
 * Lets the user play a video, place draggable sticker images and text tags on a layer above it,
 * and export the result by overlaying a snapshot of that layer onto the video. Playback runs in
 * video_view, and PlaybackHandler polls it every 50 ms while it plays to update the play icon and
 * the time label. Stickers and text tags are TouchView children of rl_sticker. The complete button
 * only continues toward saving once that layer has at least one child. onPermissionGranted does
 * the export: it snapshots the layer, scales it to the video's pixel size, saves it as an image
 * and builds an overlay command, and its callback stores the output path and posts an event.
 */
package tai.mengzhu.circle.activty

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.marvhong.videoeffect.view.TouchView
import com.nnipng.kaeshl.iog.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.quexin.pickmedialib.BitmapUtils

import kotlinx.android.synthetic.main.activity_edit_video.*

import org.greenrobot.eventbus.EventBus

import tai.mengzhu.circle.App
import tai.mengzhu.circle.adapter.ColorAdapter
import tai.mengzhu.circle.adapter.StickerAdapter
import tai.mengzhu.circle.adapter.TypefaceAdapter
import tai.mengzhu.circle.util.FileNameUtils
import tai.mengzhu.circle.util.MediaUtils
import tai.mengzhu.circle.util.ThisUtils
import tai.mengzhu.circle.base.BaseVideoActivity
import tai.mengzhu.circle.entity.DataModel
import tai.mengzhu.circle.entity.TongZhiModel

import kotlin.concurrent.thread

class EditVideoActivity : BaseVideoActivity() {
    private val playbackHandler = PlaybackHandler()
    /**
     * Screen size in pixels, filled in setupViews and passed as bounds to every TouchView.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Side of a new square sticker in pixels, taken from dp_100 and truncated.
     */
    private var stickerSize = 0
    /**
     * Set on the first onPrepared and 0 until then; both the layer fitting and the export scaling
     * divide by or scale to these values.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Assigned only on the export thread; reading it before that, as saveModelAndNotify does,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var savePath: String
    /**
     * Last position seen by a playback tick; onResume seeks back here.
     */
    private var playbackPosition = 0
    /**
     * Formatted total duration, which stays "00:00" until the player is prepared.
     */
    private var durationText = "00:00"

    override fun getLayoutId(): Int = R.layout.activity_edit_video

    override fun initView() {
        // When checkVideoFile returns false, no view, player or listener is set up.
        if (!checkVideoFile()) return

        topBar.setTitle("视频编辑").setTextColor(Color.WHITE)
        topBar.addLeftBackImageButton()
            .setOnClickListener { finish() }

        val completeBtn = topBar.addRightImageButton(
            R.mipmap.ic_complete,
            R.id.topbar_right_btn
        )
        completeBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE
        completeBtn.setOnClickListener {
            // Saving is offered only after a sticker or tag has been added; with an empty layer a
            // tip is shown instead.
            if (rl_sticker.childCount > 0) {
                saveVideo()
            } else {
                showTip(
                    topBar,
                    "未修改，无需保存"
                )
            }
        }

        setupVideoPlayer()
        setupViews()
        loadBannerAd(bannerA, bannerB)
    }

    override fun onActivityReady() {
        super.onActivityReady()
        // Posting moves the permission request to a later main-thread message instead of running
        // it inside onActivityReady.
        topBar.post { requestStoragePermission() }
    }

    /**
     * The first prepare starts playback and the tick loop and sizes the sticker layer; completion
     * loops the video; qib_play toggles pause and play.
     */
    @SuppressLint("SetTextI18n")
    private fun setupVideoPlayer() {
        video_view.setVideoPath(videoPath)
        video_view.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            // Only the first preparation sets up duration and layer size
            private var prepared = false
            override fun onPrepared(mp: MediaPlayer) {
                if (!prepared) {
                    prepared = true
                    durationText = MediaUtils.formatTime(mp.duration.toLong())
                    tv_time.text = "00:00/$durationText"
                    video_view.start()
                    playbackHandler.sendTick()
                    videoWidth = mp.videoWidth
                    videoHeight = mp.videoHeight
                    // Fit the sticker layer to the video's aspect ratio inside its current bounds
                    val container = rl_sticker
                    val params = container.layoutParams
                    val videoRatio = videoWidth.toFloat() / videoHeight
                    // Compares aspect ratios to fit the video inside the container. A 1920x1080
                    // video (1.78) in a 1080x1920 container (0.56) is wider, so the layer becomes
                    // 1080 wide and 1080/1.78 = 607 high. A 720x1280 video (0.56) in a 1080x1000
                    // container (1.08) becomes 562 wide and 1000 high.
                    if (videoRatio > container.width.toFloat() / container.height) {
                        params.width = container.width
                        params.height = (container.width / videoRatio).toInt()
                    } else {
                        params.width = (videoRatio * container.height).toInt()
                        params.height = container.height
                    }
                    container.layoutParams = params
                }
            }
        })
        // Loops the video by seeking to the start and playing again on every completion.
        video_view.setOnCompletionListener {
            video_view.seekTo(0)
            video_view.start()
        }
        // Pausing ends the tick loop on its next message, because handleMessage stops reposting
        // when nothing plays; starting must send a tick to restart the loop.
        qib_play.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
            } else {
                video_view.start()
                playbackHandler.sendTick()
            }
        }
    }

    /**
     * Main-looper handler that drives the progress loop. Each message sets the icon from
     * isPlaying. While the video plays it also records the position, rewrites "position/duration"
     * and reposts itself through tickRunnable after 50 ms.
     */
    private inner class PlaybackHandler : Handler(Looper.getMainLooper()) {
        private val tickRunnable = Runnable { sendTick() }

        fun sendTick() {
            sendEmptyMessage(0)
        }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                qib_play.setImageResource(R.mipmap.ic_video_pause)
                playbackPosition = video_view.currentPosition
                tv_time.text =
                    MediaUtils.formatTime(playbackPosition.toLong()) + "/" + durationText
                // tickRunnable calls sendTick, which queues message 0 and lands back in
                // handleMessage, so the loop lasts exactly as long as playback.
                postDelayed(tickRunnable, 50)
            } else {
                qib_play.setImageResource(R.mipmap.ic_video_play)
            }
        }
    }

    private fun setupViews() {
        screenWidth = QMUIDisplayHelper.getScreenWidth(this)
        screenHeight = QMUIDisplayHelper.getScreenHeight(this)
        stickerSize = resources.getDimension(R.dimen.dp_100).toInt()

        qib_add_text.setOnClickListener {
            cl_edit_text.showFromBottom()
            QMUIKeyboardHelper.showKeyboard(et_content, 300)
        }

        qtv_cancel.setOnClickListener {
            cl_edit_text.hideToBottom()
            QMUIKeyboardHelper.hideKeyboard(et_content)
        }

        qtv_sure.setOnClickListener {
            cl_edit_text.hideToBottom()
            QMUIKeyboardHelper.hideKeyboard(et_content)
            val content = et_content.text.toString()
            // Blank or whitespace-only input closes the panel without adding a tag.
            if (content.trim().isNotEmpty()) {
                addTagView()
            }
        }

        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Copies the input into tv_tag, the preview that addTagView later draws into a bitmap,
            // so the preview always shows what will be stamped.
            override fun afterTextChanged(editable: Editable?) {
                tv_tag.text = et_content.text
            }
        })

        setupTextPanels()

        qib_emoji.setOnClickListener {
            recycler_sticker.showFromBottom()
        }

        val stickerAdapter: BaseQuickAdapter<Int, BaseViewHolder> =
            StickerAdapter(R.layout.item_sticker_v)
        stickerAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                recycler_sticker.hideToBottom()
                // The clicked position indexes the list returned by ThisUtils.getStickerBig() to
                // choose the sticker resource.
                addStickerView(ThisUtils.getStickerBig()[position])
            }
        })
        recycler_sticker.layoutManager = GridLayoutManager(this@EditVideoActivity, 4)
        recycler_sticker.adapter = stickerAdapter

        val headerView = layoutInflater.inflate(R.layout.item_head, null)
        val closeButton = headerView.findViewById<QMUIAlphaImageButton>(R.id.down)
        closeButton.setOnClickListener {
            recycler_sticker.hideToBottom()
        }
        // The header's down button closes the sticker grid just as picking a sticker does.
        stickerAdapter.addHeaderView(headerView)

        // The "type" extra picks the panel that opens at start: 6 opens the text panel and
        // keyboard, 7 opens the sticker grid, and any other value, including the default 0, opens
        // neither.
        when (intent.getIntExtra("type", 0)) {
            6 -> qib_add_text.performClick()
            7 -> qib_emoji.performClick()
            else -> {}
        }
    }

    private fun setupTextPanels() {
        // Entry 0 is a label for the default typeface; each following entry is "typeface/" plus a
        // file name under assets/typeface, and a null listing leaves only the default.
        val typefaceData = ArrayList<String>()
        typefaceData.add("默认字体")
        val typefaceFiles = assets.list("typeface")
        if (typefaceFiles != null) {
            for (i in typefaceFiles.indices) {
                typefaceData.add("typeface/" + typefaceFiles[i])
            }
        }
        tv_tag.typeface = Typeface.DEFAULT

        val typefaceAdapter = TypefaceAdapter(typefaceData)
        typefaceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The typeface goes to both the preview and the input only when selectPosition
                // returns true.
                if (typefaceAdapter.selectPosition(position)) {
                    tv_tag.typeface = typefaceAdapter.getTypeface(position)
                    et_content.typeface = typefaceAdapter.getTypeface(position)
                }
            }
        })
        recycler_text_typeface.layoutManager = LinearLayoutManager(this@EditVideoActivity)
        recycler_text_typeface.adapter = typefaceAdapter
        (recycler_text_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        val colorAdapter = ColorAdapter()
        colorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Same rule as the typeface list: the color reaches the preview and the input only
                // when selectPosition accepts the position.
                if (colorAdapter.selectPosition(position)) {
                    tv_tag.setTextColor(colorAdapter.getItem(position))
                    et_content.setTextColor(colorAdapter.getItem(position))
                }
            }
        })
        recycler_text_color.layoutManager = GridLayoutManager(this@EditVideoActivity, 8)
        recycler_text_color.adapter = colorAdapter
        (recycler_text_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        // The typeface tab starts selected, and its gradient is applied in a post because
        // updateTextGradient needs the view's laid-out height.
        qtv_text_typeface.isSelected = true
        qtv_text_typeface.post { updateTextGradient(qtv_text_typeface) }
        qtv_text_typeface.setOnClickListener {
            // Clicking the tab that is already selected does nothing. Otherwise both selection
            // flags flip, both gradients are redrawn and the lists swap; INVISIBLE keeps the
            // hidden list's layout space.
            if (!qtv_text_typeface.isSelected) {
                qtv_text_typeface.isSelected = true
                qtv_text_color.isSelected = false
                updateTextGradient(qtv_text_typeface)
                updateTextGradient(qtv_text_color)
                recycler_text_typeface.visibility = View.VISIBLE
                recycler_text_color.visibility = View.INVISIBLE
            }
        }
        qtv_text_color.setOnClickListener {
            if (!qtv_text_color.isSelected) {
                qtv_text_typeface.isSelected = false
                qtv_text_color.isSelected = true
                updateTextGradient(qtv_text_typeface)
                updateTextGradient(qtv_text_color)
                recycler_text_typeface.visibility = View.INVISIBLE
                recycler_text_color.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A selected tab gets a vertical purple-to-pink gradient over its full height, and an
     * unselected one gets a white-to-white gradient. With height 0 the gradient has no extent,
     * which is why callers run it after layout.
     */
    private fun updateTextGradient(textView: TextView) {
        val shader: Shader = if (textView.isSelected) {
            LinearGradient(
                0f,
                0f,
                0f,
                textView.height.toFloat(),
                intArrayOf(
                    Color.parseColor("#6330EA"),
                    Color.parseColor("#DA44B9")
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        } else {
            LinearGradient(
                0f,
                0f,
                0f,
                textView.height.toFloat(),
                intArrayOf(Color.WHITE, Color.WHITE),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        textView.paint.shader = shader
    }

    /**
     * Both helpers animate over 200 ms with QMUIViewHelper, sliding up into view or down out of
     * it.
     */
    private fun View.showFromBottom() {
        QMUIViewHelper.slideIn(this, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun View.hideToBottom() {
        QMUIViewHelper.slideOut(this, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    /**
     * Builds a centered square TouchView with the sticker drawable as background and adds it to
     * rl_sticker. The touch callbacks show the delete hint while the view is handled. Callback b
     * hides the hint and removes the view when view.c() returns true, and the limits callbacks
     * turn the hint text white or red.
     */
    private fun addStickerView(resId: Int) {
        val stickerView = TouchView(this@EditVideoActivity)
        stickerView.setBackgroundResource(resId)
        val params = RelativeLayout.LayoutParams(stickerSize, stickerSize)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        stickerView.layoutParams = params
        // Both bound calls use screen pixels. On a 1920 px high screen with a 300 px sticker, the
        // second call gets 0 and 1920 - 150 = 1770.
        stickerView.d(0, screenWidth)
        stickerView.e(
            0,
            screenHeight - stickerSize / 2
        )
        stickerView.setOnLimitsListener(object : TouchView.a {
            override fun a(x: Float, y: Float) {
                tv_hint_delete.setTextColor(Color.WHITE)
            }

            override fun b(x: Float, y: Float) {
                tv_hint_delete.setTextColor(Color.RED)
            }
        })
        stickerView.setOnTouchListener(object : TouchView.b {
            override fun a(
                view: TouchView?,
                event: MotionEvent?
            ) {
            }

            override fun b(
                view: TouchView,
                event: MotionEvent?
            ) {
                tv_hint_delete.visibility =
                    View.GONE
                if (view.c()) {
                    rl_sticker.removeView(
                        view
                    )
                }
            }

            override fun c(
                view: TouchView?,
                event: MotionEvent?
            ) {
                tv_hint_delete.visibility =
                    View.VISIBLE
            }
        })
        rl_sticker.addView(stickerView)
    }

    /**
     * Stamps the current text preview as a TouchView whose size copies tv_tag. The bitmap needs
     * tv_tag to be laid out, because createBitmap throws on a zero width or height.
     */
    private fun addTagView() {
        val tagView = TouchView(this@EditVideoActivity)
        val params = RelativeLayout.LayoutParams(tv_tag.width, tv_tag.height)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        tagView.layoutParams = params

        // Render the current text preview into a bitmap used as the tag's background
        val bitmap =
            Bitmap.createBitmap(tv_tag.width, tv_tag.height, Bitmap.Config.ARGB_8888)
        // The text is drawn once with its current typeface and color, so later edits never change
        // tags already placed.
        tv_tag.draw(Canvas(bitmap))
        tagView.background = BitmapDrawable(resources, bitmap)
        tagView.d(0, screenWidth)
        tagView.e(
            0,
            screenHeight - stickerSize / 2
        )
        tagView.setOnLimitsListener(object : TouchView.a {
            override fun a(x: Float, y: Float) {
                tv_hint_delete.setTextColor(Color.WHITE)
            }

            override fun b(x: Float, y: Float) {
                tv_hint_delete.setTextColor(Color.RED)
            }
        })
        tagView.setOnTouchListener(object : TouchView.b {
            override fun a(
                view: TouchView?,
                event: MotionEvent?
            ) {
            }

            override fun b(
                view: TouchView,
                event: MotionEvent?
            ) {
                tv_hint_delete.visibility =
                    View.GONE
                if (view.c()) {
                    rl_sticker.removeView(
                        view
                    )
                }
            }

            override fun c(
                view: TouchView?,
                event: MotionEvent?
            ) {
                tv_hint_delete.visibility =
                    View.VISIBLE
            }
        })
        rl_sticker.addView(tagView)
        // Clearing the input also clears tv_tag through the watcher; the explicit clear makes the
        // preview empty even without it.
        et_content.setText("")
        tv_tag.text = ""
    }

    /**
     * Pauses through qib_play so the icon and tick loop stay in step, shows a loading dialog, then
     * does the bitmap work on a worker thread.
     */
    override fun onPermissionGranted() {
        if (video_view.isPlaying) {
            qib_play.performClick()
        }
        showLoading("正在保存...")
        thread {
            var bitmap = BitmapUtils.bitmapFromView(rl_sticker)
            // Scale the sticker layer snapshot to the video's resolution
            val matrix = Matrix()
            // Maps on-screen layer pixels to video pixels. A 1080x607 layer over a 1920x1080 video
            // scales by about 1.78 both ways, so the saved image matches the frame and overlays it
            // exactly.
            matrix.postScale(videoWidth * 1f / bitmap.width, videoHeight * 1f / bitmap.height)
            bitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            val imagePath =
                BitmapUtils.saveBitmap(this, bitmap, App.getContext().imagePath)

            // The output name comes from App.getContext().videoPath plus "/video_", then
            // FileNameUtils.getFileName(), then ".mp4".
            savePath = App.getContext().videoPath + "/video_" + FileNameUtils.getFileName() + ".mp4"
            // Overlay the sticker image on top of the source video
            val command =
                "-i $videoPath -i $imagePath -filter_complex overlay $savePath"
            // File work stays on the worker thread, while the duration lookup and the command call
            // go back to the UI thread, with saveModelAndNotify as the success step.
            runOnUiThread {
                val duration = Jni.b.a(videoPath)
                d.c.c(command, duration, createProcessCallback(savePath) { saveModelAndNotify() })
            }
        }
    }

    /**
     * Saves a DataModel that holds the exported path and posts a TongZhiModel on the default
     * EventBus for any subscribers.
     */
    fun saveModelAndNotify() {
        val model =
            DataModel()
        model.setContent(savePath)
        model.save()
        EventBus.getDefault().post(TongZhiModel())
    }

    /**
     * Pauses through the play button so the tick loop ends and the icon shows play.
     */
    override fun onPause() {
        super.onPause()
        if (video_view.isPlaying) {
            qib_play.performClick()
        }
    }

    /**
     * Seeks to the last ticked position without restarting playback.
     */
    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            video_view.seekTo(playbackPosition)
        }
    }

    /**
     * Back closes the text panel and keyboard first, then the sticker grid, and only with both
     * hidden falls through to the default handling.
     */
    override fun doOnBackPressed() {
        if (cl_edit_text.visibility == View.VISIBLE) {
            cl_edit_text.hideToBottom()
            QMUIKeyboardHelper.hideKeyboard(et_content)
        } else if (recycler_sticker.visibility == View.VISIBLE) {
            recycler_sticker.hideToBottom()
        } else {
            super.doOnBackPressed()
        }
    }

}
