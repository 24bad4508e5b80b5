package app.model;

/**
 * Holds one player's display data. There are no setters, but code in the same package can still
 * write the fields directly.
 */
public class PlayerInfo {

    String name;
    String role;
    String bowlingStyle;
    String nickname;
    String country;
    String imageUrl;
    String profileUrl;

    /**
     * The argument order differs from the field order: nickname and country come before bowling
     * style and role.
     */
    public PlayerInfo(String id, String name, String nickname, String country, String bowlingStyle, String role, String imageUrl, String profileUrl) {
        this.name = name;
        this.bowlingStyle = bowlingStyle;
        this.nickname = nickname;
        this.country = country;
        this.role = role;
        this.imageUrl = imageUrl;
        this.profileUrl = profileUrl;
    }

    public String getBowlingStyle() {
        return bowlingStyle;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountry() {
        return country;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }
}
