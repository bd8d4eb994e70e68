/*
 * Declares what a client picker screen offers: a search text, refreshing and paging a list of
 * Client, marking one client selected and reading back its id, a loading flag, a module node, and
 * showing a message.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18erpcore.model.client.Client;

import java.util.List;

public interface ClientSelectContract {
    void setSearchText(String searchText);

    String getSearchText();

    void refresh();

    void loadMore();

    List<Client> getClients();

    void setClientSelected(Client client, boolean isSelected);

    String getSelectedClientId();

    void setLoading(boolean loading);

    boolean isLoading();

    ModuleNode getModuleNode();

    void showMessage(String message);
}
