package app.model;

import com.velvirix.cricketapp.widget.SectionItem;
import java.util.ArrayList;
import java.util.List;

/**
 * One innings of a scorecard, shown as a single item in a sectioned list.
 */
public class LiveMatch implements SectionItem {

    String battingTeam;
    String wickets, overs;
    String runs;
    String extras;
    String yetToBat;
    String runRate;
    /**
     * Nothing in this class sets hidden. It stays false unless code in the same package assigns
     * it.
     */
    boolean hidden = false;
    ArrayList<PlayerInfo> batsmen = new ArrayList<>();
    ArrayList<TeamInfo> bowlers = new ArrayList<>();
    ArrayList<OverInfo> fallOfWickets = new ArrayList<>();

    /**
     * Strings stay null and all three lists start empty.
     */
    public LiveMatch() {
    }

    public LiveMatch(String battingTeam, String bowlingTeam, String runs, String wickets, String overs, String runRate, ArrayList<PlayerInfo> batsmen, String yetToBat, ArrayList<TeamInfo> bowlers, ArrayList<OverInfo> fallOfWickets, String extras) {
        this.battingTeam = battingTeam;
        this.runs = runs;
        this.wickets = wickets;
        this.overs = overs;
        this.runRate = runRate;
        // The batsmen, bowler and fall-of-wicket lists are kept by reference, not copied.
        this.batsmen = batsmen;
        this.yetToBat = yetToBat;
        this.bowlers = bowlers;
        this.fallOfWickets = fallOfWickets;
        this.extras = extras;
    }

    /**
     * Builds a new list holding just this innings, or an empty list when hidden, so a hidden
     * innings contributes no rows.
     */
    @Override
    public List<?> getItems() {
        List list = new ArrayList();
        if(!hidden) list.add(this);
        return list;
    }

    /**
     * Always reports the item as not enabled.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    public ArrayList<PlayerInfo> getBatsmen() {
        return batsmen;
    }

    public ArrayList<TeamInfo> getBowlers() {
        return bowlers;
    }

    public ArrayList<OverInfo> getFallOfWickets() {
        return fallOfWickets;
    }

    public String getBattingTeam() {
        return battingTeam;
    }

    public String getExtras() {
        return extras;
    }

    public String getYetToBat() {
        return yetToBat;
    }

    public String getOvers() {
        return overs;
    }

    public String getRunRate() {
        return runRate;
    }

    public String getRuns() {
        return runs;
    }

    public String getWickets() {
        return wickets;
    }

    public boolean isHidden() {
        return hidden;
    }
}
