package app.model;

/**
 * A team's names, code, images and colour. The fields have no setters, but same-package code can
 * assign them.
 */
public class TeamInfo {

    String shortName;
    String teamName, teamId, teamCode;
    String logoUrl, flagUrl, color;

    /**
     * Mind the order: teamId follows teamName, and color comes after shortName.
     */
    public TeamInfo(String id, String teamName, String teamId, String code, String logoUrl, String shortName, String awayColor, String color, String flagUrl) {
        this.teamName = teamName;
        this.teamId = teamId;
        this.teamCode = code;
        this.logoUrl = logoUrl;
        this.shortName = shortName;
        this.color = color;
        this.flagUrl = flagUrl;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getShortName() {
        return shortName;
    }

    public String getColor() {
        return color;
    }
}
