// Part of the stand-in for the DJX short-drama SDK: its drama catalogue (the real SDK fetches it from its servers).
package com.bytedance.sdk.djx.standin;

import com.bytedance.sdk.djx.model.DJXDrama;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The dramas of the classpath file djx/catalogue.json, in file order. */
public final class Catalogue {
    static final String RESOURCE = "djx/catalogue.json";

    /** One drama and what its episodes are like (all episodes share the video format). */
    public static final class Entry {
        public final long id;
        public final String title;
        public final String type;
        public final int total;
        public final int status;
        public final String coverImage;
        public final String desc;
        public final String scriptAuthor;
        public final String scriptName;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoDuration;
        public final long videoSize;

        Entry(JSONObject o) throws JSONException {
            id = o.getLong("id");
            title = o.getString("title");
            type = o.getString("type");
            total = o.getInt("total");
            status = o.getInt("status");
            coverImage = o.getString("cover_image");
            desc = o.getString("desc");
            scriptAuthor = o.getString("script_author");
            scriptName = o.getString("script_name");
            videoWidth = o.getInt("video_width");
            videoHeight = o.getInt("video_height");
            videoDuration = o.getInt("video_duration");
            videoSize = o.getLong("video_size");
        }

        /** The drama as handed to the app, pointing at episode index. */
        public DJXDrama toDrama(int index) {
            DJXDrama drama = new DJXDrama();
            drama.id = id;
            drama.index = index;
            drama.title = title;
            drama.type = type;
            drama.coverImage = coverImage;
            drama.total = total;
            return drama;
        }
    }

    private Catalogue() {
    }

    static List<Entry> load() throws IOException, JSONException {
        InputStream in = Catalogue.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException("missing classpath resource " + RESOURCE);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        JSONArray dramas = new JSONObject(out.toString(StandardCharsets.UTF_8.name())).getJSONArray("dramas");
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dramas.length(); i++) {
            entries.add(new Entry(dramas.getJSONObject(i)));
        }
        return Collections.unmodifiableList(entries);
    }
}
