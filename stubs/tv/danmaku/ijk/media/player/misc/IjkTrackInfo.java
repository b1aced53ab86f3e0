package tv.danmaku.ijk.media.player.misc;

/** Stand-in for ijkplayer's IjkTrackInfo: one stream of the media. */
public class IjkTrackInfo implements ITrackInfo {
    private final int trackType;
    private final String language, codec;

    public IjkTrackInfo(int trackType, String language, String codec) {
        this.trackType = trackType;
        this.language = language;
        this.codec = codec;
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    @Override
    public String getLanguage() {
        // An empty language stays empty here, while ijkplayer's IjkTrackInfo also gives "und" for
        // it.
        return language == null ? "und" : language;
    }

    @Override
    public String getInfoInline() {
        String type = trackType == MEDIA_TRACK_TYPE_VIDEO ? "VIDEO" : trackType == MEDIA_TRACK_TYPE_AUDIO ? "AUDIO" : "TIMEDTEXT";
        return type + ", " + codec + ", " + getLanguage();
    }
}
