/*
 * Lets the user draw over a playing video and then lays the drawing onto the video as a new file.
 * initView loads the video path, then setupVideoView registers a prepared listener that resumes
 * playback and, on the first preparation only, fits the drawing view to the video's aspect ratio.
 * setupPaintControls then wires the colour, eraser and stroke-width controls. onPermissionGranted
 * scales the drawing to the video's pixel size on a background thread, saves it and hands an
 * overlay command off from the UI thread. resumePosition is shared by onPause, onResume and the
 * prepared listener so playback continues where it stopped.
 */
package tai.mengzhu.circle.activty

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.nnipng.kaeshl.iog.R

import kotlinx.android.synthetic.main.activity_fun_graffiti.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import tai.mengzhu.circle.App
import tai.mengzhu.circle.adapter.ColorAdapter
import tai.mengzhu.circle.entity.DataModel
import tai.mengzhu.circle.entity.TongZhiModel
import tai.mengzhu.circle.util.FileNameUtils

import kotlin.concurrent.thread

class GraffitiActivity : BaseFunActivity() {

    override fun getLayoutId() = R.layout.activity_fun_graffiti

    /**
     * Guards the resize so it runs once even when the player prepares again, for example after
     * returning to the screen.
     */
    private var sizeInitialized = false
    /**
     * Playback position captured in onPause and used to seek back on resume or re-preparation.
     */
    private var resumePosition = 0
    /**
     * The video's pixel size, read at first preparation; it stays 0 until then and is the target
     * size of the exported drawing.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private lateinit var savePath: String

    override fun initView() {
        setupTopBar(mainTopBar, "添加涂鸦")
        // The player, controls and ads are set up only when loadVideoPath reports success.
        if (loadVideoPath()) {
            setupVideoView()
            loadBannerAd(middleAdContainer, bottomAdContainer)
        }
    }

    private fun setupVideoView() {
        video_view.setOnPreparedListener { player ->
            // 初始化播放位置
            if (!video_view.isPlaying) {
                video_view.seekTo(resumePosition)
                video_view.start()
            }
            if (sizeInitialized) return@setOnPreparedListener
            // 获取视频原始尺寸
            videoWidth = player.videoWidth
            videoHeight = player.videoHeight
            // 获取涂鸦视图布局参数
            val p = graffiti_view.layoutParams
            // For example, a 1920x1080 video gives rateV 1.78 and a 1080x1200 container gives
            // rateB 0.9. Since rateV is larger, the view keeps width 1080 and gets height 1080 /
            // 1.78 = 607.
            val rateV = videoWidth.toFloat() / videoHeight
            val rateB = graffiti_view.width.toFloat() / graffiti_view.height
            // 根据视频与容器宽高比，调整涂鸦视图尺寸
            if (rateV > rateB) {
                p.width = graffiti_view.width
                p.height = (graffiti_view.width / rateV).toInt()
            } else {
                p.width = (rateV * graffiti_view.height).toInt()
                p.height = graffiti_view.height
            }
            graffiti_view.layoutParams = p
            // The drawing bitmap matches the fitted view, so export only has to scale from view
            // size to video size.
            graffiti_view.setBitmapSize(p.width, p.height)
            sizeInitialized = true
        }
        playVideo(video_view, videoPath)
        setupPaintControls()
    }

    private fun setupPaintControls() {
        val adapter = ColorAdapter().apply {
            setOnItemClickListener { _, _, position ->
                if (this.selectPosition(position)) {
                    graffiti_view.setColor(getItem(position))
                }
            }
        }
        recycler_graffiti.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_graffiti.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_graffiti.adapter = adapter

        ib_graffiti_rubber.setOnClickListener {
            ib_graffiti_rubber.isSelected = !ib_graffiti_rubber.isSelected
            graffiti_view.setEraser(ib_graffiti_rubber.isSelected)
            // Moves the slider to the stored width of whichever mode is now active (progress is
            // width - 5, as the label and onStopTrackingTouch read it).
            seek_bar_graffiti.progress = if (ib_graffiti_rubber.isSelected) {
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_graffiti_rubber_select)
                graffiti_view.eraserWidth
            } else {
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_graffiti_rubber)
                graffiti_view.graffitiWidth
            }.toInt() - 5
        }

        seek_bar_graffiti.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The slider is offset by 5, so progress 0 shows and means a width of 5.
                tv_graffiti_size.text = "粗细：${progress + 5}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The width is committed only when the drag ends, and only to the mode active at that
            // moment.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (graffiti_view.isEraser()) {
                    graffiti_view.eraserWidth = seek_bar_graffiti.progress + 5f
                } else {
                    graffiti_view.graffitiWidth = seek_bar_graffiti.progress + 5f
                }
            }
        })
    }

    override fun onPermissionGranted() {
        // Saving happens only if something has been drawn; otherwise a tip is shown.
        if (graffiti_view.isDrawn()) {
            if (video_view.isPlaying) video_view.pause()
            showLoading("")
            thread {
                val paintBitmap = graffiti_view.paintBitmap
                val matrix = Matrix().apply {
                    // Continuing the earlier example, a 1080x607 drawing and a 1920x1080 video
                    // give sx 1.78 and sy 1.78, so the image covers the whole frame.
                    val sx = 1f * videoWidth / paintBitmap.width
                    val sy = 1f * videoHeight / paintBitmap.height
                    postScale(sx, sy)
                }
                // 创建与视频一样大小的图片
                val newBit = Bitmap.createBitmap(paintBitmap, 0, 0, paintBitmap.width, paintBitmap.height, matrix, true)
                val bitPath = com.quexin.pickmedialib.BitmapUtils.saveBitmap(this, newBit, App.getContext().getImagePath())
                // savePath must be set here before saveRecord, which reads it from the callback,
                // can run.
                savePath = "${App.getContext().getVideoPath()}/video_${FileNameUtils.getFileName()}.mp4"
                // The video and the saved image are the two inputs, and the image is drawn over
                // the video into savePath.
                val command = "-i $videoPath -i $bitPath -filter_complex overlay $savePath"
                runOnUiThread {
                    // The screen is closed right after the command is handed off; the record is
                    // saved once the output exists.
                    d.c.c(command, Jni.b.a(videoPath), createDownloadCallback(savePath) { saveRecord() })
                    finish()
                }
            }
        } else {
            showTip(mainTopBar, "未添加涂鸦，无需保存")
        }
    }

    override fun onPause() {
        // The position is stored only while playing, so a paused video keeps its earlier position.
        if (video_view.isPlaying) {
            resumePosition = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            video_view.seekTo(resumePosition)
            video_view.start()
        }
    }

    /**
     * Stores the output path as a record and posts an event so other screens can react to the new
     * file.
     */
    fun saveRecord() {
        DataModel().apply {
            content = savePath
        }.save()
        EventBus.getDefault().post(TongZhiModel())
    }

    companion object {
        /**
         * Passes the video path under the extra key "videoPath".
         */
        fun start(context: Context, path: String) {
            context.startActivity<GraffitiActivity>("videoPath" to path)
        }
    }


}
