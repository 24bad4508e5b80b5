/*
 * Describes one team squad as a flat set of string fields plus two string lists. Every string
 * field starts as the empty string, so an unset field reads back as "" rather than null, unless
 * null is passed to a constructor or setter. The two constructors share their first seven
 * arguments; the longer one also takes captain and manager.
 */
package app.model;

import java.util.ArrayList;

public class SquadInfo {

    /**
     * One declaration gives every one of these fields the same "" starting value; a field added
     * here without an initializer would start as null instead.
     */
    String squadName = "", coach = "", phone = "", email = "",
            manager = "",country = "", website = "", teamName = "", season = "", captain = "",

    logo = "", ground = "", city = "", kitColor = "", region = "", state = "",
            zone = "", flag = "", note = "", sponsor = "", motto = "", fax = "";

    ArrayList<String> sFilter = new ArrayList<>();
    ArrayList<String> sGroup = new ArrayList<>();

    /**
     * Leaves every field at its default: empty strings and empty lists.
     */
    public SquadInfo() {

    }

    /**
     * Argument order differs from the declaration order: squadName comes third, and country comes
     * before coach; captain and manager stay "".
     */
    public SquadInfo(String teamName, String season, String squadName, String phone, String country, String coach, String website) {
        this.teamName = teamName;
        this.season = season;
        this.squadName = squadName;
        this.phone = phone;
        this.country = country;
        this.coach = coach;
        this.website = website;
    }

    /**
     * The seven-argument form plus captain and manager as the last two arguments.
     */
    public SquadInfo(String teamName, String season, String squadName, String phone, String country, String coach, String website, String captain, String manager) {
        this.teamName = teamName;
        this.season = season;
        this.squadName = squadName;
        this.phone = phone;
        this.country = country;
        this.coach = coach;
        this.website = website;
        this.captain = captain;
        this.manager = manager;
    }

    /**
     * Setters accept any value, including null, which replaces the "" default.
     */
    public String getCaptain() {
        return captain;
    }

    public void setCaptain(String captain) {
        this.captain = captain;
    }

    public String getCoach() {
        return coach;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public String getSquadName() {
        return squadName;
    }

    public void setSquadName(String squadName) {
        this.squadName = squadName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGround() {
        return ground;
    }

    public void setGround(String ground) {
        this.ground = ground;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getKitColor() {
        return kitColor;
    }

    public void setKitColor(String kitColor) {
        this.kitColor = kitColor;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Neither a constructor nor a setter here fills email or fax, so both read back as "".
     */
    public String getEmail() {
        return email;
    }

    /**
     * phone can be filled only through a constructor; there is no setter for it.
     */
    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

}
