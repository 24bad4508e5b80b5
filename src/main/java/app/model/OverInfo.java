package app.model;

/**
 * One over's figures, all kept as strings, so callers must parse them before doing arithmetic.
 */
public class OverInfo {

    String overNumber;
    String wickets;
    String runs;
    String balls;

    /**
     * balls comes before runs in the argument list.
     */
    public OverInfo(String id, String overNumber, String wickets, String balls, String runs) {
        this.overNumber = overNumber;
        this.wickets = wickets;
        this.runs = runs;
        this.balls = balls;
    }

    public String getOverNumber() {
        return overNumber;
    }

    public String getRuns() {
        return runs;
    }

    public String getWickets() {
        return wickets;
    }

    public String getBalls() {
        return balls;
    }
}
