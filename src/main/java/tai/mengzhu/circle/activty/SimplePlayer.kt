/*
 * Player screen opened through start(), which packs the title and path extras that initView()
 * reads back; BaseActivity calls getLayoutId() and initView() from onCreate.
 */
package tai.mengzhu.circle.activty

import android.content.Context
import android.content.Intent
import android.widget.VideoView

import com.nnipng.kaeshl.iog.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import tai.mengzhu.circle.base.BaseActivity

/**
 * Plays one video file in a loop under a titled top bar.
 */
class SimplePlayer : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_simple_player

    override fun initView() {
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        // A missing extra becomes an empty string through orEmpty(), so the title shows blank
        // instead of failing.
        topbar.setTitle(intent.getStringExtra("title").orEmpty())
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setVideoPath(intent.getStringExtra("path").orEmpty())
        // Each completion rewinds to 0 and starts again, so playback loops until the screen
        // closes.
        videoView.setOnCompletionListener {
            videoView.seekTo(0)
            videoView.start()
        }
        videoView.start()
    }

    companion object {
        fun start(context: Context, title: String, path: String) {
            context.startActivity(Intent(context, SimplePlayer::class.java)
                    .putExtra("title", title)
                    .putExtra("path", path))
        }
    }
}
