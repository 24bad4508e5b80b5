package app.model;

/**
 * Record of four strings and a timestamp. The timestamp is a long that defaults to 0.
 */
public class TimedRecord {

    String first;
    long timestamp;
    String second;
    String third;
    String fourth;

    public long getTimestamp() {
        return timestamp;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    /**
     * Stored as given; this class enforces no unit or range.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getThird() {
        return third;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public String getFourth() {
        return fourth;
    }
}
