/*
 * A bean written through setters and read through getters; with no declared constructor, the
 * implicit no-argument one leaves the strings null until set.
 */
package app.model;

/**
 * One news item: four strings and a timestamp. The timestamp is a long that defaults to 0.
 */
public class TimedRecord {

    String description;
    /**
     * Nothing here checks or converts the value; setTimestamp stores it as given.
     */
    long timestamp;
    String headline;
    String imageUrl;
    String newsId;

    public long getTimestamp() {
        return timestamp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsId() {
        return newsId;
    }
}
