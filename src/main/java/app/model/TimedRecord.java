package app.model;

/**
 * Record of four strings and a timestamp. The timestamp is a long that defaults to 0.
 */
public class TimedRecord {

    String second;
    long timestamp;
    String third;
    String fourth;
    String fifth;

    public long getTimestamp() {
        return timestamp;
    }

    public void setFirst(String first) {
        this.second = first;
    }

    /**
     * Stored as given; this class enforces no unit or range.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.third = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.fourth = third;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fifth = fourth;
    }

    public String getFifth() {
        return fifth;
    }
}
