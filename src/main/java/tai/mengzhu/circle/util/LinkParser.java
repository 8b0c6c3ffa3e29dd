/*
 * Stateless singleton that loads a JSON asset and turns it into a flat list of LinkDataBean, left
 * column before right, ready for LinkLineView.setData.
 */
package tai.mengzhu.circle.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.entity.LinkDataBean;

/**
 * Reads a line-matching game from an asset of the form
 * {"left":[{"text":..,"key":..},..],"right":[{"text":..,"key":..},..]}.
 * Items come back in file order: all left items, then all right items.
 */
public class LinkParser {
    private static final LinkParser INSTANCE = new LinkParser();

    private LinkParser() {
    }

    public static LinkParser getInstance() {
        return INSTANCE;
    }

    /**
     * A missing or malformed asset throws IllegalStateException naming the path.
     */
    public List<LinkDataBean> parse(Context context, String assetPath) {
        // try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read() returns -1, so the whole asset is buffered
            // before UTF-8 decoding and no multi-byte character can split across chunks.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            List<LinkDataBean> list = new ArrayList<>();
            // getJSONArray throws JSONException when a column key is absent, which surfaces as the
            // IllegalStateException below; an empty array gives an empty column.
            addColumn(list, root.getJSONArray("left"), true);
            addColumn(list, root.getJSONArray("right"), false);
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read link game " + assetPath, e);
        }
    }

    private void addColumn(List<LinkDataBean> list, JSONArray items, boolean left) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // getString throws JSONException for an item that lacks text or key.
            list.add(new LinkDataBean(item.getString("text"), left, item.getString("key")));
        }
    }
}
