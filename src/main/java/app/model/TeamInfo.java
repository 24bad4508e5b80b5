package app.model;

/**
 * One bowler's line of figures. The fields have no setters, but same-package code can assign
 * them.
 */
public class TeamInfo {

    String wickets;
    String name, overs, maidens;
    String runs, economy, wides;

    /**
     * Mind the order: overs follows name, and wides comes after wickets. No-balls are not kept.
     */
    public TeamInfo(String id, String name, String overs, String maidens, String runs, String wickets, String noBalls, String wides, String economy) {
        this.name = name;
        this.overs = overs;
        this.maidens = maidens;
        this.runs = runs;
        this.wickets = wickets;
        this.wides = wides;
        this.economy = economy;
    }

    public String getName() {
        return name;
    }

    public String getMaidens() {
        return maidens;
    }

    public String getOvers() {
        return overs;
    }

    public String getRuns() {
        return runs;
    }

    public String getEconomy() {
        return economy;
    }

    public String getWickets() {
        return wickets;
    }

    public String getWides() {
        return wides;
    }
}
