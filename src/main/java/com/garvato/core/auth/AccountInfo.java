/*
 * Describes one saved login account and maps it to the ORMLite table Auth_AccountInfo, with one
 * row per userId since that column is the id. The no-arg constructor, which ORMLite uses when
 * loading rows, sets every field through reset. The copy constructor copies the same fields
 * without calling reset. A subclass can widen reset, and that override also runs during
 * construction.
 */
package com.garvato.core.auth;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvato.core.user.UserInfo;

import java.io.Serializable;

@DatabaseTable(tableName = "Auth_AccountInfo")
public class AccountInfo implements Serializable {
    public static final String LOGIN_TIME_FIELD = "loginTime";
    public static final String LOGIN_TYPE_FIELD = "loginType";
    public static final String NAME_FIELD = "name";
    public static final String ONLINE_STATE_FIELD = "onlineState";
    public static final String PASSPORT_FIELD = "passport";
    public static final String PASSWORD_FIELD = "encryptedPassword";
    public static final String THIRD_PARTY_TOKEN = "third_party_token";
    public static final String THIRD_PARTY_TYPE = "third_party_type";
    public static final String USER_ICON_URL = "iconUrl";
    public static final String USER_ID_FIELD = "userId";

    /**
     * With no columnName, ORMLite names this column after the field, thirdPartyToken.
     */
    @DatabaseField
    public String thirdPartyToken;

    @DatabaseField(columnName = "userId", id = true)
    public long userId;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "encryptedPassword")
    public String encryptedPassword;

    @DatabaseField(columnName = "passport")
    public String passport;

    /**
     * ORMLite stores enums by name by default, so renaming a LoginType constant leaves existing
     * rows holding a name that no longer exists.
     */
    @DatabaseField(columnName = "loginType")
    public IAuthCore.LoginType loginType;

    @DatabaseField(columnName = "loginTime")
    public long loginTime;

    @DatabaseField(columnName = "onlineState")
    public UserInfo.OnlineState onlineState;

    @DatabaseField
    public String reserve1;

    @DatabaseField
    public String reserve2;

    @DatabaseField(columnName = "iconUrl")
    public String iconUrl;

    /**
     * Not annotated, so it is not stored. A row loaded from the table comes back with the
     * constructor's value None.
     */
    public IAuthCore.ThirdType thirdPartyType;

    public AccountInfo() {
        this.thirdPartyType = IAuthCore.ThirdType.None;
        // reset is overridable. A subclass override runs here before the subclass's own field
        // initializers, which then overwrite whatever it set.
        reset();
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copies all twelve fields one to one without calling reset. A null argument throws
     * NullPointerException.
     */
    public AccountInfo(AccountInfo info) {
        this.thirdPartyType = IAuthCore.ThirdType.None;
        this.userId = info.userId;
        this.name = info.name;
        this.encryptedPassword = info.encryptedPassword;
        this.passport = info.passport;
        this.loginType = info.loginType;
        this.loginTime = info.loginTime;
        this.onlineState = info.onlineState;
        this.reserve1 = info.reserve1;
        this.reserve2 = info.reserve2;
        this.iconUrl = info.iconUrl;
        this.thirdPartyToken = info.thirdPartyToken;
        this.thirdPartyType = info.thirdPartyType;
    }

    public void reset() {
        this.userId = 0L;
        this.name = null;
        this.encryptedPassword = null;
        this.passport = null;
        this.loginType = IAuthCore.LoginType.None;
        this.loginTime = 0L;
        // A cleared account's online state is Online.
        this.onlineState = UserInfo.OnlineState.Online;
        this.reserve1 = null;
        this.reserve2 = null;
        this.iconUrl = null;
        this.thirdPartyToken = null;
        this.thirdPartyType = IAuthCore.ThirdType.None;
    }
}
