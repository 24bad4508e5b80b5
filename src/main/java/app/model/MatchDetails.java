/*
 * Carries the data for one row of a match screen, where viewType gives the row kind. Each
 * constructor fills its own subset of fields and leaves the rest at their defaults, so a reader
 * must know which constructor built the object before trusting a getter. Several constructors
 * store arguments under fields other than their parameter names. The TYPE_ and EVENT_ constants
 * give the integer codes kept in viewType and event.
 */
package app.model;

import java.util.ArrayList;

public class MatchDetails {

    String matchId;
    String title;
    String subtitle;
    String description;
    String city;
    String country;
    String date;
    String time;
    int viewType;
    String winner;
    String result;
    String series;
    String venue;
    String referee;
    String toss;
    String matchType;
    String stage;
    String ground;
    String commentary;
    String tournament;

    ArrayList<PlayerInfo> players = new ArrayList<>();
    ArrayList<TeamInfo> teams = new ArrayList<>();

    /**
     * Starts at 0, which matches none of the EVENT_ codes (EVENT_NONE is 1); only the
     * four-argument constructor sets it.
     */
    int event = 0;

    /**
     * Shares the value 4 with EVENT_FIFTY; the two families are told apart only by which field
     * they are compared with.
     */
    public static int TYPE_MOM = 4;
    /**
     * Codes for the event field, running from 1 to 6.
     */
    public static int EVENT_NONE = 1;
    public static int EVENT_FOUR = 2;
    public static int EVENT_SIX = 3;
    public static int EVENT_FIFTY = 4;
    public static int EVENT_CENTURY = 5;
    public static int EVENT_WICKET = 6;

    /**
     * Codes for viewType, running from 1 to 3, with TYPE_MOM above as 4.
     */
    public static int TYPE_SCORE = 1;
    public static int TYPE_OVER_BREAK = 2;
    public static int TYPE_COMMENT = 3;

    public MatchDetails() {

    }

    /**
     * The only constructor that fills matchId; players and teams are kept by reference, so later
     * changes to the caller's lists show here.
     */
    public MatchDetails(String matchId, String description, String ground, String stage, String city, String time, int viewType, ArrayList<PlayerInfo> players, ArrayList<TeamInfo> teams, String date) {
        this.matchId = matchId;
        this.description = description;
        this.ground = ground;
        this.stage = stage;
        this.city = city;
        this.time = time;
        this.viewType = viewType;
        this.players = players;
        this.teams = teams;
        this.date = date;
    }

    /**
     * title is stored in subtitle and subtitle in date.
     */
    public MatchDetails(String title, String subtitle, int viewType, int event) {
        this.subtitle = title;
        this.date = subtitle;
        this.viewType = viewType;
        this.event = event;
    }

    /**
     * title goes to subtitle, subtitle to tournament, ground to matchType, time to commentary and
     * city to venue; the rest go to fields of the same name.
     */
    public MatchDetails(String title, String subtitle, String ground, String time, String city, String toss, String referee, String series, String result, String winner, int viewType) {
        this.subtitle = title;
        this.tournament = subtitle;
        this.matchType = ground;
        this.commentary = time;
        this.venue = city;
        this.toss = toss;
        this.referee = referee;
        this.series = series;
        this.result = result;
        this.winner = winner;
        this.viewType = viewType;
    }

    /**
     * viewType stays 0, matching no TYPE_ code; mId goes to subtitle, subTitle to tournament and
     * region to matchType.
     */
    public MatchDetails(String mId, String subTitle, String region) {
        this.subtitle = mId;
        this.tournament = subTitle;
        this.matchType = region;
    }

    /**
     * The date is not stored; only the title and the view type are.
     */
    public MatchDetails(String date, String title, int viewType) {
        this.title = title;
        this.viewType = viewType;
    }

    public ArrayList<PlayerInfo> getPlayers() {
        return players;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public ArrayList<TeamInfo> getTeams() {
        return teams;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public int getEvent() {
        return event;
    }

    public String getVenue() {
        return venue;
    }

    public String getReferee() {
        return referee;
    }

    public String getToss() {
        return toss;
    }

    public String getSeries() {
        return series;
    }

    public String getWinner() {
        return winner;
    }

    public String getResult() {
        return result;
    }

    public String getDate() {
        return date;
    }

    public int getViewType() {
        return viewType;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getTournament() {
        return tournament;
    }

    public String getStage() {
        return stage;
    }

    public String getGround() {
        return ground;
    }

    public String getCommentary() {
        return commentary;
    }
}
