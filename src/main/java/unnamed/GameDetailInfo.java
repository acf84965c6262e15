package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/** A game with what its detail page adds: tag type and a readable size. */
public class GameDetailInfo extends GameInfo {
    /** 0 none, 1 new, 2 hot: the tag shown beside the name. */
    public int gameTagType;

    public GameDetailInfo() {
    }

    protected GameDetailInfo(Parcel in) {
        super(in);
        gameTagType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(gameTagType);
    }

    public static final Parcelable.Creator<GameDetailInfo> CREATOR = new Parcelable.Creator<GameDetailInfo>() {
        @Override
        public GameDetailInfo createFromParcel(Parcel source) {
            return new GameDetailInfo(source);
        }

        @Override
        public GameDetailInfo[] newArray(int size) {
            return new GameDetailInfo[size];
        }
    };

    public int getGameTagType() {
        return gameTagType;
    }

    /** The download size in MB with one decimal, e.g. "45.3 MB". */
    public String getSizeText() {
        return String.format(Locale.US, "%.1f MB", (apkSize + appendSize) / 1024f / 1024f);
    }
}
