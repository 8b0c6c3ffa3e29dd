/*
 * Holds one filter choice for a picker: an icon resource, a title and a filter type. getVideoModel
 * fills a shared static list once. For each type it takes the icon from a.b and resolves the title
 * string resource from a.a through the application context.
 */
package tai.mengzhu.circle.entity;

import com.marvhong.videoeffect.i.a;
import com.marvhong.videoeffect.i.b;

import java.util.ArrayList;

import tai.mengzhu.circle.App;

public class FilterModel {
    private final int icon;
    private final String title;
    /**
     * The constructor does not set this, so it stays null until setType is called.
     */
    private b type;

    private static final ArrayList<FilterModel> imageModel = new ArrayList<>();
    private static final ArrayList<FilterModel> videoModel = new ArrayList<>();
    private static final ArrayList<FilterModel> albumModel = new ArrayList<>();

    public static ArrayList<FilterModel> getVideoModel() {
        // The list is filled only while empty, so later calls return the same 14-entry list
        // instance, in the order listed with NONE first.
        if (videoModel.isEmpty()) {
            for (b type : new b[]{
                    b.NONE,
                    b.INVERT,
                    b.SEPIA,
                    b.BLACKANDWHITE,
                    b.TEMPERATURE,
                    b.OVERLAY,
                    b.BARRELBLUR,
                    b.POSTERIZE,
                    b.CONTRAST,
                    b.GAMMA,
                    b.HUE,
                    b.CROSSPROCESS,
                    b.GRAYSCALE,
                    b.CGACOLORSPACE,
            }) {
                FilterModel model = new FilterModel(a.b(type), App.getContext().getString(a.a(type)));
                model.setType(type);
                videoModel.add(model);
            }
        }
        return videoModel;
    }

    public FilterModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public b getType() {
        return type;
    }

    public void setType(b type) {
        this.type = type;
    }
}
