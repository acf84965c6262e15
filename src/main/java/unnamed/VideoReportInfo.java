/*
 * Immutable record of a played video's game details, its source site and whether it played
 * automatically. VideoPlayManager hands it to the player, passing null strings when there is no
 * game.
 */
package unnamed;

/** What a played video is about (its game), for the play reports. */
public class VideoReportInfo {
    public final String gameName;
    public final String packageName;
    public final String category;
    public final String updateTime;
    public final String site;
    public final boolean autoplay;

    public VideoReportInfo(String gameName, String packageName, String category, String updateTime, String site, boolean autoplay) {
        this.gameName = gameName;
        this.packageName = packageName;
        this.category = category;
        this.updateTime = updateTime;
        this.site = site;
        this.autoplay = autoplay;
    }
}
