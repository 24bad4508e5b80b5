package app.model;

/**
 * One fall of wicket: the batsman out, the score and the over, all kept as strings, so callers
 * must parse them before doing arithmetic.
 */
public class OverInfo {

    String batsmanName;
    String wickets;
    String runs;
    String over;

    /**
     * over comes before runs in the argument list.
     */
    public OverInfo(String id, String batsmanName, String wickets, String over, String runs) {
        this.batsmanName = batsmanName;
        this.wickets = wickets;
        this.runs = runs;
        this.over = over;
    }

    public String getBatsmanName() {
        return batsmanName;
    }

    public String getRuns() {
        return runs;
    }

    public String getWickets() {
        return wickets;
    }

    public String getOver() {
        return over;
    }
}
