/*
 * LitePal entity for a saved work. LitePal maps the content field to a column, and MyZpAdapter
 * reads that value as a video file path.
 */
package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One saved work: a row holding the path of the exported video.
 */
public class DataModel extends LitePalSupport {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
