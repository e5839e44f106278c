/*
 * Immutable calendar category with an id, a name and a school id, made Parcelable so lists of it
 * can travel in intent extras such as the "categories" list read by CalendarCategories.
 */
package com.talredex.Straxis.Calendar.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {

    private final String id;
    private final String name;
    private final String schoolid;

    public Category(String id, String name, String schoolid) {
        this.id = id;
        this.name = name;
        this.schoolid = schoolid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchoolid() {
        return schoolid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in constructor order, and createFromParcel reads them back
        // in that same order, so both must change together.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(schoolid);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
