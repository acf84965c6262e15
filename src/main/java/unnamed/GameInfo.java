/*
 * Holds one game as the server sends it, read by Gson into these fields, and carries it between
 * screens as a Parcelable whose write and read follow the same field order. Image paths are joined
 * with urlPrefix through fullUrl, and getScoreText formats the score. Equality and hash rest on
 * gameId and packageName only, so two copies with different names or scores still match.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Objects;

/**
 * A game as the older screens' server sends it: ids, names, images (paths under urlPrefix),
 * score and size; plus how a list shows it (type, rank). Parcelable so screens can hand it on.
 */
public class GameInfo implements Parcelable, TrackExtra {
    /**
     * Together with packageName, this is the game's identity; see equals.
     */
    public int gameId;
    public String packageName;
    public long versionCode;
    public String displayName;
    public String categoryName;
    public String description;
    public String icon;
    public String background;
    public String bgColor;
    // Recommend, a subclass, reads its own "video" field; Gson takes one field a name.
    @com.google.gson.annotations.SerializedName("videoUrl")
    public String video;
    public String apk;
    public String urlPrefix;
    public float score;
    public String updateTime;
    /**
     * Sizes in bytes, which GameDetailInfo adds together and shows in MB.
     */
    public int apkSize;
    public long appendSize;
    public boolean favorite;
    public boolean defaultSelected;
    public int type;
    public int rankIndex;

    public GameInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go in at
     * the same place in both, or every later field is read from the wrong bytes.
     */
    protected GameInfo(Parcel in) {
        gameId = in.readInt();
        packageName = in.readString();
        versionCode = in.readLong();
        displayName = in.readString();
        categoryName = in.readString();
        description = in.readString();
        icon = in.readString();
        background = in.readString();
        bgColor = in.readString();
        video = in.readString();
        apk = in.readString();
        urlPrefix = in.readString();
        score = in.readFloat();
        updateTime = in.readString();
        apkSize = in.readInt();
        appendSize = in.readLong();
        // Parcel carries booleans as ints: 1 is true, anything else false.
        favorite = in.readInt() == 1;
        defaultSelected = in.readInt() == 1;
        type = in.readInt();
        rankIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(packageName);
        dest.writeLong(versionCode);
        dest.writeString(displayName);
        dest.writeString(categoryName);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeString(background);
        dest.writeString(bgColor);
        dest.writeString(video);
        dest.writeString(apk);
        dest.writeString(urlPrefix);
        dest.writeFloat(score);
        dest.writeString(updateTime);
        dest.writeInt(apkSize);
        dest.writeLong(appendSize);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(defaultSelected ? 1 : 0);
        dest.writeInt(type);
        dest.writeInt(rankIndex);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * CREATOR lets Android rebuild a GameInfo from a Parcel through the protected constructor;
     * subclasses such as GameDetailInfo declare their own.
     */
    public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel in) {
            return new GameInfo(in);
        }

        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };

    /** The path under the prefix, or the path itself when it is a full URL. */
    public static String fullUrl(String prefix, String path) {
        // An empty or null path comes back unchanged, and so does a full URL; otherwise the path
        // is appended to the prefix, with a null prefix counting as empty. E.g. prefix "img/" and
        // path "a.png" give "img/a.png".
        if (TextUtils.isEmpty(path) || NetworkUtils.isFullUrl(path)) return path;
        return (prefix == null ? "" : prefix) + path;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionOrCategoryName() {
        // Falls back to the category when the description is null or empty.
        return TextUtils.isEmpty(description) ? categoryName : description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFullIconUrl() {
        // Icon and background URLs go through fullUrl, so a server path that is already absolute
        // is left as it is.
        return fullUrl(urlPrefix, icon);
    }

    public String getBackground() {
        return background;
    }

    public String getFullBackgroundUrl() {
        return fullUrl(urlPrefix, background);
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getVideo() {
        return video;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getThumbnailUrlPrefix() {
        // Thumbnails share the same prefix as every other image.
        return urlPrefix;
    }

    /** One decimal, e.g. 4.5; empty while unrated. */
    public String getScoreText() {
        // Locale.US keeps the decimal point a dot; e.g. 4.46 gives "4.5", and a score of 0 or
        // below gives an empty string.
        return score <= 0 ? "" : String.format(Locale.US, "%.1f", score);
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getApkSize() {
        return apkSize;
    }

    public long getAppendSize() {
        return appendSize;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public void setRankIndex(int rankIndex) {
        this.rankIndex = rankIndex;
    }

    @Override
    public TrackParams trackParams() {
        // Tracking events name the game by its id and package.
        return TrackParams.create().put("gameId", gameId).add("packageName", packageName);
    }

    /** The same game: same id and package. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GameInfo)) return false;
        GameInfo g = (GameInfo) o;
        // packageName is compared with Objects.equals, so two games with the same id and null
        // packages are equal.
        return gameId == g.gameId && Objects.equals(packageName, g.packageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping hash sets and maps consistent
        // with equals.
        return Objects.hash(gameId, packageName);
    }
}
