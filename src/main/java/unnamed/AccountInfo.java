package unnamed;

/** The signed-in user as the profile page shows them. */
public class AccountInfo {
    public final String nickname;
    public final String avatarUrl;

    public AccountInfo(String nickname, String avatarUrl) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
