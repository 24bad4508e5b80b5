package app.model;

/**
 * Mutable state of one innings. Only wickets is numeric; overs, run rate and target are kept as
 * strings.
 */
public class InningsState {

    String teamName;
    int wickets;
    String overs;
    String runRate;
    /**
     * The three flags default to false and are independent: setting one never changes another.
     */
    boolean completed;
    String target;
    boolean live;
    boolean followOn;

    /**
     * Both times default to 0 until set. Nothing here orders them or checks endTime against
     * startTime.
     */
    long startTime;
    long endTime;

    public long getScore() {
        return startTime;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setWickets(int wickets) {
        this.wickets = wickets;
    }

    public void setStartTime(long score) {
        this.startTime = score;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setRunRate(String runRate) {
        this.runRate = runRate;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setFollowOn(boolean iffy) {
        this.followOn = iffy;
    }

    public String getRunRate() {
        return runRate;
    }

    public void setOvers(String overs) {
        this.overs = overs;
    }

    public String getTarget() {
        return target;
    }

    public int getWickets() {
        return wickets;
    }

    public String getOvers() {
        return overs;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isFollowOn() {
        return followOn;
    }
}
