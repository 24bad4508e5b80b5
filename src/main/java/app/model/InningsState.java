package app.model;

/**
 * A followed match as MatchRepository stores it: its ids, the notifications chosen for it and
 * what was last notified. The over interval is numeric; the last notified over is kept as text.
 */
public class InningsState {

    String dataPath;
    int overInterval;
    String matchState;
    String lastOver;
    /**
     * The three flags default to false and are independent: setting one never changes another.
     */
    boolean allEvents;
    String matchId;
    boolean onlyMilestones;
    boolean scoreUpdates;

    /**
     * Both times default to 0 until set. Nothing here orders them or checks lastMilestone against
     * updatedAt.
     */
    long updatedAt;
    long lastMilestone;

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setAllEvents(boolean allEvents) {
        this.allEvents = allEvents;
    }

    public void setOverInterval(int overInterval) {
        this.overInterval = overInterval;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setLastOver(String lastOver) {
        this.lastOver = lastOver;
    }

    public void setOnlyMilestones(boolean onlyMilestones) {
        this.onlyMilestones = onlyMilestones;
    }

    public void setLastMilestone(long lastMilestone) {
        this.lastMilestone = lastMilestone;
    }

    public long getLastMilestone() {
        return lastMilestone;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setScoreUpdates(boolean scoreUpdates) {
        this.scoreUpdates = scoreUpdates;
    }

    public String getLastOver() {
        return lastOver;
    }

    public void setMatchState(String matchState) {
        this.matchState = matchState;
    }

    public String getMatchId() {
        return matchId;
    }

    public int getOverInterval() {
        return overInterval;
    }

    public String getMatchState() {
        return matchState;
    }

    public boolean isAllEvents() {
        return allEvents;
    }

    public boolean isOnlyMilestones() {
        return onlyMilestones;
    }

    public boolean isScoreUpdates() {
        return scoreUpdates;
    }
}
