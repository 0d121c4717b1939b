package app.model;

/**
 * One audio file of the saved outputs, with the ids and tags of its MediaStore row. The duration
 * is in milliseconds.
 */
public class Track {

    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final String albumName;
    public final int duration;
    public final int trackNumber;
    public final String location;
    public final int year;
    public final String composer;

    /**
     * The arguments are positional and easy to mix up: duration comes before trackNumber, and
     * location before year. An id of 0 means no MediaStore row was found.
     */
    public Track(long id, long albumId, long artistId, String title, String artistName, String albumName,
                 int duration, int trackNumber, String location, int year, String composer) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.location = location;
        this.year = year;
        this.composer = composer;
    }
}
