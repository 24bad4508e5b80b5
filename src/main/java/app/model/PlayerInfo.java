package app.model;

/**
 * Holds one batsman's line of figures. There are no setters, but code in the same package can
 * still write the fields directly.
 */
public class PlayerInfo {

    String name;
    String fours;
    String balls;
    String dismissal;
    String runs;
    String sixes;
    String strikeRate;

    /**
     * The argument order differs from the field order: dismissal and runs come before balls and
     * fours.
     */
    public PlayerInfo(String id, String name, String dismissal, String runs, String balls, String fours, String sixes, String strikeRate) {
        this.name = name;
        this.balls = balls;
        this.dismissal = dismissal;
        this.runs = runs;
        this.fours = fours;
        this.sixes = sixes;
        this.strikeRate = strikeRate;
    }

    public String getBalls() {
        return balls;
    }

    public String getName() {
        return name;
    }

    public String getFours() {
        return fours;
    }

    public String getDismissal() {
        return dismissal;
    }

    public String getRuns() {
        return runs;
    }

    public String getSixes() {
        return sixes;
    }

    public String getStrikeRate() {
        return strikeRate;
    }
}
