package app.model;

import com.velvirix.cricketapp.widget.SectionItem;
import java.util.ArrayList;
import java.util.List;

/**
 * A live match shown as a single item in a sectioned list.
 */
public class LiveMatch implements SectionItem {

    String matchId;
    String title, date;
    String series;
    String status;
    String summary;
    String venue;
    /**
     * Nothing in this class sets hidden. It stays false unless code in the same package assigns
     * it.
     */
    boolean hidden = false;
    ArrayList<PlayerInfo> players = new ArrayList<>();
    ArrayList<TeamInfo> teams = new ArrayList<>();
    ArrayList<OverInfo> overs = new ArrayList<>();

    /**
     * Strings stay null and all three lists start empty.
     */
    public LiveMatch() {
    }

    public LiveMatch(String id, String subtitle, String series, String title, String date, String venue, ArrayList<PlayerInfo> players, String summary, ArrayList<TeamInfo> teams, ArrayList<OverInfo> overs, String status) {
        this.matchId = id;
        this.series = series;
        this.title = title;
        this.date = date;
        this.venue = venue;
        // The player, team and over lists are kept by reference, not copied.
        this.players = players;
        this.summary = summary;
        this.teams = teams;
        this.overs = overs;
        this.status = status;
    }

    /**
     * Builds a new list holding just this match, or an empty list when hidden, so a hidden match
     * contributes no rows.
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

    public ArrayList<PlayerInfo> getPlayers() {
        return players;
    }

    public ArrayList<TeamInfo> getTeams() {
        return teams;
    }

    public ArrayList<OverInfo> getOvers() {
        return overs;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getDate() {
        return date;
    }

    public String getVenue() {
        return venue;
    }

    public String getSeries() {
        return series;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHidden() {
        return hidden;
    }
}
