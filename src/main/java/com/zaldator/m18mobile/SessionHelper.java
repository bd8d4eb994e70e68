/*
 * Static helpers that read the current session from the shared AppCache.INSTANCE: the account and
 * its login state, the server address, modules, business entities and the user's display name.
 * Every method goes through getSessionManager, so all of them see whatever that one cache holds at
 * call time. The login checks compare Account.State values, and the plain account getters expect
 * an account to be present.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.BusinessEntity;
import com.zaldator.m18core.bean.Server;
import com.zaldator.m18core.bean.User;

import java.util.ArrayList;
import java.util.List;

public class SessionHelper {

    public static AppCache getSessionManager() {
        return AppCache.INSTANCE;
    }

    public static Account getAccount() {
        return getSessionManager().getAccount();
    }

    public static String getUrl3() {
        return getSessionManager().getServer().getUrl();
    }

    public static List<com.zaldator.m18core.model.Module> getModules() {
        return getSessionManager().getModules();
    }

    public static com.zaldator.m18core.model.Module findModule(ModuleNode moduleNode) {
        List<com.zaldator.m18core.model.Module> modules = getModules();
        if (!CollectionUtils.isEmpty(modules)) {
            for (com.zaldator.m18core.model.Module module : modules) {
                // Returns the first module whose code equals the node's code, or null when nothing
                // matches.
                if (module.getModule().equals(moduleNode.getCode())) {
                    return module;
                }
            }
        }
        return null;
    }

    public static com.zaldator.m18core.model.Module findModuleByCode(String moduleCode) {
        List<com.zaldator.m18core.model.Module> modules = getModules();
        if (!CollectionUtils.isEmpty(modules)) {
            for (com.zaldator.m18core.model.Module module : modules) {
                if (module.getModule().equals(moduleCode)) {
                    return module;
                }
            }
        }
        return null;
    }

    public static boolean isLoggedIn() {
        Account account = getAccount();
        return isAccountLoggedIn(account);
    }

    public static boolean isAccountLoggedIn(Account account) {
        return account != null && account.getState() == Account.State.LOGIN;
    }

    public static boolean isLoggedOut() {
        Account account = getAccount();
        return isAccountLoggedOut(account);
    }

    /**
     * isLoggedIn and isLoggedOut are not opposites: an account in TOKEN_EXPIRED is neither, while
     * a null account or null state counts as logged out.
     */
    public static boolean isAccountLoggedOut(Account account) {
        return account == null || account.getState() == null || account.getState() == Account.State.LOGOUT;
    }

    public static boolean usesDefaultTheme() {
        // A null theme also counts as the default, because equals on the constant is false for
        // null.
        return !"fashionTheme".equals(getSessionManager().getAppConfig().getTheme());
    }

    public static boolean isTokenExpired() {
        Account account = getAccount();
        return isAccountTokenExpired(account);
    }

    public static boolean isAccountTokenExpired(Account account) {
        return account != null && account.getState() == Account.State.TOKEN_EXPIRED;
    }

    public static List<Long> getBusinessEntityIds() {
        // Always returns a new list, empty when the cache has no business entities.
        List<Long> ids = new ArrayList<>();
        List<BusinessEntity> beIds = getSessionManager().getBusinessEntities();
        if (beIds != null) {
            for (BusinessEntity be : beIds) {
                ids.add(be.getId());
            }
        }
        return ids;
    }

    public static BusinessEntity findBusinessEntity(long definitionId) {
        List<BusinessEntity> beIds = getSessionManager().getBusinessEntities();
        if (beIds != null) {
            for (BusinessEntity be : beIds) {
                // Linear search that returns the first entity with this id, or null.
                if (be.getId() == definitionId) {
                    return be;
                }
            }
        }
        return null;
    }

    public static long getUid() {
        // If getAccount() returns null, this and the next two getters throw NullPointerException.
        return getAccount().getUid();
    }

    public static String getLoginCode() {
        return getAccount().getLoginCode();
    }

    public static String getPassword() {
        return getAccount().getPassword();
    }

    public static String getUserName() {
        User user = getSessionManager().getUser();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the user code.
        if (TextUtils.isEmpty(user.getDesc())) {
            return user.getCode();
        } else {
            return user.getDesc();
        }
    }

    public static String getServerAddress() {
        Server server = getSessionManager().getServer();
        return getServerAddress(server);
    }

    public static String getServerAddress(Server mServer) {
        String serverName = "";
        // A null server switches on 0, which matches no case, so the result is empty; any type
        // outside 1 to 3 gives the same.
        switch (mServer != null ? mServer.getServerType() : 0) {
            case 1:
                // Within a known type, a null field keeps the empty default.
                serverName = mServer.getSaaSCode() != null ? mServer.getSaaSCode() : serverName;
                break;
            case 2:
                serverName = mServer.getServerUrl() != null ? mServer.getServerUrl() : serverName;
                break;
            case 3:
                serverName = mServer.getM18Id() != null ? mServer.getM18Id() : serverName;
                break;
        }

        return serverName;
    }
}
