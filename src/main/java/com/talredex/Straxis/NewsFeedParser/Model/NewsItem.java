/*
 * A news entry with a title, an identifier, a link, a publication date, an image link, a short
 * description and a mutable list of attachments, made Parcelable so it can pass between screens.
 * The six text fields are written as one string array, followed by the attachment count and each
 * attachment's name and url; CREATOR reads them back in that same order.
 */
package com.talredex.Straxis.NewsFeedParser.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewsItem implements Parcelable {

    private final String title;
    private final String iServGUID;
    private final String link;
    private final String pubDate;
    private final String imageURL;
    private final String shortdescription;
    /**
     * Created empty and returned directly by getAttachment, so callers add attachments after
     * construction.
     */
    private final ArrayList<Attachment> attachment = new ArrayList<Attachment>();

    public NewsItem(String title, String iServGUID, String link, String pubDate, String imageURL,
            String shortdescription) {
        this.title = title;
        this.iServGUID = iServGUID;
        this.link = link;
        this.pubDate = pubDate;
        this.imageURL = imageURL;
        this.shortdescription = shortdescription;
    }

    public String getTitle() {
        return title;
    }

    public String getiServGUID() {
        return iServGUID;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getShortdescription() {
        return shortdescription;
    }

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array must match indexes 0 to 5 in createFromParcel.
        dest.writeStringArray(new String[] { title, iServGUID, link, pubDate, imageURL, shortdescription });
        dest.writeInt(attachment.size());
        for (Attachment item : attachment) {
            dest.writeString(item.name);
            dest.writeString(item.url);
        }
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            String[] fields = in.createStringArray();
            NewsItem item = new NewsItem(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
            // Counts down from the stored count, so a count of zero adds nothing; each attachment
            // reads its name and then its url, as writeToParcel wrote them.
            for (int i = in.readInt(); i > 0; i--) {
                item.attachment.add(new Attachment(in.readString(), in.readString()));
            }
            return item;
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    /**
     * A name and url pair; it is not Parcelable itself, so NewsItem writes its two strings
     * directly.
     */
    public static class Attachment {

        private final String name;
        private final String url;

        public Attachment(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
