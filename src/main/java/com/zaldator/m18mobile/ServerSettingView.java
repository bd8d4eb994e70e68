/*
 * Screen contract for editing a server entry. Name, URL and company code are set and validated one
 * at a time, and saveServer then receives a status, a message, a language type and a username.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18core.bean.Server;

public interface ServerSettingView extends BaseView2 {
    Server getServer();

    void setServerName(String serverName);

    void setServerUrl(String serverUrl);

    void setCompanyCode(String companyCode);

    boolean isServerNameValid(String serverName);

    boolean isServerUrlValid(String serverUrl);

    boolean isCompanyValid(String companyCode);

    void saveServer(int status, String message, String languageType, String username);
}
